/*
 * Static painting helpers for control skins: outlines, panels, selection bars, progress indicators
 * and faded fills, each sized through ThemeMetrics.scale and coloured from theme tokens. Most
 * paint methods read the theme from the canvas and chain into one another: paintBorder calls
 * paintOutline, which draws an inset fill through paintInsetOutline and then a square edge, while
 * paintPanel and paintFrame both end in paintBar. Two private helpers lower alpha, fadeColor by
 * the ratio 42/255 and dimColor to 30% when not enabled. hasShadow and hasGlow report
 * PlatformStyle flags, and SwitchableSkin reads them to choose its paint path.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlStrokeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class SkinPainter2 {

    public static final int THIN_LINE = 1;
    public static final int DOUBLE_LINE = 2;
    private static final int TRIPLE_LINE = 3;
    private static final int CHECK_SIZE = 16;
    private static final int HALF_BORDER = 2;
    private static final int QUAD_LINE = 4;
    private static final int PAIR_SPACING = 2;
    private static final int UNIT_STEP = 1;
    private static final int UNIT_OFFSET = 1;
    /**
     * Share of alpha that dimColor keeps for a disabled colour.
     */
    private static final float ALPHA_FACTOR = 0.3f;
    private static final int INNER_PADDING = 2;
    /**
     * fadeColor scales alpha by ALPHA_DIM/MAX_ALPHA: alpha 255 becomes 42, and 128 becomes
     * 5376/255, which truncates to 21.
     */
    private static final int ALPHA_DIM = 42;
    private static final int MAX_ALPHA = 255;
    /**
     * All channels zero; paintPanel skips its fill when the resolved colour has alpha 0, so
     * returning this colour means nothing is filled.
     */
    private static final ArgbColor TRANSPARENT_COLOR = ArgbColor.ofArgb(0, 0, 0, 0);

    private SkinPainter2() {
    }

    public static boolean hasShadow(Theme theme) {

        return PlatformStyle.fromTheme(theme).hasShadowStyle();
    }

    public static boolean hasGlow(Theme theme) {

        return PlatformStyle.fromTheme(theme).hasGlowStyle();
    }

    /** {@link #hasGlow(Theme)} under the name the menu item painter reads. */
    public static boolean isHighlighted(Theme theme) {

        return hasGlow(theme);
    }

    /** Whether this painter draws the whole frame: the theme has the shadow style. */
    public static boolean handles(Theme theme) {

        return hasShadow(theme);
    }

    public static ArgbColor pressedColor(Theme theme) {

        return getPressedColor(theme);
    }

    public static ArgbColor accentColor(Theme theme) {

        return getAccentColor(theme);
    }

    /**
     * The primary colour of the layered surface becomes the inner fill, and paintOutline adds the
     * secondary-colour edge.
     */
    public static void paintBorder(PaintContext2 canvas,
                                    Rect rect, int radius) {

        Theme theme = canvas.getTheme().toBuilder();
        AccentPair accent = theme.get(ThemeTokens.layeredSurfaceAppearance);
        ArgbColor outline = accent.primary();
        paintOutline(canvas, rect, radius, outline);
    }

    /**
     * Fills the rect inset by one scaled unit in the given colour, then draws the edge over the
     * full rect in the layered-surface secondary colour, with the same scaled unit as the edge
     * argument. An empty rect returns before anything is drawn.
     */
    public static void paintOutline(PaintContext2 canvas,
                                     Rect rect, int radius, ArgbColor color) {

        if (rect.isEmpty()) return;
        Theme theme = canvas.getTheme().toBuilder();
        AccentPair accent = theme.get(ThemeTokens.layeredSurfaceAppearance);
        paintInsetOutline(canvas, rect, radius, color);
        SkinRenderer2.paintSquareEdge(canvas, rect, radius,
                accent.secondary(),
                ThemeMetrics.scale(theme, UNIT_STEP));
    }

    /**
     * The radius shrinks by the inset, clamped at 0; if the inset rect is empty, nothing is
     * filled.
     */
    public static void paintInsetOutline(PaintContext2 canvas,
                                          Rect rect, int radius, ArgbColor color) {

        int inset = ThemeMetrics.scale(canvas.getTheme().toBuilder(), UNIT_STEP);
        Rect inner = insetRect(rect, inset);
        if (inner.isEmpty()) return;
        canvas.fillRoundRect(inner, Math.max(0, radius - inset), color);
    }

    public static void paintStyledBorder(PaintContext2 canvas,
                                          Rect rect, int radius,
                                          boolean visible, boolean hover) {

        Theme themeBuilder = canvas.getTheme().toBuilder();
        ArgbColor color = pickBorderColor(themeBuilder, visible, hover);
        paintOutline(canvas, rect, radius, color);
    }

    /**
     * Starts from the layered-surface primary colour. Hover replaces it, and not visible then
     * overrides both, so visible=false with hover=true still yields the disabled colour.
     */
    public static ArgbColor pickBorderColor(Theme theme, boolean visible, boolean hover) {
        AccentPair accent = theme.get(ThemeTokens.layeredSurfaceAppearance);
        BorderTheme borderTheme = theme.get(ThemeTokens.controlFillAppearance);
        ArgbColor outline = accent.primary();
        if (hover) {
            outline = borderTheme.hovered();
        }
        if (!visible) {
            outline = borderTheme.disabled();
        }
        return outline;
    }

    /**
     * Returns the theme text colour, or the disabled foreground when not visible.
     */
    public static ArgbColor pickBackgroundColor(Theme theme, boolean visible) {
        if (!visible) {
            return theme.get(ThemeTokens.disabledForeground);
        }
        return theme.get(ThemeTokens.text);
    }

    /**
     * Moves the left edge right by one scaled unit and narrows the width by the same amount,
     * clamped at 0, keeping top and height; for example, left 10 and width 50 with a unit of 1
     * become left 11 and width 49 before paintBar runs.
     */
    public static void paintFrame(PaintContext2 canvas, Rect rect, boolean selected) {

        int stroke = ThemeMetrics.scale(canvas.getTheme().toBuilder(), UNIT_STEP);
        int w = rect.width();
        int x = rect.left() + stroke;
        int y = rect.top();
        w = Math.max(0, w - stroke);
        int h = rect.height();
        Rect r = new Rect(x, y, w, h);
        paintBar(canvas, r, selected);
    }

    /**
     * The shadow colour is the inset fill and the accent normal colour from getPressedColor is the
     * edge.
     */
    public static void paintShadowed(PaintContext2 canvas,
                                      Rect rect, int radius, ArgbColor shadow) {

        paintDualOutline(canvas, rect, radius, shadow, getPressedColor(canvas.getTheme().toBuilder()));
    }

    /**
     * Draws the full border first, then paints the faded colour over the border's inner fill;
     * reversing the order would let the border fill cover the fade.
     */
    public static void paintDisabledOutline(PaintContext2 canvas,
                                             Rect rect, int radius, ArgbColor color) {

        paintBorder(canvas, rect, radius);
        int inset = ThemeMetrics.scale(canvas.getTheme().toBuilder(), UNIT_STEP);
        Rect inner = insetRect(rect, inset);
        if (inner.isEmpty()) return;
        ArgbColor fade = fadeColor(color);
        canvas.fillRoundRect(inner, Math.max(0, radius - inset), fade);
    }

    /**
     * Same shape as paintOutline but with a two-unit inset and both colours given by the caller;
     * an empty rect paints nothing.
     */
    public static void paintDualOutline(PaintContext2 canvas,
                                         Rect rect, int radius,
                                         ArgbColor primary,
                                         ArgbColor secondary) {

        if (rect.isEmpty()) return;
        int inset = ThemeMetrics.scale(canvas.getTheme().toBuilder(), PAIR_SPACING);
        Rect inner = insetRect(rect, inset);
        if (!inner.isEmpty()) {
            canvas.fillRoundRect(inner, Math.max(0, radius - inset), primary);
        }
        SkinRenderer2.paintSquareEdge(canvas, rect, radius, secondary, inset);
    }

    /**
     * Shrinks the rect by four scaled units on left and right and two on top and bottom: at scale
     * 1, a 100x30 rect becomes 92x26 at left+4, top+2. The resolved fill is dimmed when not
     * active, and after that the selection bar is drawn at the left edge of the shrunk rect only
     * when focused.
     */
    public static void paintPanel(PaintContext2 canvas,
                                   Rect rect, boolean active,
                                   boolean focused, boolean hovered,
                                   boolean highlighted) {

        Theme theme = canvas.getTheme().toBuilder();
        int side = ThemeMetrics.scale(theme, QUAD_LINE);
        int top = ThemeMetrics.scale(theme, PAIR_SPACING);
        int w = rect.width();
        int h = rect.height();
        w = Math.max(0, w - 2 * side);
        h = Math.max(0, h - 2 * top);
        int x = rect.left() + side;
        int y = rect.top() + top;
        rect = new Rect(x, y, w, h);
        if (rect.isEmpty()) return;
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        BorderTheme borderTheme = theme.get(ThemeTokens.controlFillAppearance);
        ArgbColor primaryColor = resolveFillColor(
                borderTheme, active, focused, hovered, highlighted);
        // resolveFillColor is already transparent when neither focused nor active, so in practice
        // this dimming only changes the result for a focused, inactive panel.
        primaryColor = dimColor(primaryColor, active);
        if (primaryColor.alphaByte() > 0) {
            canvas.fillRoundRect(rect, radius, primaryColor);
        }
        if (focused) {
            paintBar(canvas, rect, active);
        }
    }

    /**
     * When focused, returns strongFill only for active, highlighted and not hovered, and plain
     * fill otherwise. When not focused: inactive gives transparent, hovered gives strongFill,
     * highlighted gives fill, and anything else gives transparent. For example, unfocused, active,
     * not hovered and highlighted returns fill, because the strongFill upgrade requires focus.
     */
    static ArgbColor resolveFillColor(
            BorderTheme borderTheme,
            boolean active,
            boolean focused,
            boolean hovered,
            boolean highlighted) {
        ArgbColor result = borderTheme.fill();
        if (focused && active && highlighted && !hovered) {
            result = borderTheme.strongFill();
        }
        if (focused) {
            return result;
        }
        if (!active) {
            return TRANSPARENT_COLOR;
        }
        if (hovered) {
            return borderTheme.strongFill();
        }
        if (highlighted) {
            return result;
        }
        return TRANSPARENT_COLOR;
    }

    /**
     * Outlines the rect inset by one scaled unit with a thin line, reducing the corner radius by
     * the same inset and clamping at 0.
     */
    public static void paintSeparator(PaintContext2 canvas, Rect rect) {

        Theme theme = canvas.getTheme().toBuilder();
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        int inset = ThemeMetrics.scale(theme, UNIT_STEP);
        Rect inner = insetRect(rect, inset);
        SkinPaintHelper.paintOutline(canvas, theme, inner,
                Math.max(0, radius - inset),
                THIN_LINE, false);
    }

    /**
     * The bar is three scaled units wide and sixteen tall, clamped to the rect, left-aligned and
     * centred vertically: with h 30 and barH 16, y is top+7. It uses the pressed colour, cut to
     * 30% alpha when not selected.
     */
    public static void paintBar(PaintContext2 canvas, Rect rect, boolean selected) {

        if (rect.isEmpty()) return;
        Theme theme = canvas.getTheme().toBuilder();
        int barW = ThemeMetrics.scale(theme, TRIPLE_LINE);
        int barH = ThemeMetrics.scale(theme, CHECK_SIZE);
        int radius = ThemeMetrics.scale(theme, PAIR_SPACING);
        int w = rect.width();
        int h = rect.height();
        barW = Math.min(barW, w);
        barH = Math.min(barH, h);
        int x = rect.left();
        int y = rect.top() + (h - barH) / 2;
        ArgbColor color = dimColor(getPressedColor(theme), selected);
        Rect r = new Rect(x, y, barW, barH);
        canvas.fillRoundRect(r, radius, color);
    }

    /**
     * The height is the smaller of the rect height and the progressIndicatorHeight token, centred;
     * for example, h 20 with a token of 4 gives y = top+8, keeping the full width.
     */
    public static Rect centerVertically(Theme theme, Rect rect) {

        int h = rect.height();
        int barH = Math.min(h, theme.get(ThemeTokens.progressIndicatorHeight));
        int y = rect.top() + (h - barH) / 2;
        int x = rect.left();
        int w = rect.width();
        return new Rect(x, y, w, barH);
    }

    /**
     * First draws a track one scaled unit tall, centred, across the full width, in the enabled or
     * disabled stroke colour. It then overlays a full-height fill from the left, min(w, fillWidth)
     * wide. The track is drawn even when fillWidth is 0 or negative, and in that case the fill is
     * skipped.
     */
    public static void paintIndicator(PaintContext2 canvas, Rect rect,
                                       int fillWidth, ArgbColor highlight,
                                       boolean active) {

        if (rect.isEmpty()) return;
        Theme theme = canvas.getTheme().toBuilder();
        ControlStrokeAppearance stroke = theme.get(ThemeTokens.controlStrokeAppearance);
        ArgbColor base;
        if (active) {
            base = stroke.enabled();
        } else {
            base = stroke.disabled();
        }
        int x = rect.left();
        int y = rect.top();
        int w = rect.width();
        int h = rect.height();
        int lineH = Math.min(ThemeMetrics.scale(theme, UNIT_STEP), h);
        int lineY = y + (h - lineH) / 2;
        canvas.fillRoundRect(new Rect(x, lineY, w, lineH), lineH, base);
        int fillW = Math.min(w, fillWidth);
        if (fillW <= 0) return;
        // (h + 1) / 2 rounds half the height up, so h 5 gives radius 3 and the fill ends are fully
        // round.
        canvas.fillRoundRect(new Rect(x, y, fillW, h), (h + 1) / 2, highlight);
    }

    /**
     * Paints a double-line outline only when the control is both enabled and selected and
     * SkinPaintHelper.isReadyWith accepts the canvas.
     */
    public static void paintIfEnabled(PaintContext2 canvas,
                                       ControlSkinView control, Rect rect, int radius) {

        if (!SkinPaintHelper.isReadyWith(canvas, control.isEnabled() && control.isSelected()))
            return;
        SkinPaintHelper.paintOutline(canvas, rect, radius, DOUBLE_LINE, false);
    }

    public static void paintRect(PaintContext2 canvas, Rect rect, ArgbColor color) {

        if (rect.isEmpty()) return;
        canvas.fillRectangle(rect, color);
    }

    public static void paintFadedRect(PaintContext2 canvas,
                                       Rect rect, ArgbColor color) {

        if (rect.isEmpty()) return;
        ArgbColor faded = fadeColor(color);
        // A radius equal to the full height rounds the ends as far as fillRoundRect allows.
        Integer radius = rect.height();
        canvas.fillRoundRect(rect, radius, faded);
    }

    /**
     * Multiplying before dividing keeps small alphas from truncating to zero early; the product is
     * at most 255*42 = 10710, so it cannot overflow an int.
     */
    private static ArgbColor fadeColor(ArgbColor color) {

        int alpha = color.alphaByte() * ALPHA_DIM / MAX_ALPHA;
        return ArgbColor.ofArgb(color.redByte(), color.greenByte(), color.blueByte(), alpha);
    }

    public static ArgbColor getPressedColor(Theme theme) {
        AccentFillAppearance button = theme.get(ThemeTokens.accentFillAppearance);
        return button.normal();
    }

    public static ArgbColor getAccentColor(Theme theme) {
        ControlStrokeAppearance controlStroke = theme.get(ThemeTokens.controlStrokeAppearance);
        return controlStroke.accent();
    }

    /**
     * With enabled true the colour is returned unchanged; otherwise Math.round keeps 30% of alpha,
     * so 255*0.3 = 76.5 becomes 77.
     */
    private static ArgbColor dimColor(ArgbColor color, boolean enabled) {

        if (enabled) return color;
        float keep = ALPHA_FACTOR;
        int alpha = Math.round(color.alphaByte() * keep);
        return ArgbColor.ofArgb(color.redByte(), color.greenByte(), color.blueByte(), alpha);
    }

    public static Rect insetRect(Rect rect, int amount) {

        return BoxPainter.inset(rect, amount);
    }
}
