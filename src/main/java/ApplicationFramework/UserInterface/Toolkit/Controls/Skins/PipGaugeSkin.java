/*
 * Paints a five-square level gauge from the left edge of its bounds, centred vertically. measure
 * and paint derive the same box size and spacing from the theme, so the painted row matches the
 * measured width. For each square, paint chooses between flat glow-style fills, the shared
 * centred-dot painter for filled squares, and a bordered gradient for empty ones. A level of zero
 * or less paints nothing, not even the empty squares.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PipGaugeDelegate;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Five squares visualizing a level: the squares below the level are
/// filled, the rest are drawn empty. With the glow style both kinds are
/// flat fills; otherwise filled squares use the shared dot painter and empty
/// ones a vertical surface gradient with a border.
public class PipGaugeSkin implements ControlPainter<PipGaugeDelegate> {

    /**
     * Base sizes in pixels; measure and paint pass BOX_SIZE and BOX_SPACING through
     * ThemeMetrics.metric before use.
     */
    public static final int BOX_SIZE = 8;
    public static final int BOX_SPACING = 4;
    public static final int ICON_SIZE = 18;
    public static final int ICON_PADDING = 4;

    @Override
    public Size measure(
            final PipGaugeDelegate gauge,
            final LayoutContext layout,
            final Constraints constraints) {
        final Theme theme = layout.theme();
        final int boxSize = ThemeMetrics.metric(
                theme, BOX_SIZE);
        final int
                boxSpacing = ThemeMetrics.metric(
                theme, BOX_SPACING);
        // Five squares share four gaps, so the last square has no trailing gap. With the base
        // values, a pitch of 12 gives 5 * 12 - 4 = 56 wide and 8 high.
        final int pitch = boxSize + boxSpacing;
        final int width = 5 * pitch - boxSpacing;
        return constraints.sized(width, boxSize);
    }

    @Override
    public void paint(
            final PipGaugeDelegate gauge,
            final PaintContext2 graphics) {
        final Rect bounds = gauge.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        final int level = gauge.getLevel();
        if (level <= 0) {
            return;
        }

        final Theme theme =
                graphics.getTheme().toBuilder();
        final int boxSize = ThemeMetrics.metric(
                theme, BOX_SIZE);
        final int
                boxSpacing = ThemeMetrics.metric(
                theme, BOX_SPACING);
        // Integer halving puts any odd leftover pixel below the row. For height 15 and box 8: 7 -
        // 4 = 3 above and 4 below.
        final int y = bounds.y()
                + bounds.height() / 2
                - boxSize / 2;
        final ArgbColor brand =
                theme.get(ThemeTokens.brand);
        final boolean glow = SkinPainter2.hasGlow(theme);
        // The count of five is fixed here and in measure, so both must change together.
        for (int i = 0; i < 5; i++) {
            final int x = bounds.x()
                    + i * (boxSize + boxSpacing);
            final Rect box
                    = new Rect(
                            x, y, boxSize, boxSize);
            // Level 2 fills squares 0 and 1; a level of 5 or more fills all five.
            final boolean filled = i < level;
            // With the glow style, drawBox handles both states, so the dot painter and
            // drawEmptyBox run only without glow.
            if (glow) {
                drawBox(
                        graphics, theme, box, filled);
            } else if (filled) {
                ArrowSkinPainter.paintCenteredDot(
                        graphics, box, brand);
            } else {
                drawEmptyBox(
                        graphics, theme, box);
            }
        }
    }

    private static void drawBox(
            final PaintContext2 graphics,
            final Theme theme,
            final Rect box,
            final boolean filled) {
        // Filled glow squares get only the pressed colour, with no outline.
        if (filled) {
            graphics.fillRectangle(
                    box, SkinPainter2.getPressedColor(theme));
            return;
        }
        // The fill comes before the 1-pixel control stroke, so the outline stays on top.
        graphics.fillRectangle(box,
                theme.get(ThemeTokens.controlFillAppearance).fill());
        graphics.strokeRectangle(box,
                theme.get(ThemeTokens.controlStrokeAppearance).color(), 1);
    }

    private static void drawEmptyBox(
            final PaintContext2 graphics,
            final Theme theme,
            final Rect box) {
        final ArgbColor surface =
                theme.get(ThemeTokens.surface);
        // The vertical gradient goes from the surface shaded toward black by 0.18 to the surface
        // tinted toward white by 0.04, and is then outlined in the border colour.
        final ArgbColor top = ColorMath2
                .shadeBlack(surface, 0.18F);
        final ArgbColor bottom = ColorMath2
                .tintWhite(surface, 0.04F);
        graphics.fillRectangle(box, new ColorPair(
                        top, bottom,
                        LinearGradientAxis.VERTICAL));
        graphics.strokeRectangle(box,
                theme.get(ThemeTokens.border), 1);
    }
}
