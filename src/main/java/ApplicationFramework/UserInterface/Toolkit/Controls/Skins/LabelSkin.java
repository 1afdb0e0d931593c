/*
 * Sizes and paints a label as one line of text. Layout takes a fixed width as given, or else the
 * measured text width, and a height of one line plus the theme spacing. Render centres that line
 * vertically in the label's geometry and hands the drawing to the label's overflow mode, clipped
 * to the same bounds. Both methods read the font from the theme on each call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Paints a [LabelAccessor]'s text vertically centred and clipped to its
/// bounds, through the label's overflow mode and alignment.
public final class LabelSkin implements ControlPainter<LabelAccessor> {
    @Override
    public Size layout(LabelAccessor control, LayoutContext context, Constraints constraints) {
        var theme = context.theme();
        var font = theme.get(control.getForeground());

        int lineHeight = context.textMeasurer().lineHeight(font);
        var widthConstraint = constraints.width();
        int textWidth = widthConstraint.size();
        // Only an unfixed width measures the text; a fixed width ignores how long the text is.
        if (!widthConstraint.isFixed()) textWidth = context.textWidth(control.getText(), font);

        return constraints.constrain(textWidth, (long) lineHeight + theme.get(ThemeTokens.spacing));
    }

    @Override
    public void render(LabelAccessor control, PaintContext2 ctx) {
        var area = control.getGeometry();
        if (area.isEmpty()) return;

        var theme = ctx.environment().theme();
        var font = theme.get(control.getForeground());
        var measurer = ctx.textMeasurer();
        int lineAscent = measurer.lineHeight(font);
        // Half of the leftover height sits above the line, floored at zero: height 30 with line
        // height 14 gives 8, while a line taller than the area gives 0.
        int topInset = Math.max(0, (area.height() - lineAscent) / 2);
        int baseline = area.y() + topInset + measurer.lineHeight(font);

        var foreground = theme.get(control.isEnabled() ? control.getBackground() : ThemeTokens.disabledForeground);

        var text = control.getText();
        var overflow = control.getOverflow();
        var alignment = control.getAlignment();
        int x = area.x();
        int width = area.width();
        ctx.pushClip(area);
        overflow.drawAligned(ctx, text, x, baseline, font, foreground, width, alignment);
        ctx.popClip();
    }
}
