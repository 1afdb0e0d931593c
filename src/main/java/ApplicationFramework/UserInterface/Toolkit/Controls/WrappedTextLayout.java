/*
 * Builds a flow layout by asking the measurer for blocks of at most eight lines at a time, then
 * walking each block's lines. When a line's end falls past the start of the attribute run found
 * there, the line is cut at that run boundary and remeasured. The rest of that block is then
 * dropped, and the next pass starts after the cut. Unstyled text or a zero width skips all this
 * with a single layoutBlock call. Baselines advance by one line height per emitted line, and the
 * total height is lines times line height, clamped to int.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Wraps styled text into lines that end where a styled attribute run begins. */
final class WrappedTextLayout {
    /**
     * After a cut the block's later lines are discarded and laid out again, so a pass throws away
     * at most seven lines.
     */
    private static final int MAX_LINES_PER_PASS = 8;

    private WrappedTextLayout() {
    }

    /**
     * Lays out the text in passes of at most {@link #MAX_LINES_PER_PASS} lines,
     * cutting a line short where it runs past the start of an attribute run.
     */
    static ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout layoutWrapped(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2 measurer,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 font,
        char[] text,
        ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText styled,
        int width,
        int maxLines
    ) {
        final int length = text.length;
        if (styled.getAttributeCount() == 0
            || width == 0) {
            return measurer.layoutBlock(font,
                                                text,
                                                0,
                                                length,
                                                width,
                                                maxLines);
        }
        final ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayoutBuilder builder =
            ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout.newBuilder(
                length,
                maxLines);
        final int lineStep = measurer.measureLineHeight(font);
        final int firstBaseline = measurer.measureBaseline(font);
        int start = 0;
        int lastEnd = 0;
        int lineIndex = 0;
        boolean complete = false;
        // The loop stops at maxLines, when the text is complete, or when a pass emits no lines or
        // fewer than it received.
        while (lineIndex < maxLines) {
            final int remaining = length - start;
            // Example: maxLines 20 with 16 lines already emitted requests min(8, 4) = 4 lines.
            final int limit =
                Math.min(MAX_LINES_PER_PASS,
                         maxLines - lineIndex);
            final ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout layout =
                measurer
                    .layoutBlock(font,
                                 text,
                                 start,
                                 remaining,
                                 width,
                                 limit);
            if (layout == null) {
                throw new IllegalStateException(
                    "text measurer returned a null flow layout");
            }
            final int lines = layout.getLineCount();
            if (lines > limit) {
                throw new IllegalStateException(
                    "text measurer exceeded the requested line limit");
            }
            layout.checkLayout(text,
                                start,
                                remaining);
            int split = 0;
            int emitted = 0;
            for (int line = 0;
                 line < lines;
                 line++) {
                // Uses the global lineIndex, not the line within the block, so baselines keep
                // advancing across passes. For example, first baseline 12 and step 16 put the
                // third line at 44. The line is dropped if the baseline exceeds int.
                final long baseline =
                    (long) firstBaseline
                        + (long) lineIndex
                            * (long) lineStep;
                if (baseline > Integer.MAX_VALUE) {
                    break;
                }
                final int lineBaseline =
                    (int) baseline;
                // Block offsets are relative to start, so start is added to map them back into
                // text.
                final int lineStart =
                    start
                        + layout.getStart(line);
                int lineEnd =
                    start
                        + layout.getEnd(line);
                int lineWidth =
                    layout.getLineWidth(line);
                final int attribute =
                    styled.attributeIndexAt(lineEnd);
                if (attribute >= 0) {
                    final int attributeStart =
                        styled.attributeStartAt(attribute);
                    if (lineEnd > attributeStart) {
                        lineEnd =
                            attributeStart > lineStart
                                ? attributeStart
                                : attributeStart + styled.attributeLengthAt(attribute);
                        final float measured =
                            measurer.measureLine(font,
                                                         text,
                                                         lineStart,
                                                         lineEnd - lineStart).width();
                        // The float width is rounded up and clamped, so 41.2 becomes 42.
                        lineWidth =
                            measured >= Integer.MAX_VALUE
                                ? Integer.MAX_VALUE
                                : (int) Math.ceil(measured);
                        split = 1;
                    }
                }
                builder.addLine(lineStart,
                                lineEnd - lineStart,
                                lineWidth,
                                lineBaseline);
                lineIndex++;
                emitted++;
                lastEnd = lineEnd;
                // The next pass starts after the cut plus any line-break characters there. The
                // text counts as complete only if the cut reached its end.
                if (split != 0) {
                    start =
                        lineEnd
                            + ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBreaks
                                .lineBreakLength(text,
                                                 lineEnd,
                                                 length);
                    complete = lineEnd == length;
                    break;
                }
            }
            // With no cut, the pass is complete only if the measurer reports completion and every
            // line was emitted. An overflowing baseline stops emission early and ends the loop.
            // Otherwise the next pass resumes after the last line's break characters.
            if (split == 0) {
                complete = layout.isComplete() && emitted == lines;
                if (complete
                    || emitted == 0
                    || emitted < lines) {
                    break;
                }
                start =
                    lastEnd
                        + ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBreaks
                            .lineBreakLength(text,
                                             lastEnd,
                                             length);
            }
            if (complete) {
                break;
            }
        }
        // Height counts every emitted line in long and is clamped to Integer.MAX_VALUE; lastEnd is
        // where the last emitted line ended.
        final long height =
            (long) lineIndex
                * (long) lineStep;
        return builder.build(lastEnd,
                             height >= Integer.MAX_VALUE
                                         ? Integer.MAX_VALUE
                                         : (int) height,
                             complete);
    }
}
