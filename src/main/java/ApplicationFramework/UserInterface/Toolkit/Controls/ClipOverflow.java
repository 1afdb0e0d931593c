/*
 * Overflow style that draws the text at full length rather than fitting it to the column. For
 * aligned drawing it lays the text out once, measures that layout and draws it shifted by the
 * alignment offset from TextOverflow. It adds no semantics.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

public class ClipOverflow extends TextOverflow {

    protected ClipOverflow(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected void renderText(PaintContext2 context, TextSource source, int x, int baseline,
                          Font2 font, ArgbColor color, int columnWidth) {
        context.drawText(source, x, baseline, font, color);
    }

    @Override
    protected void renderAligned(PaintContext2 context, TextSource source, int x, int baseline,
                                 Font2 font, ArgbColor color, int columnWidth,
                                 HorizontalAlignment alignment) {
        Bitmap layout = context.layoutText(source);
        // Width comes from the laid-out bitmap, so the offset matches what drawLayout paints: a
        // column of 120 and a width of 80 hand a slack of 40 to align.
        int textWidth = context.measureLayout(layout, font);
        context.drawLayout(layout, x + offsetFor(alignment, columnWidth, textWidth),
                baseline, font, color);
    }

    /**
     * Adds nothing to the builder, unlike the ellipsis style, which sets a label.
     */
    @Override
    protected void describeText(SemanticsBuilder builder, TextSupplier visibleText) {
    }
}
