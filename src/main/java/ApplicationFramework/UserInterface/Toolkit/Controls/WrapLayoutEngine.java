/*
 * Lays children out left to right in wrapped lines. Measure and arrange both first record each
 * laid-out child's natural width, then wrapLines assigns children to lines, capping widths and
 * keeping each line's tallest child height. measure adds those heights and the gaps into a size;
 * arrange shrinks gaps and line heights to fit the content rect, then places children. The four
 * arrays are scratch state reused across calls and sized once, so a children list must not be
 * longer than the constructed size.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import java.util.Arrays;
import java.util.List;

final class WrapLayoutEngine {
  /**
   * Per child: natural width after countMeasured, then capped width after wrapLines; 0 for
   * children not laid out.
   */
  private final int[] childSizes;
  /**
   * Per child: line number, or -1 for a child that is not laid out, whose bounds get cleared.
   */
  private final int[] lineIndex;
  private final int[] lineSizes;
  /**
   * Per line: the final height after distributeLines, which may be smaller than the measured line
   * height.
   */
  private final int[] lineExtents;

  WrapLayoutEngine(int size) {
    childSizes = new int[size];
    lineIndex = new int[size];
    lineSizes = new int[size];
    lineExtents = new int[size];
  }

  Size measure(LayoutContext context, List<BaseControl> children, Constraints constraints, int horizontalGap, int verticalGap) {
    // Must run before wrapLines on every pass, because wrapLines overwrites childSizes with capped
    // widths.
    int measured = countMeasured(context, children);
    if (measured == 0) {
      // With no laid-out children, the size is whatever the constraints resolve from zero width
      // and zero height.
      return constraints.resolve(0L, 0L);
    }
    SizeRange width = constraints.horizontal();
    // A minimum-width measurement (WindowContent.measureMinWidth measures in the compact context)
    // sizes to the widest child, for one child per line. Otherwise it uses one line's width.
    // Widths 30 and 40 with gap 10 give 40 compact and 80 otherwise.
    long mainGaps = context.isCompact() ? maxWidth(context, children) : sumWidths(context, children, horizontalGap);
    int main = width.resolve(mainGaps);
    SizeRange height = constraints.vertical();
    long consumedCross = 0;
    // consumedCross is zero, so each line is measured against the full vertical range.
    SizeRange lineHeight = ContainerElement.subtractConsumed(height, consumedCross);
    int lines = wrapLines(context, children, main, horizontalGap, lineHeight);
    // Line heights 20 and 30 with vertical gap 8 give 58.
    long cross = lineSpan(lines, verticalGap);
    return new Size(main, height.resolve(cross));
  }

  void arrange(LayoutContext context, List<BaseControl> children, Rect contentRect, int horizontalGap, int verticalGap) {
    int measured = countMeasured(context, children);
    if (measured == 0) {
      for (BaseControl child : children) {
        child.clearBounds();
      }
      return;
    }
    int main = contentRect.width();
    int cross = contentRect.height();
    // Lines are measured no taller than the content rect, then the gap and line heights are shrunk
    // to fit before placement.
    int lines = wrapLines(context, children, main, horizontalGap, SizeRange.atMost(cross));
    int gap = computeGap(cross, lines, verticalGap);
    distributeLines(cross, lines, gap);
    placeChildren(context, children, contentRect, horizontalGap, gap);
  }

  private int countMeasured(LayoutContext context, List<BaseControl> children) {
    // Natural widths come from measuring against a fixed probe; children that are not laid out get
    // width 0 and line -1.
    Constraints probe = Constraints.fixed(0);
    int measured = 0;
    for (int i = 0; i < children.size(); i++) {
      BaseControl child = children.get(i);
      if (child.isLaidOut(context) == false) {
        childSizes[i] = 0;
        lineIndex[i] = -1;
        continue;
      }
      Size size = child.measureWithin(context, probe);
      childSizes[i] = size.width();
      measured++;
    }
    return measured;
  }

  private long sumWidths(LayoutContext context, List<BaseControl> children, int gap) {
    long mainSize = 0;
    boolean started = false;
    for (int i = 0; i < children.size(); i++) {
      // Gaps fall only between laid-out children, so skipped children add no gap.
      if (children.get(i).isLaidOut(context) == false) {
        continue;
      }
      if (started) {
        mainSize = saturatingAdd(mainSize, gap);
      }
      mainSize = saturatingAdd(mainSize, childSizes[i]);
      started = true;
    }
    return mainSize;
  }

  private long maxWidth(LayoutContext context, List<BaseControl> children) {
    long mainSize = 0;
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i).isLaidOut(context) == false) {
        continue;
      }
      mainSize = Math.max(mainSize, childSizes[i]);
    }
    return mainSize;
  }

  // Assigns children to lines greedily; a child wider than the row gets a line of its own.
  private int wrapLines(LayoutContext context, List<BaseControl> children, int main, int horizontalGap, SizeRange mainHeightRange) {
    // Cleared because each line keeps a running maximum height.
    Arrays.fill(lineSizes, 0);
    int line = 0;
    long mainSize = 0;
    boolean started = false;
    boolean previousOverflowed = false;

    for (int i = 0; i < children.size(); i++) {
      BaseControl child = children.get(i);
      if (child.isLaidOut(context) == false) {
        childSizes[i] = 0;
        lineIndex[i] = -1;
        continue;
      }

      int childWidth = childSizes[i];
      // An overflowing child is capped to the row width and forces a break both before it and
      // before the next child.
      boolean childOverflow = childWidth > main;
      int cappedWidth = Math.min(childWidth, main);
      long candidate = cappedWidth;
      if (started) {
        candidate = saturatingAdd(saturatingAdd(mainSize, horizontalGap), cappedWidth);
      }
      boolean startNewLine = started && (previousOverflowed || childOverflow || candidate > main);
      if (startNewLine) {
        line++;
        candidate = cappedWidth;
      }
      childSizes[i] = cappedWidth;
      lineIndex[i] = line;
      SizeRange widthRange = SizeRange.exactly(cappedWidth);
      // Each child is measured again at its exact capped width, the width placeChildren later
      // gives it, so its height matches that width.
      Size size = child.measureWithin(context, new Constraints(widthRange, mainHeightRange));
      lineSizes[line] = Math.max(lineSizes[line], size.height());

      mainSize = candidate;
      started = true;
      previousOverflowed = childOverflow;
    }
    // Returns 1 even with no laid-out children; both callers return before reaching here in that
    // case.
    return line + 1;
  }

  private long lineSpan(int lines, int verticalGap) {
    long cross = gapTotal(lines, verticalGap);
    for (int line = 0; line < lines; line++) {
      cross = saturatingAdd(cross, lineSizes[line]);
    }
    return cross;
  }

  /**
   * Uses the configured vertical gap unless the leftover space is smaller: cross 100 with three
   * lines of 30 leaves 10 over 2 boundaries, so a gap of 10 becomes 5. A single line has no
   * boundaries and gets 0.
   */
  private int computeGap(int cross, int lines, int verticalGap) {
    if (lines <= 1) {
      return 0;
    }
    long totalLineSizes = totalLineLength(lines);
    long available = Math.max(0, cross - Math.min(totalLineSizes, cross));
    long divisor = lines - 1;
    long perBoundary = available / divisor;
    return Math.toIntExact(Math.min(verticalGap, perBoundary));
  }

  /**
   * Example: cross 50, gap 0, heights 30 and 40: 30*50/70 = 21 and 40*50/70 = 28, and the 1 unit
   * left over goes to the first non-empty line, giving 22 and 28.
   */
  private void distributeLines(int cross, int lines, int gap) {
    long totalLineSizes = totalLineLength(lines);
    long available = gapTotal(lines, gap);
    available = Math.max(0, cross - available);
    if (totalLineSizes <= available) {
      System.arraycopy(lineSizes, 0, lineExtents, 0, lines);
      return;
    }
    // Shrink lines proportionally, then hand the rounding loss to non-empty lines one unit at a time.
    long assigned = 0;
    for (int line = 0; line < lines; line++) {
      long scaled = lineSizes[line] * available;
      int size = Math.toIntExact(scaled / totalLineSizes);
      lineExtents[line] = size;
      assigned += size;
    }
    long remainder = available - assigned;
    for (int line = 0; line < lines && remainder > 0; line++) {
      // Zero-height lines are skipped, so an empty line never gains height from rounding.
      if (lineSizes[line] != 0) {
        lineExtents[line]++;
        remainder--;
      }
    }
  }

  /**
   * A line's children are contiguous in index order because wrapLines only ever increments the
   * line, so a change of line moves y down by the previous line's extent plus the gap and resets x
   * to the left edge.
   */
  private void placeChildren(LayoutContext context, List<BaseControl> children, Rect contentRect, int horizontalGap, int gap) {
    int currentLine = -1;
    long mainPosition = contentRect.left();
    long crossPosition = contentRect.top();

    for (int i = 0; i < children.size(); i++) {
      BaseControl child = children.get(i);
      int line = lineIndex[i];
      if (line < 0) {
        child.clearBounds();
        continue;
      }

      if (line != currentLine) {
        if (currentLine >= 0) {
          crossPosition = crossPosition + (long) lineExtents[currentLine] + gap;
        }
        currentLine = line;
        mainPosition = contentRect.left();
      }

      int x = toCoordinate(mainPosition);
      int y = toCoordinate(crossPosition);
      // Each child fills its line's full height at its capped width.
      Rect bounds = new Rect(x, y, childSizes[i], lineExtents[line]);
      child.arrange(bounds, context);
      mainPosition = mainPosition + (long) childSizes[i] + horizontalGap;
    }
  }

  private long totalLineLength(int lines) {
    long totalLineSizes = 0;
    for (int i = 0; i < lines; i++) {
      totalLineSizes = saturatingAdd(totalLineSizes, lineSizes[i]);
    }
    return totalLineSizes;
  }

  private static long gapTotal(int count, int gap) {
    return (long) Math.max(0, count - 1) * gap;
  }

  /**
   * Caps at Long.MAX_VALUE instead of wrapping, for the non-negative sizes and gaps summed here.
   */
  private static long saturatingAdd(long left, long right) {
    if (right > Long.MAX_VALUE - left) {
      return Long.MAX_VALUE;
    }
    return left + right;
  }

  /**
   * Positions are tracked as long and narrowed here; a child that would land outside int range
   * throws IllegalStateException instead of wrapping.
   */
  private static int toCoordinate(long value) {
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      throw new IllegalStateException("wrapping-row child coordinate is outside the integer domain");
    }
    return (int) value;
  }
}
