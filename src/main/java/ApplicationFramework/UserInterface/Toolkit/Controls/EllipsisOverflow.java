/*
 * Overflow style that shortens text to the column width. Plain drawing hands the width to the
 * context's ellipsizing draw. Aligned drawing fits the text first and positions the fitted layout
 * by its own width. Semantics exposes the supplied visible text as the label.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

public class EllipsisOverflow extends TextOverflow {

    protected EllipsisOverflow(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected void renderText(PaintContext2 context, TextSource source, int x, int baseline,
                              Font2 font, ArgbColor color, int columnWidth) {
        context.drawTextEllipsized(source, x, baseline, font, color, columnWidth);
    }

    @Override
    protected void renderAligned(PaintContext2 context, TextSource source, int x, int baseline,
                                 Font2 font, ArgbColor color, int columnWidth,
                                 HorizontalAlignment alignment) {
        // The fitted width, not the source width, drives alignment, so shortened text is placed by
        // its drawn size: with a column of 100 and a fitted width of 100 the slack is 0.
        FittedText fitted = context.fitText(source, font, columnWidth);
        int textWidth = fitted.width();
        // A fitted width of zero or less draws nothing, and no offset is computed.
        if (textWidth <= 0) {
            return;
        }
        int dx = offsetFor(alignment, columnWidth, textWidth);
        context.drawLayout(fitted.layout(), x + dx, baseline, font, color);
    }

    @Override
    protected void describeText(SemanticsBuilder builder, TextSupplier visibleText) {
        // The supplier is read once per describe call, and its result becomes the label as
        // returned.
        String text = visibleText.text();
        builder.set(SemanticProperties.labelText, text);
    }
}
