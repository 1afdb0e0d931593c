/*
 * Paints a spinner whose up and down buttons form one rounded block at its right edge.
 * layoutArrows splits the area into content and two stacked buttons, and paint reads the button
 * rects back from SpinnerParts, treating the down button as lying directly under the up one. paint
 * first draws the body, content and overlay through a SliderTrackSkin. It then paints each button
 * half from a background shaped for the whole block, draws both arrow triangles and adds a divider
 * at the seam when neither button is hovered.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SplitButtonSkin extends SpinnerSkin2 {
    private static final int PRIMARY_METRIC   = 48;
    private static final int SECONDARY_METRIC  = 46;
    private static final int TERTIARY_METRIC    = 15;
    private static final int PADDING         = 3;
    private static final int UNIT_SCALE     = 10;

    /**
     * Supplies body painting, the ButtonColors and the overlay for paint, and is reused across
     * calls.
     */
    private final SliderTrackSkin focusPainter = new SliderTrackSkin();

    /**
     * The top inset is the button width in layoutArrows, so the added right inset is left as a gap
     * between content and buttons.
     */
    @Override public int getArrowSize(Theme theme) {
        return StepperInsets.getTop(theme) + StepperInsets.getRight(theme);
    }

    @Override public int getBorderWidth(Theme theme) {
        return theme.get(ThemeTokens.fieldHorizontalPadding);
    }

    @Override public void layoutArrows(SpinnerParts parts, Rect area, Theme theme) {
        int x = area.x(), y = area.y();
        int w = area.width(), h = area.height();
        // Both sizes are clamped to the area width, so content width never goes negative and the
        // buttons stay inside the area.
        int arrowSize   = Math.min(w, getArrowSize(theme));
        int buttonWidth = Math.min(w, StepperInsets.getTop(theme));
        Rect content       = new Rect(x, y, w - arrowSize, h);
        int  buttonX  = x + w - buttonWidth;
        // The down button gets the odd pixel: a height of 21 gives up 10 and down 11.
        int  half  = h / 2;
        Rect up  = new Rect(buttonX, y,       buttonWidth, half);
        Rect down = new Rect(buttonX, y + half, buttonWidth, h - half);
        parts.layoutArrows(content, up, down);
    }

    @Override
    public void paint(PaintContext2 context, SpinnerParts parts, Rect surface, TextSource content,
                      boolean handleClicks, boolean invokeLater, float repeatHint,
                      boolean showMessage, boolean requestLayout) {
        Theme theme     = context.getTheme().toBuilder();
        Rect body  = parts.getBounds();

        // Order matters: the body goes first, the spinner content uses colors from the same
        // painter, and the overlay is drawn over both.
        focusPainter.paint(context, theme, body, handleClicks, invokeLater, 0f, 1f, false);
        ButtonColors colors = focusPainter.createPaints(theme, handleClicks, invokeLater, false, 0f, 1f);
        int      border     = getBorderWidth(theme);
        boolean   hoverPress = invokeLater && handleClicks;

        parts.paintSpinner(context, theme, body, content, border,
                colors.shadow(), colors.highlight(), colors.face(),
                colors.border(), hoverPress, false);

        focusPainter.paintOverlay(context, theme, body, handleClicks, invokeLater, false);

        Rect primary   = parts.getUpButtonBounds();
        Rect secondary = parts.getDownButtonBounds();
        int  x  = primary.x(), y  = primary.y();
        // One rect covers both buttons, so the two halves are painted from a single background
        // shape.
        int  w  = primary.width(), h  = primary.height() + secondary.height();
        Rect region    = new Rect(x, y, w, h);
        if (region.isEmpty()) return;

        ButtonFaceAppearance skin = theme.get(ThemeTokens.buttonFaceAppearance);
        Integer   bevel = theme.get(ThemeTokens.buttonCornerRadius);

        // A hovered half uses the pressed frame only while handleClicks is true; otherwise both
        // halves use the idle frame.
        ControlColors idleFrame = SkinPainting2.selectFrame(skin, handleClicks, false, 0f);
        boolean isLow    = handleClicks && parts.isUpHovered();
        boolean isHigh  = handleClicks && parts.isDownHovered();
        ControlColors pressedFrame = SkinPainting2.selectFrame(skin, true, true, 0f);

        ControlColors topFrame = isLow ? pressedFrame : idleFrame;
        ControlColors bottomFrame  = isHigh ? pressedFrame : idleFrame;

        // Each call clips to one button but paints the whole block, so rounded corners appear only
        // at the block's outer ends and the halves meet without a seam.
        paintClippedHalf(context, theme, region, primary, bevel, topFrame);
        paintClippedHalf(context, theme, region, secondary, bevel, bottomFrame);

        // Direction -1 points the arrow up and +1 points it down; both use the idle arrow color,
        // even on a hovered half.
        ArgbColor arrowInk = idleFrame.arrowColor();
        paintArrowGlyph(context, theme, primary, -1, arrowInk);
        paintArrowGlyph(context, theme, secondary, 1, arrowInk);

        // The divider is skipped while either half shows the pressed frame. Its thickness is at
        // least 1, and it is dropped when the padding leaves no length.
        if (!isLow && !isHigh) {
            ArgbColor divider = theme.get(ThemeTokens.border);
            int lineH = Math.max(1, StepperInsets.getOuterRight(theme));
            int lineY = secondary.y();
            int pad   = ThemeMetrics.metric(theme, PADDING);
            int  lineLen = w - 2 * pad;
            if (lineLen > 0) {
                // Centered on the seam: with a thickness of 3 at seam y 20, it covers rows 19 to
                // 21.
                context.fillRect(x + pad, lineY - lineH / 2, lineLen, lineH, divider);
            }
        }
    }

    private static void paintClippedHalf(PaintContext2 context, Theme theme, Rect content,
                                         Rect area, int bevel, ControlColors frame) {
        context.pushClip(area);
        try {
            SkinPainting2.paintBackgroundLayers(context, theme, content, 0, bevel, frame);
        } finally {
            context.popClip();
        }
    }

    /**
     * Builds a three-point triangle with its apex at the center column and its base corners size
     * units to either side. The math is done in long and saturated to int.
     */
    private static void paintArrowGlyph(PaintContext2 context, Theme theme,
                                        Rect area, int direction, ArgbColor color) {
        int size      = ThemeMetrics.metric(theme, PRIMARY_METRIC);
        int gap     = ThemeMetrics.metric(theme, SECONDARY_METRIC);
        int stroke   = ThemeMetrics.metric(theme, TERTIARY_METRIC);

        // Coordinates are multiplied by UNIT_SCALE before halving, so odd sizes keep their half: a
        // width of 7 gives a center offset of 35 rather than 3.
        long mid     = (long) area.x() * UNIT_SCALE + area.width() * (long) UNIT_SCALE / 2L;
        long vert       = (long) area.y() * UNIT_SCALE + area.height() * (long) UNIT_SCALE / 2L;

        // Example: with a gap of 20 and direction -1, the base sits 10 below the center and the
        // apex 10 above; +1 swaps them.
        long topVert    = vert - (long) direction * gap / 2L;
        long bottomVert = vert + (long) direction * gap / 2L;

        int[] px = new int[3];
        int[] py = new int[3];
        px[0] = IndicatorPainter2.toIntSaturated(mid - size);
        py[0] = IndicatorPainter2.toIntSaturated(topVert);
        px[1] = IndicatorPainter2.toIntSaturated(mid);
        py[1] = IndicatorPainter2.toIntSaturated(bottomVert);
        px[2] = IndicatorPainter2.toIntSaturated(mid + size);
        py[2] = py[0];

        context.fillPolygon(px, py, 3, color, stroke);
    }
}
