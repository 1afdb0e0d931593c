/*
 * Paints a find bar backed by a StepperView. Measurement is left to the control itself. Painting
 * first defers to the style's stepper painter if it has one. Otherwise, for an active control with
 * non-zero height, it draws the header border, then a one-pixel separator along the bottom edge,
 * then the label text vertically centred in the inner bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepperView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class FindBarSkin implements ControlPainter<StepperView> {
    @Override
    public Size measure(StepperView control, LayoutContext layoutContext, Constraints constraints) {
        return control.measure(layoutContext, constraints);
    }

    @Override
    public void paint(StepperView control, final PaintContext2 paintContext) {
        SkinStyle style = SkinStyle.forSettings(paintContext);
        // A non-null style painter replaces the whole built-in drawing below, including the
        // isActive check.
        ControlPainter<StepperView> skin = style.stepperPainter();
        if (skin != null) {
            skin.paint(control, paintContext);
            return;
        }
        // Nothing at all is drawn while isActive() is false.
        if (!control.isActive()) {
            return;
        }

        Theme theme = paintContext.getTheme().resolve();

        Rect outerBounds = control.getOuterBounds();
        int outerHeight = outerBounds.getHeight();
        // A zero-height bar draws nothing, which also keeps the bottom-line y below from landing
        // one pixel above the bounds.
        if (outerHeight == 0) {
            return;
        }
        ShelfPainter.paintBorder(paintContext, outerBounds, theme.get(ThemeTokens.headerBorder));

        // One pixel line along the bottom edge
        int y = Math.toIntExact((long) outerBounds.getY() + outerHeight - 1L);
        int x = outerBounds.getX();
        int width = outerBounds.getWidth();
        Rect line = new Rect(x, y, width, 1);
        paintContext.fillRect(line, theme.get(ThemeTokens.separatorColor));

        paintText(control, paintContext, theme);
    }

    /**
     * Static and package-visible, so other skins can draw a StepperView label with the same font,
     * colour and centring.
     */
    static void paintText(StepperView control, PaintContext2 paintContext, Theme theme) {
        TextSource textSource = control.getTextStyle();

        Rect innerBounds = control.getInnerBounds();
        int innerWidth = innerBounds.getWidth();
        // With no inner width there is no room to clip the text to, so drawing stops.
        if (innerWidth == 0) {
            return;
        }

        Font2 font = theme.get(ThemeTokens.labelFont);
        TextMeasurer2 metrics = paintContext.getTextMeasurer();
        int ascent = metrics.measureLineHeight(font);
        int descent = metrics.measureBaseline(font);
        // The line height is centred in the inner height and the baseline measure is added to
        // reach the draw position: for inner height 30 and line height 16 the offset is 7, and a
        // line taller than the box clamps the offset to 0 so the text starts at the top.
        int verticalOffset = Math.max(0, (innerBounds.getHeight() - ascent) / 2);
        int baseline = innerBounds.getY() + verticalOffset + descent;

        paintContext.drawText(
                textSource,
                innerBounds.getX(),
                baseline,
                font,
                theme.get(ThemeTokens.labelForeground),
                innerWidth);
    }

}
