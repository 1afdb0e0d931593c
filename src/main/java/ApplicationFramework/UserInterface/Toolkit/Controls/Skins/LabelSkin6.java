package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Measures and paints a single-line label inset by the theme spacing, with its text vertically centered in its
 * bounds.
 */
public final class LabelSkin6 implements ControlPainter<LabelAccessor> {

    /**
     * Height is one ascent plus the spacing above and below. Sums are taken in long so the added
     * insets cannot overflow before constrain clamps them.
     */
    @Override
    public Size measure(LabelAccessor control, LayoutContext ctx, Constraints constraints) {
        final var theme = ctx.getTheme();
        final var font = theme.get(control.getForeground());
        final var lineHeight = ctx.getTextMeasurer().measureLineHeight(font);
        final var pad = theme.get(ThemeTokens.spacing);
        // The height is one line plus an inset above and below.
        final var fixedVertical = lineHeight + 2L * pad;
        // Unless the width is fixed, use the measured text plus an inset on each side.
        final var horizontal = constraints.getHorizontal();
        // A fixed width takes its minimum, so the text is not measured at all.
        final long width = horizontal.isFixed() ?
                           horizontal.getMinimum() :
                           ctx.measureText(control.getText(), font) + 2L * pad;
        return constraints.constrain(width, fixedVertical);
    }

    @Override
    public void paint(LabelAccessor control, PaintContext2 canvas) {
        final var bounds = control.getGeometry();
        final var width = bounds.getWidth();
        if (width <= 0) {
            return;
        }
        final var theme = canvas.getEnvironment().getTheme();
        final var font = theme.get(control.getForeground());
        final var pad = theme.get(ThemeTokens.spacing);
        // A label no wider than twice the spacing paints nothing.
        final var innerWidth = width - (2 * pad);
        if (innerWidth <= 0) {
            return;
        }
        final var measurer = canvas.getTextMeasurer();
        // Center the line of text in the bounds; fall back to the top edge if it overflows.
        final var ascent = measurer.measureLineHeight(font);
        // Height 30 with ascent 14 gives an offset of 8. Text taller than the bounds gets offset 0
        // and extends below them.
        final var dy0 = Math.max(0, (bounds.getHeight() - ascent) / 2);
        final var descent = measurer.measureBaseline(font);
        final var baseline = bounds.getY() + dy0 + descent;
        final var x = bounds.getX() + pad;
        final var stroke = theme.get(control.getBackground());
        final var overflow = control.getOverflow();
        // The overflow policy receives the inner width, not the full bounds width, as the room for
        // the text.
        overflow.drawAligned(canvas, control.getText(), x, baseline, font, stroke, innerWidth, control.getAlignment());
    }
}
