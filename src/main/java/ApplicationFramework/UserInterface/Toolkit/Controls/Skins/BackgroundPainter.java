/*
 * Supplies the colors, alpha factors, shading layer lists and edge painting that skins use for
 * control backgrounds, all as static members over fixed constants. Colors come either from the
 * theme's text, background, surface or border tokens, with alpha scaled by scaleAlpha, or from the
 * private ARGB constants. The dark or light choice goes through the theme's DARK flag in most
 * methods, but through ColorMath2.isDark on the background color in edgeColor and the light branch
 * of insetColor. Both edge painters start from the rectangle snapEdges gives them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

public final class BackgroundPainter {
    private BackgroundPainter() {
    }

    /**
     * Returns one of four fixed lists. The raised lists hold three layers and the sunken ones two,
     * and each dark list differs from its light one only in the last layer's third argument;
     * List.of makes them unmodifiable.
     */
    public static List<SemanticPropertyId> shadingLayers(Theme theme, boolean raised) {
        boolean dark = isDarkTheme(theme);
        if (raised) {
            return dark ? RAISED_DARK : RAISED_LIGHT;
        }
        return dark ? SUNKEN_DARK : SUNKEN_LIGHT;
    }

    public static ArgbColor highlightColor(Theme theme) {
        return isDarkTheme(theme) ? DARK_LINE : LIGHT_LINE;
    }

    public static ArgbColor shadowTint(Theme theme) {
        // The text color keeps half its alpha on dark themes and 0.15 of it on light ones, so an
        // alpha of 255 becomes 128 or 38 after rounding.
        float alpha = isDarkTheme(theme) ? 0.50f : DIM_ALPHA;
        return scaleAlpha(textColor(theme), alpha);
    }

    public static ArgbColor textColor(Theme theme) {
        return theme.get(ThemeTokens.text);
    }

    public static ArgbColor hoverTint(Theme theme, boolean hovered, boolean pressed) {
        // Pressed wins over hovered: the factors are 0.30, 0.15 and 0.10, so an opaque text color
        // gives alphas of 77, 38 or 26.
        float alpha = pressed ? MEDIUM_ALPHA : (hovered ? LOW_ALPHA : FAINT_ALPHA);
        return scaleAlpha(textColor(theme), alpha);
    }

    static IconPlateColors stateColors(Theme theme, boolean hovered, boolean pressed) {
        ArgbColor tint = hoverTint(theme, hovered, pressed);
        // Both ends of the outer pair use the same tint, so its vertical gradient is flat; the
        // inner pair uses CLEAR at both ends.
        ColorPair outerPair = new ColorPair(tint, tint, LinearGradientAxis.VERTICAL);
        ColorPair innerPair = new ColorPair(CLEAR, CLEAR, LinearGradientAxis.VERTICAL);
        ArgbColor fill = selectedFill(theme);
        ArgbColor text = textColor(theme);
        return new IconPlateColors(outerPair, innerPair, fill, text);
    }

    public static ArgbColor selectedFill(Theme theme) {
        if (!isDarkTheme(theme)) {
            return CLEAR;
        }
        return scaleAlpha(textColor(theme), HIGH_ALPHA);
    }

    public static float defaultAlpha() {
        return HALF_ALPHA;
    }

    /**
     * Sunken edges take the background token as is; raised edges pick DARK_FILL or the surface
     * token by testing the background color itself, not the DARK flag.
     */
    public static ArgbColor edgeColor(Theme theme, boolean raised) {
        if (!raised) {
            return theme.get(ThemeTokens.background);
        }
        return ColorMath2.isDark(theme.get(ThemeTokens.background)) ? DARK_FILL : theme.get(ThemeTokens.surface);
    }

    public static ArgbColor insetColor(Theme theme) {
        // A dark-flagged theme uses its border token; otherwise the fixed border constant is
        // chosen by how dark the background color is.
        if (isDarkTheme(theme)) {
            return theme.get(ThemeTokens.border);
        }
        return ColorMath2.isDark(theme.get(ThemeTokens.background)) ? DARK_BORDER : LIGHT_BORDER;
    }

    // Stretches the bounds out to the container edges when they lie within the threshold of them.
    public static Rect snapEdges(Rect bounds, int limit) {
        // Example: x 10, width 200 and limit 230 give left 0 and right 230 (230 - 210 = 20), so
        // the result is 230 wide. A negative x also snaps to 0, and a right edge already past
        // limit gives a negative gap and is kept by the max; y and height pass through.
        int left = bounds.x();
        int right = left + bounds.width();
        if (left <= EDGE_THRESHOLD) {
            left = 0;
        }
        if (limit - right <= EDGE_THRESHOLD) {
            right = Math.max(right, limit);
        }
        int y = bounds.y();
        int height = bounds.height();
        return new Rect(left, y, right - left, height);
    }

    public static boolean isDarkTheme(Theme theme) {
        return theme.get(ThemeFlags.DARK).booleanValue();
    }

    static void paintRaisedEdge(PaintContext2 canvas, Theme theme, Rect bounds, int width, boolean raised) {
        Rect edge = snapEdges(bounds, width);
        if (edge.isEmpty()) {
            return;
        }
        // The fill comes first so the bottom inset line is drawn over it; the thickness is capped
        // at the edge's height.
        canvas.fillRectColor(edge, edgeColor(theme, raised));
        int height = edge.height();
        int thickness = Math.min(height, UNIT_WIDTH);
        canvas.fillRect(edge.x(), edge.y() + height - thickness, edge.width(), thickness, insetColor(theme));
    }

    static void paintSunkenEdge(PaintContext2 canvas, Theme theme, Rect bounds, int width, boolean raised) {
        Rect edge = snapEdges(bounds, width);
        // Raised edges are skipped here, so paintFront paints only on sunken backgrounds.
        if (raised || edge.isEmpty()) {
            return;
        }
        ArgbColor color = scaleAlpha(edgeColor(theme, false), HIGH_ALPHA);
        int height = edge.height();
        int thickness = Math.min(height, UNIT_WIDTH);
        // Covers every row but the bottom one with the background at half alpha; a one-pixel-tall
        // edge yields zero rows.
        canvas.fillRect(edge.x(), edge.y(), edge.width(), height - thickness, color);
    }

    /*
     * The members above under the names the window chrome, separator and ghost skins use.
     */

    public static ArgbColor outlineColor(Theme theme) {
        return highlightColor(theme);
    }

    public static ArgbColor borderColor(Theme theme) {
        return insetColor(theme);
    }

    public static float inactiveAlpha() {
        return defaultAlpha();
    }

    public static float fadeFraction() {
        return defaultAlpha();
    }

    public static Rect fitToWidth(Rect bounds, int limit) {
        return snapEdges(bounds, limit);
    }

    public static Rect insetRect(Rect bounds, int limit) {
        return snapEdges(bounds, limit);
    }

    /**
     * Paints in both states, since paintRaisedEdge passes the flag on to edgeColor.
     */
    static void paintBack(PaintContext2 canvas, Theme theme, Rect bounds, int width, boolean raised) {
        paintRaisedEdge(canvas, theme, bounds, width, raised);
    }

    static void paintFront(PaintContext2 canvas, Theme theme, Rect bounds, int width, boolean raised) {
        paintSunkenEdge(canvas, theme, bounds, width, raised);
    }

    private static ArgbColor scaleAlpha(ArgbColor color, float factor) {
        // Only the alpha byte is scaled and rounded; red, green and blue are copied. Every factor
        // passed in here is at most 0.5.
        int alpha = Math.round(color.alphaByte() * factor);
        return ArgbColor.ofArgb(color.redByte(), color.greenByte(), color.blueByte(), alpha);
    }

    public static final int MEDIUM_GAP = 20;
    public static final int SHORT_GAP = 6;
    public static final int WIDE_OFFSET = 34;
    public static final int LARGE_GAP = 15;
    public static final int ICON_GAP = 16;
    public static final int BORDER_INSET = 3;
    /**
     * snapEdges compares both side distances against this value, inclusive.
     */
    public static final int EDGE_THRESHOLD = 24;
    public static final int SNAP_DISTANCE = 24;
    public static final int MENU_PADDING = 24;
    public static final int TICK_LENGTH = 7;
    public static final int RADIUS_SMALL = 6;
    public static final int TRACK_HEIGHT = 47;
    public static final int FULL_HEIGHT = 25;
    public static final int SMALL_GAP = 12;

    private static final ArgbColor CLEAR = new ArgbColor(0);

    private static final ArgbColor DARK_FILL = new ArgbColor(0xFF2E2E32);

    private static final ArgbColor LIGHT_BORDER = new ArgbColor(0x1F000006);
    private static final ArgbColor DARK_BORDER = new ArgbColor(0x5C000006);
    private static final ArgbColor LIGHT_LINE = new ArgbColor(0x12FFFFFF);
    private static final ArgbColor DARK_LINE = new ArgbColor(0x4DFFFFFF);

    /**
     * DIM_ALPHA and LOW_ALPHA share 0.15, and HALF_ALPHA and HIGH_ALPHA share 0.50, but different
     * methods read them.
     */
    private static final float DIM_ALPHA = 0.15f;
    private static final float HALF_ALPHA = 0.50f;
    private static final float FAINT_ALPHA = 0.10f;
    private static final float LOW_ALPHA = 0.15f;
    private static final float MEDIUM_ALPHA = 0.30f;
    private static final float HIGH_ALPHA = 0.50f;
    /**
     * Caps the thickness of the bottom line in both edge painters.
     */
    private static final int UNIT_WIDTH = 1;

    private static final List<SemanticPropertyId> RAISED_LIGHT =
        List.of(
            new SemanticPropertyId(14, 5, 0x26000000),
            new SemanticPropertyId(5, 2, 0x1A000000),
            new SemanticPropertyId(0, 1, 0x0D000000));

    private static final List<SemanticPropertyId> RAISED_DARK =
        List.of(
            new SemanticPropertyId(14, 5, 0x26000000),
            new SemanticPropertyId(5, 2, 0x1A000000),
            new SemanticPropertyId(0, 1, 0xCC000000));

    private static final List<SemanticPropertyId> SUNKEN_LIGHT =
        List.of(
            new SemanticPropertyId(10, 5, 0x14000000),
            new SemanticPropertyId(0, 1, 0x0D000000));

    private static final List<SemanticPropertyId> SUNKEN_DARK =
        List.of(
            new SemanticPropertyId(10, 5, 0x14000000),
            new SemanticPropertyId(0, 1, 0xCC000000));
}
