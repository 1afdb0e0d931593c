package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Static box painting shared by the card faces, the chart skins and the list skins: inset
 * geometry, the theme tests that choose between boxed and flat looks, and the face fills.
 */
final class BoxPainter {
    /** Stroke width of every box outline drawn here. */
    private static final int STROKE = 1;

    /** Alpha of the accent wash drawn over a highlighted face. */
    private static final int HIGHLIGHT_ALPHA = 0x30;

    /** Draws filled or outlined rounded boxes; used by the track skins for their pill. */
    static final BoxPainter framePainter = new BoxPainter();

    private BoxPainter() {
    }

    // --- Geometry ---

    /**
     * Shrinks bounds by amount on every side. The size never drops below zero, so a box thinner
     * than twice the amount comes back empty.
     */
    static Rect inset(Rect bounds, int amount) {
        long width = Math.max(0L, (long) bounds.getWidth() - 2L * amount);
        long height = Math.max(0L, (long) bounds.getHeight() - 2L * amount);
        return new Rect(bounds.getX() + amount, bounds.getY() + amount, (int) width, (int) height);
    }

    static Rect insetRect(Rect bounds, int amount) {
        return inset(bounds, amount);
    }

    static Rect shrink(Rect bounds, int amount) {
        return inset(bounds, amount);
    }

    // --- Theme tests ---

    /** Whether the theme's skin style paints its own chrome. */
    static boolean isActive(Theme theme) {
        return PlatformStyle.fromTheme(theme).isActive();
    }

    /** Whether items are drawn as edged boxes rather than as flat tints. */
    static boolean isBoxStyle(Theme theme) {
        return PlatformStyle.fromTheme(theme).isEdgedStyled();
    }

    static boolean isBoxed(Theme theme) {
        return isBoxStyle(theme);
    }

    /** Whether fills are flat, that is the style draws no shadows. */
    static boolean isFlatFill(Theme theme) {
        return !PlatformStyle.fromTheme(theme).hasShadowStyle();
    }

    /** Whether a solid accent fill is preferred over a tinted one; the accented styles do. */
    static boolean prefersSolidFill(Theme theme) {
        return PlatformStyle.fromTheme(theme).isAccented(theme);
    }

    // --- Colours ---

    static ArgbColor surfaceOf(Theme theme) {
        return theme.get(ThemeTokens.surface);
    }

    /** The fill of a plain box: the surface, or the background under a flat style. */
    static ArgbColor resolveFill(Theme theme) {
        return isFlatFill(theme) ? theme.get(ThemeTokens.background) : surfaceOf(theme);
    }

    /**
     * The gradient of a sheened fill. Under a flat style the sheen is dropped and the fill's top
     * colour is used for both stops.
     */
    static ColorPair resolveFill(Theme theme, ColorPair fill, ColorPair sheen) {
        if (isFlatFill(theme)) {
            return new ColorPair(fill.top(), fill.top(), LinearGradientAxis.VERTICAL);
        }
        return fill;
    }

    /** A vertical gradient from primary to secondary; a flat style gets primary only. */
    static ColorPair resolveGradient(Theme theme, ArgbColor primary, ArgbColor secondary) {
        return new ColorPair(primary, isFlatFill(theme) ? primary : secondary, LinearGradientAxis.VERTICAL);
    }

    /** The ring colour of a boxed item: the given colour mixed halfway towards the border. */
    static ArgbColor boxColor(Theme theme, ArgbColor color) {
        return ColorMath2.mix(color, theme.get(ThemeTokens.border), 0.5F);
    }

    /** The given colour, made opaque against the surface when the style is boxed. */
    static ArgbColor forColor(Theme theme, ArgbColor color) {
        return isBoxStyle(theme) ? ColorMath2.blend(surfaceOf(theme), color, (float) color.alpha()) : color;
    }

    // --- Boxes ---

    /** Draws a rounded box: filled with color, or outlined in it. */
    void drawBox(PaintContext2 canvas, Rect bounds, int radius, ArgbColor color, boolean filled) {
        paintBox(canvas, bounds, radius, color, filled);
    }

    static void paintBox(PaintContext2 canvas, Rect bounds, ArgbColor color, boolean filled) {
        Theme theme = canvas.getTheme().getTokens();
        paintBox(canvas, bounds, theme.get(ThemeTokens.cornerRadius), color, filled);
    }

    private static void paintBox(PaintContext2 canvas, Rect bounds, int radius, ArgbColor color, boolean filled) {
        if (bounds.isEmpty()) {
            return;
        }
        if (filled) {
            canvas.fillRoundRect(bounds, radius, color);
        } else {
            // The outline is the box minus its stroke-inset interior, in the box's own colour.
            canvas.fillRoundRectBordered(bounds, radius, STROKE, ArgbColor.ofArgb(0, 0, 0, 0), color);
        }
    }

    /** Fills the whole bounds with the box fill. */
    static void paintBackground(PaintContext2 canvas, Rect bounds) {
        canvas.fillRect(bounds, resolveFill(canvas.getTheme().getTokens()));
    }

    /** Outlines the bounds in the border colour. */
    static void paintBorder(PaintContext2 canvas, Rect bounds) {
        canvas.strokeRect(bounds, canvas.getTheme().getTokens().get(ThemeTokens.border), STROKE);
    }

    /** Fills the area inside the border. */
    static void paintArea(PaintContext2 canvas, Rect bounds) {
        paintFlaggedArea(canvas, bounds, false);
    }

    /** Fills the area inside the border; a flagged area takes the selection colour. */
    static void paintFlaggedArea(PaintContext2 canvas, Rect bounds, boolean flagged) {
        Theme theme = canvas.getTheme().getTokens();
        Rect inner = inset(bounds, STROKE);
        if (!inner.isEmpty()) {
            canvas.fillRect(inner, flagged ? theme.get(ThemeTokens.selection) : resolveFill(theme));
        }
    }

    /** Lays a colour over the area inside the border. */
    static void paintOverlay(PaintContext2 canvas, Rect bounds, ArgbColor paint) {
        Rect inner = inset(bounds, STROKE);
        if (!inner.isEmpty()) {
            canvas.fillRect(inner, paint);
        }
    }

    // --- Card faces ---

    /** A flat rounded fill in the surface colour. */
    static void paintFlatFill(PaintContext2 canvas, Rect bounds, int radius) {
        canvas.fillRoundRect(bounds, radius, surfaceOf(canvas.getTheme().getTokens()));
    }

    /** A rounded fill with a light-to-dark sheen, tinted by the face state. */
    static void paintSheen(PaintContext2 canvas, Rect bounds, int radius, FocusState state) {
        Theme theme = canvas.getTheme().getTokens();
        ArgbColor base = stateFill(theme, state);
        canvas.fillGradientRoundRect(bounds, radius,
                resolveGradient(theme, ColorMath2.tintWhite(base, 0.08F), ColorMath2.shadeBlack(base, 0.04F)));
        outline(canvas, theme, bounds, radius);
    }

    /** A compact face: a bordered rounded box in the state fill. */
    static void paintCompact(PaintContext2 canvas, Rect bounds, FocusState state) {
        Theme theme = canvas.getTheme().getTokens();
        int radius = Math.min(theme.get(ThemeTokens.cornerRadius), bounds.getHeight() / 2);
        canvas.fillRoundRectBordered(bounds, radius, STROKE, stateFill(theme, state), theme.get(ThemeTokens.border));
    }

    /** A speech-bubble face: surface fill, accent-washed when highlighted. */
    static void paintBubble(PaintContext2 canvas, Rect bounds, boolean highlighted) {
        paintWashed(canvas, bounds, highlighted, false);
    }

    /** The face of the active surface card: like a bubble, with a border. */
    static void paintActiveSurface(PaintContext2 canvas, Rect bounds, boolean highlighted) {
        paintWashed(canvas, bounds, highlighted, true);
    }

    /** A record face: a bordered surface box. */
    static void paintRecord(PaintContext2 canvas, Rect bounds) {
        Theme theme = canvas.getTheme().getTokens();
        canvas.fillRoundRectBordered(bounds, theme.get(ThemeTokens.cornerRadius), STROKE, surfaceOf(theme),
                theme.get(ThemeTokens.border));
    }

    /** A tile face: the state fill, no border. */
    static void paintTile(PaintContext2 canvas, Rect bounds, FocusState state) {
        Theme theme = canvas.getTheme().getTokens();
        canvas.fillRoundRect(bounds, theme.get(ThemeTokens.cornerRadius), stateFill(theme, state));
    }

    /** The outline a tile gets in its emphasised states: the accent colour. */
    static void paintTileOutline(PaintContext2 canvas, Rect bounds, FocusState state) {
        Theme theme = canvas.getTheme().getTokens();
        ArgbColor color = state.isEnabled() ? theme.get(ThemeTokens.accent) : theme.get(ThemeTokens.border);
        canvas.fillRoundRectBordered(bounds, theme.get(ThemeTokens.cornerRadius), STROKE,
                ArgbColor.ofArgb(0, 0, 0, 0), color);
    }

    private static void paintWashed(PaintContext2 canvas, Rect bounds, boolean highlighted, boolean bordered) {
        Theme theme = canvas.getTheme().getTokens();
        int radius = theme.get(ThemeTokens.cornerRadius);
        ArgbColor fill = surfaceOf(theme);
        if (highlighted) {
            fill = ColorMath2.blend(fill, theme.get(ThemeTokens.accent), HIGHLIGHT_ALPHA / 255.0F);
        }
        if (bordered) {
            canvas.fillRoundRectBordered(bounds, radius, STROKE, fill, theme.get(ThemeTokens.border));
        } else {
            canvas.fillRoundRect(bounds, radius, fill);
        }
    }

    /** Surface when idle, disabled surface when disabled, mixed towards the accent when hovered. */
    private static ArgbColor stateFill(Theme theme, FocusState state) {
        if (!state.isEnabled()) {
            return theme.get(ThemeTokens.disabledSurface);
        }
        ArgbColor surface = surfaceOf(theme);
        if (state.isPressed() || state.isSelected()) {
            return ColorMath2.mix(surface, theme.get(ThemeTokens.accent), 0.2F);
        }
        return ColorMath2.mix(surface, theme.get(ThemeTokens.accent), 0.1F * state.getHoverProgress());
    }

    private static void outline(PaintContext2 canvas, Theme theme, Rect bounds, int radius) {
        canvas.fillRoundRectBordered(bounds, radius, STROKE, ArgbColor.ofArgb(0, 0, 0, 0),
                theme.get(ThemeTokens.border));
    }
}
