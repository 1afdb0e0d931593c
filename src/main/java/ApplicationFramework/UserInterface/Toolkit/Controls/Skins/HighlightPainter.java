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
 * Paints a tinted rounded highlight with a vertical gradient and a thin outline.
 *
 * <p>The highlight is built from three layers:
 * <ol>
 *   <li>A base tint derived from the surface color (lighter on dark surfaces, slightly
 *       darker on light ones, optionally mixed toward the accent).</li>
 *   <li>A vertical gradient overlay from lighter to darker.</li>
 *   <li>A thin outline stroke for definition.</li>
 * </ol>
 */
final class HighlightPainter
{
    // Corner radius of the rounded rectangle.
    private static final int CORNER_RADIUS = 9;

    // Base tint amounts on dark and light surfaces.
    private static final float LIGHT_TINT = 0.10f;
    private static final float DARK_TINT = 0.04f;

    // Accent mix amounts on dark and light surfaces.
    private static final float LIGHT_TINT_STRONG = 0.45f;
    private static final float DARK_TINT_STRONG = 0.16f;

    // Shared factor for the top/bottom gradient colors.
    private static final float EDGE_OFFSET = 0.06f;

    // Second edge factor, same value as EDGE_OFFSET.
    private static final float EDGE_OFFSET_INNER = 0.06f;

    // Shade amount for the outline stroke.
    private static final float SHADOW_ALPHA = 0.18f;

    /**
     * Not instantiable; all members are static.
     */
    private HighlightPainter()
    {
    }

    /**
     * Creates a solid-color highlight tinted from the theme's surface color.
     *
     * @param td        the theme builder containing swatch colors
     * @param liftFocus whether to mix the accent color into the tint
     * @return the highlight color (non-null)
     */
    static ArgbColor createHighlight(
        Theme td, boolean liftFocus)
    {
        ArgbColor wall =
            td.get(ThemeTokens.surface);

        // If the surface is dark, the base is tinted 0.10 toward white; otherwise it is shaded
        // 0.04 toward black.
        boolean lightBg =
            ColorMath2.isDark(wall);

        ArgbColor base =
            lightBg
                ? ColorMath2.tintWhite(wall, LIGHT_TINT)
                : ColorMath2.shadeBlack(wall, DARK_TINT);

        if (!liftFocus)
        {
            return base;
        }

        // The accent mix is stronger on dark surfaces (0.45) than on light ones (0.16).
        return ColorMath2.mix(
            base, td.get(ThemeTokens.accent),
            lightBg
                ? LIGHT_TINT_STRONG : DARK_TINT_STRONG);
    }

    /**
     * Paints a vertical gradient highlight on a rounded rectangle, with a thin outline stroke.
     *
     * @param ec     paint graphics
     * @param bounds the rounded rectangle to paint
     * @param focus  whether to mix the accent color into the tint
     */
    static void paintHighlight(
        PaintContext2 ec, Rect bounds, boolean focus)
    {
        // Empty bounds paint nothing and skip the theme lookup.
        if (bounds.isEmpty())
        {
            return;
        }

        Theme td =
            ec.getTheme().toBuilder();

        ArgbColor base =
            createHighlight(td, focus);

        // Top and bottom move the base by the same 0.06 in opposite directions, so the base color
        // sits mid-gradient.
        ArgbColor top =
            ColorMath2.tintWhite(base, EDGE_OFFSET);
        ArgbColor bot =
            ColorMath2.shadeBlack(base, EDGE_OFFSET);

        // The outline is the base shaded 0.18 toward black, darker than the bottom gradient stop
        // at 0.06.
        ArgbColor stroke =
            ColorMath2.shadeBlack(base, SHADOW_ALPHA);

        ec.fillGradientRoundRect(
            bounds, CORNER_RADIUS, new ColorPair(
                top, bot,
                LinearGradientAxis.VERTICAL));

        // The stroke is drawn after the fill, so the outline sits on top of the gradient edge.
        ec.strokeRoundRect(
            bounds, CORNER_RADIUS, stroke,
            STROKE_WIDTH);
    }

    // Thin stroke width for the outline.
    private static final int STROKE_WIDTH = 1;
}
