package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;

/**
 * Cell that measures the width of a range of a rich-text block, each segment in its own style's font.
 */
final class LineWidthMeasurer extends CellBase {
  /** Right edge of the last measured range, saturating at {@link Integer#MAX_VALUE}. */
  private int total;

  LineWidthMeasurer(RichTextBlock owner, TextMeasurer2 measurer, FontFamily metrics) {
    super(owner, measurer, metrics);
  }

  /** Measures the characters from {@code start} up to {@code end} and returns their width. */
  int measureRange(int start, int end) {
    total = 0;
    addRun(start, end);
    return total;
  }

  /** The width of the last measured range. */
  int totalWidth() {
    return total;
  }

  @Override
  void emit(int startSeg, int endSeg, int cellW, int cellH,
      int xOff, int yOff,
      FontWeight fw, FontSlant slant, TextTone color) {
    total = (int) Math.min(Integer.MAX_VALUE, (long) xOff + cellW);
  }
}
