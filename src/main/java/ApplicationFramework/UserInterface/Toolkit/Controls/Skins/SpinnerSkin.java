/*
 * Spinner skin that sizes and paints a text field with stacked up and down arrow buttons on its
 * right edge. layoutArrows uses the StepperInsets values to split the bounds into a content area
 * and two arrow rectangles, which it hands to SpinnerParts. paint then draws an outline, the field
 * content through SpinnerParts, the two chevrons, and a final outline. It takes its colours from a
 * FieldFaceSkin and the spin button appearance token.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SpinnerSkin extends SpinnerSkin2 {

    /**
     * Supplies the outline drawing and the state colour set used by paint.
     */
    private final FieldFaceSkin painter = new FieldFaceSkin();

    SpinnerSkin() {
    }

    @Override
    public int getArrowSize(Theme theme) {
        // The arrow column width is the inner-right inset plus the inner-top gap.
        return StepperInsets.getInnerRight(theme) + StepperInsets.getInnerTop(theme);
    }

    @Override
    public int getBorderWidth(Theme theme) {
        return StepperInsets.getLeft(theme);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void layoutArrows(SpinnerParts parts, Rect bounds, Theme theme) {
        int margin = StepperInsets.getInnerRight(theme);
        int gap = StepperInsets.getInnerTop(theme);
        int arrowSize = getArrowSize(theme);
        int x = bounds.left();
        int y = bounds.top();
        int width = bounds.width();
        int height = bounds.height();
        // The margin inset applies only when the height fits two margins plus the arrow group;
        // shorter spinners use the whole bounds.
        Rect arrowBounds = height >= 2 * margin + gap
                ? SkinPainter.insetBounds(bounds, margin)
                : bounds;

        int arrowY = arrowBounds.top();
        int arrowH = arrowBounds.height();
        int thumbSize = Math.min(width, gap);
        // top holds the x position of the arrow column, kept at or right of x even when arrowSize
        // exceeds the width.
        int top = Math.max(x, x + width - arrowSize);
        int groupH = Math.min(arrowH, gap);
        // For bounds 0,0,100,15 with an inner-right of 4 and an inner-top of 10, arrowSize is 14.
        // Since 15 < 18 there is no inset, so groupH is 10, groupY is 2 and half is 5. The arrow
        // column sits at x 86 with width 10, the up arrow at y 2, the down arrow at y 7, and the
        // content rect is 0,0,86,15. An odd groupH loses one pixel to the integer halving.
        int groupY = arrowY + (arrowH - groupH) / 2;
        int half = groupH / 2;
        Rect upRect = new Rect(
                x,
                y,
                Math.max(0, width - arrowSize),
                height);

        parts.layoutArrows(
                upRect,
                new Rect(top, groupY, thumbSize, half),
                new Rect(top, groupY + half, thumbSize, half));
    }

    @Override
    public void paint(PaintContext2 canvas, SpinnerParts parts, Rect bounds, TextSource text, boolean focused, boolean down, float pressProgress, boolean focus, boolean hover) {
        Theme theme = canvas.getTheme().toBuilder();
        // The first outline animates with pressProgress only while focused; otherwise its progress
        // is zero.
        float af = focused ? pressProgress : 0.0F;
        painter.paintOutline(canvas, theme, bounds, focused, down, af, false);

        ButtonColors paints = painter.createPaints(theme, focused, down, false, pressProgress, 1.0F);
        int border = getBorderWidth(theme);
        boolean face = down && focused;

        parts.paintSpinner(
                canvas,
                theme,
                bounds,
                text,
                border,
                paints.getPressed(),
                paints.getOverlay(),
                paints.getFill(),
                paints.getBorder(),
                face,
                false);

        BorderStyle prop = theme.get(ThemeTokens.spinButtonFaceAppearance);
        // When focused, the chevron base colour is the normal appearance; otherwise it is the
        // hover appearance.
        ArgbColor falseColor = (focused ? prop.getNormal() : prop.getHover()).getColor();
        ArgbColor highlight = prop.getHover().getColor();
        ArgbColor pressed = prop.getPressed().getColor();

        boolean upActive = focused && !focus;
        boolean downActive = focused && !hover;
        // An active chevron shows the pressed colour while its part is pressed; an inactive one
        // always uses the hover colour.
        ArgbColor upColor = upActive
                ? (parts.isUpPressed() ? pressed : falseColor)
                : highlight;
        ArgbColor downColor = downActive
                ? (parts.isDownPressed() ? pressed : falseColor)
                : highlight;
        Rect upBounds = parts.getUpButtonBounds();
        Rect downBounds = parts.getDownButtonBounds();
        SkinPainter.paintChevron(canvas, theme, upBounds, upColor, false);
        SkinPainter.paintChevron(canvas, theme, downBounds, downColor, true);
        // The second outline is drawn last with zero progress, over the field content and both
        // chevrons.
        painter.paintOutline(canvas, theme, bounds, focused, down, 0.0F, false);
    }
}
