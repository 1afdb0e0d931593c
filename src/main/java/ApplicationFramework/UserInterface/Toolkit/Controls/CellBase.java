package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import java.util.Objects;

/**
 * Splits a line of a rich-text block into segments of one style each, measures them in the
 * style's font and hands each to {@link #emit}, left to right.
 */
abstract class CellBase {
  private final RichTextBlock block;
  private final TextMeasurer2 measurer;
  private final FontFamily metrics;

  CellBase(RichTextBlock block, TextMeasurer2 measurer, FontFamily metrics) {
    this.block = Objects.requireNonNull(block, "block");
    this.measurer = Objects.requireNonNull(measurer, "measurer");
    this.metrics = Objects.requireNonNull(metrics, "metrics");
  }

  /**
   * Emits the segments of the characters from {@code start} up to {@code end}. Each segment ends
   * at its run's end or at {@code end}; text outside any run ends at the next run's start.
   */
  final void addRun(int start, int end) {
    int x = 0;
    int offset = start;
    while (offset < end) {
      int run = block.text.runIndexAt(offset);
      int segmentEnd = block.clampRunEnd(run, offset, end);
      // A run that would not advance is taken to the end, so the loop always ends.
      if (segmentEnd <= offset) {
        segmentEnd = end;
      }
      FontWeight weight = block.getRunStyle(run);
      FontSlant slant = block.getRunParagraphStyle(run);
      TextTone tone = block.getRunSpanStyle(run);
      Font2 font = metrics.fontFor(weight, slant);
      int width = measurer.measureWidth(font, block.chars, offset, segmentEnd - offset);
      emit(offset, segmentEnd, width, measurer.lineHeight(font), x, 0, weight, slant, tone);
      x = (int) Math.min(Integer.MAX_VALUE, (long) x + width);
      offset = segmentEnd;
    }
  }

  /**
   * Receives one segment: its character range, its size, its offset from the line start and its
   * style.
   */
  abstract void emit(int startSeg, int endSeg, int cellW, int cellH,
      int xOff, int yOff,
      FontWeight fw, FontSlant slant, TextTone color);
}
