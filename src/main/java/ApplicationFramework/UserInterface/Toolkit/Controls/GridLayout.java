/*
 * Sizes column and row tracks for a fixed set of cells and places each cell's control inside the
 * tracks it covers. Measuring and arranging follow the same order. Track sizes start from each
 * TrackSize and grow, in increasing span order, until every participating cell's measured extent
 * fits. They are then fitted to the available space, either by flexible growing and shrinking or,
 * in proportional mode, by sharing space by each track's maxExtent. Row heights are measured only
 * after column widths are final, because each cell's width limit comes from them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out cells on authored column and row tracks.
 *
 * <p>
 * Cells may span several tracks but must not overlap. Track sizes start from the tracks
 * themselves, grow to fit the content of the cells spanning them and are then fitted to the
 * available space.
 * </p>
 */
public final class GridLayout extends ContainerElement {
  /**
   * Upper bound on the tracks per axis; validateTracks enforces it together with a minimum of one.
   */
  private static final int MAX_TRACKS = 256;

  private final List<TrackSize> columns;

  private final List<TrackSize> rows;

  private final List<TrackGridCell> cells;

  private final boolean fitContent;

  private final boolean proportional;

  /**
   * The arranged track sizes and gaps are written only by onArrange and stay as empty arrays and
   * zero until the first arrange.
   */
  private int[] columnSizes = new int[0];

  private int[] rowSizes = new int[0];

  private int columnGap;

  private int rowGap;

  GridLayout(TrackGridBuilder builder) {
    super(builder.controlId, builder.label, childrenOf(builder.cells),
        builder.state, true);
    columns = validateTracks(builder.inputs);
    rows = validateTracks(builder.secondaryInputs);
    cells = builder.cells;
    fitContent = builder.expandHorizontally;
    proportional = builder.proportional;

    int columnCount = columns.size();
    int rowCount = rows.size();
    boolean[][] occupied = new boolean[rowCount][columnCount];
    for (TrackGridCell cell : cells) {
      if (cell.column > rowCount - cell.columnSpan || cell.row > columnCount - cell.rowSpan) {
        throw new IllegalArgumentException("grid cell and spans must fit authored tracks");
      }
      for (int column = cell.column; column < cell.column + cell.columnSpan; column++) {
        for (int row = cell.row; row < cell.row + cell.rowSpan; row++) {
          if (occupied[column][row]) {
            throw new IllegalArgumentException("grid cells must not overlap");
          }
          occupied[column][row] = true;
        }
      }
    }
  }

  private static List<TrackSize> validateTracks(List<TrackSize> tracks) {
    if (tracks.isEmpty() || tracks.size() > MAX_TRACKS) {
      throw new IllegalArgumentException("grid requires 1.." + MAX_TRACKS + " tracks on each axis");
    }
    return tracks;
  }

  private static List<BaseControl> childrenOf(List<TrackGridCell> cells) {
    ArrayList<BaseControl> children = new ArrayList<>();
    for (TrackGridCell cell : cells) {
      children.add(cell.control);
    }
    return children;
  }

  public static TrackGridBuilder builder(List<TrackSize> columns, List<TrackSize> rows,
      List<TrackGridCell> cells) {
    return new TrackGridBuilder(columns, rows, cells);
  }

  @Override
  public boolean isSemanticRoot() {
    for (TrackSize track : rows) {
      if (track.maxExtent() > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean hasCustomMeasure() {
    return true;
  }

  @Override
  protected Size measureContent(LayoutContext context, Constraints constraints) {
    // Columns are spaced by the theme's formFieldSpacing and rows by rowGap. The natural column
    // total is resolved against the width constraint, and the widths are distributed into that
    // width less the gap span before rows are measured against them. The returned height is the
    // row total; rows are not distributed here.
    Integer columnSpacing = context.theme().get(ThemeTokens.formFieldSpacing);
    Integer rowSpacing = context.theme().get(ThemeTokens.rowGap);
    int[] widths = resolveColumnSizes(context, columnSpacing.intValue());
    long total = computeTrackTotal(widths, columns, columnSpacing.intValue());
    int width = constraints.width().resolve(total);
    Integer columnGapValue = GridMath.maxSpacing(width, widths.length, columnSpacing.intValue());
    long spanUsed = GridMath.computeSpan(widths.length, columnGapValue.intValue());
    distributeTracks(widths, columns, width - spanUsed);
    int[] heights = resolveRowSizes(context, widths, columnGapValue.intValue(), rowSpacing.intValue());
    long height = computeTrackTotal(heights, rows, rowSpacing.intValue());
    return constraints.sized(width, height);
  }

  @Override
  protected void onArrange(LayoutContext context) {
    Rect bounds = getBounds();
    int width = bounds.width();
    int height = bounds.height();
    Integer columnSpacing = context.theme().get(ThemeTokens.formFieldSpacing);
    Integer rowSpacing = context.theme().get(ThemeTokens.rowGap);
    // Unlike measuring, both gaps first pass through GridMath.maxSpacing with the actual bounds,
    // and both axes are distributed into those bounds.
    int columnGapValue = GridMath.maxSpacing(width, columns.size(), columnSpacing.intValue());
    int rowGapValue = GridMath.maxSpacing(height, rows.size(), rowSpacing.intValue());
    int[] widths = resolveColumnSizes(context, columnGapValue);
    long columnUsed = GridMath.computeSpan(widths.length, columnGapValue);
    distributeTracks(widths, columns, width - columnUsed);
    int[] heights = resolveRowSizes(context, widths, columnGapValue, rowGapValue);
    long rowUsed = GridMath.computeSpan(heights.length, rowGapValue);
    distributeTracks(heights, rows, height - rowUsed);
    // These fields feed columnAt, rowAt and cellBounds until the next arrange.
    columnSizes = widths;
    rowSizes = heights;
    columnGap = columnGapValue;
    rowGap = rowGapValue;

    for (TrackGridCell cell : cells) {
      BaseControl control = cell.control;
      // Controls that are not laid out get their bounds cleared and are not placed.
      if (!control.effectiveVisibility().isLaidOut()) {
        control.clearBounds();
        continue;
      }
      // The horizontal extent is read from the column widths starting at cell.row across
      // cell.rowSpan tracks. The vertical extent is read from the row heights at cell.column
      // across cell.columnSpan tracks. Gaps between the tracks are included, and measurement uses
      // the same index pairing.
      int cellWidth = clampedRange(widths, cell.row, cell.rowSpan, columnGapValue);
      int cellHeight = clampedRange(heights, cell.column, cell.columnSpan, rowGapValue);
      // A filling cell forces the control to the full cell size. Otherwise the control may come
      // out smaller, and the alignment places it in the leftover space.
      SizeRange horizontal = cell.fillHorizontally ? SizeRange.exactly(cellWidth)
          : SizeRange.atMost(cellWidth);
      SizeRange vertical = cell.fillVertically ? SizeRange.exactly(cellHeight)
          : SizeRange.atMost(cellHeight);
      Size size = control.measureWithin(
          context, new Constraints(horizontal, vertical));
      int startX = offsetOf(widths, cell.row, columnGapValue);
      int startY = offsetOf(heights, cell.column, rowGapValue);
      // For example, a 120-wide cell holding an 80-wide control passes 40 to the horizontal
      // alignment.
      int horizontalOffset = cell.horizontalAlignment.align(cellWidth - size.width());
      int verticalOffset = cell.verticalAlignment.offsetFor(cellHeight - size.height());
      int x = bounds.x() + startX + horizontalOffset;
      int y = bounds.y() + startY + verticalOffset;
      control.arrange(new Rect(x, y, size.width(), size.height()), context);
    }
  }

  /**
   * Returns the column containing an arranged x coordinate or {@code -1} in spacing/outside bounds.
   */
  public int columnAt(int x) {
    int originX = getBounds().x();
    // The long subtraction keeps x minus the origin from overflowing near the ends of the int
    // range.
    return trackAt(columnSizes, columnGap, (long) x - originX);
  }

  /** Returns the row containing an arranged y coordinate or {@code -1} in spacing/outside bounds. */
  public int rowAt(int y) {
    int originY = getBounds().y();
    return trackAt(rowSizes, rowGap, (long) y - originY);
  }

  /** Returns the current arranged rectangle for a zero-based grid cell. */
  public Rect cellBounds(int row, int column) {
    Rect bounds = getBounds();
    // Before the first arrange both arrays are empty, so every call throws.
    if (row < 0 || row >= rowSizes.length || column < 0 || column >= columnSizes.length) {
      throw new IllegalArgumentException("cell must be inside arranged tracks");
    }
    int columnOffset = offsetOf(columnSizes, column, columnGap);
    int rowOffset = offsetOf(rowSizes, row, rowGap);
    int x = bounds.x() + columnOffset;
    int y = bounds.y() + rowOffset;
    return new Rect(x, y, columnSizes[column], rowSizes[row]);
  }

  /**
   * Walks the tracks from 0, where each occupies start up to start plus its size, with gap pixels
   * skipped after it. For example, sizes 50 and 30 with gap 10 map 0..49 to 0, 50..59 to -1 and
   * 60..89 to 1. Negative positions and positions past the end also give -1.
   */
  private static int trackAt(int[] sizes, int gap, long position) {
    long start = 0L;
    for (int index = 0; index < sizes.length; index++) {
      long end = start + sizes[index];
      if (position >= start && position < end) {
        return index;
      }
      start = end + gap;
    }
    return -1;
  }

  private int[] measureTracks(List<TrackSize> tracks, LayoutContext context) {
    int[] sizes = new int[tracks.size()];
    for (int i = 0; i < sizes.length; i++) {
      // Initial sizes come from each TrackSize, given the fitContent flag.
      sizes[i] = tracks.get(i).resolveSize(context, fitContent);
    }
    return sizes;
  }

  private int[] resolveColumnSizes(LayoutContext context, int gap) {
    int[] sizes = measureTracks(columns, context);
    Constraints constraints = Constraints.unbounded();
    // Cells are handled in order of increasing span, so single-track cells size their tracks
    // first. A spanning cell then only adds the part of its width that the spanned tracks and gaps
    // do not already cover.
    for (int span = 1; span <= columns.size(); span++) {
      for (TrackGridCell cell : cells) {
        if (cell.rowSpan != span || !cell.control.participatesIn(context)) {
          continue;
        }
        // Widths are measured without limits, and controls for which participatesIn is false add
        // no width.
        int measured = cell.control.measureWithin(context, constraints).width();
        growSpannedTracks(sizes, columns, cell.row, span, gap, measured);
      }
    }
    return sizes;
  }

  private int[] resolveRowSizes(LayoutContext context, int[] widths,
      int columnGap, int rowGap) {
    int[] sizes = measureTracks(rows, context);
    for (int span = 1; span <= rows.size(); span++) {
      for (TrackGridCell cell : cells) {
        if (cell.columnSpan != span || !cell.control.participatesIn(context)) {
          continue;
        }
        // Each cell's height is measured with its width limited to the spanned columns, exactly
        // that width when it fills horizontally, and with unbounded height. The baseline flag is
        // passed on to context.measureChild.
        int cellSpace = clampedRange(widths, cell.row, cell.rowSpan, columnGap);
        SizeRange first = cell.fillHorizontally ? SizeRange.exactly(cellSpace)
            : SizeRange.atMost(cellSpace);
        SizeRange second = SizeRange.unbounded();
        Constraints constraints = new Constraints(first, second);
        boolean inBaseline = participatesInBaseline(cell);
        int measured = context.measureChild(
            cell.control, constraints, inBaseline).extent();
        growSpannedTracks(sizes, rows, cell.column, span, rowGap, measured);
      }
    }
    return sizes;
  }

  private boolean participatesInBaseline(TrackGridCell cell) {
    // Baseline participation needs proportional mode, a vertically filling cell and at least one
    // spanned row with a positive maxExtent.
    if (!proportional || !cell.fillVertically) {
      return false;
    }
    for (int index = cell.column; index < cell.column + cell.columnSpan; index++) {
      if (rows.get(index).maxExtent() > 0) {
        return true;
      }
    }
    return false;
  }

  private static void growSpannedTracks(
      int[] sizes, List<TrackSize> tracks, int start, int span, int gap, int required) {
    // The shortfall is the required extent minus the span's current sizes and gaps; zero or less
    // means the span already fits. The shortfall is spread by maxExtent weights, falling back to
    // minExtent when those sum to zero. If both sum to zero, the tracks stay as they are.
    long max = Math.max(0L, required - sumRange(sizes, start, span, gap));
    if (max == 0L) {
      return;
    }
    // Weights are accumulated in longs so that sums over a span cannot overflow.
    long[] weights = new long[sizes.length];
    long total = 0L;
    for (int index = start; index < start + span; index++) {
      weights[index] = tracks.get(index).maxExtent();
      total += weights[index];
    }
    if (total == 0L) {
      for (int index = start; index < start + span; index++) {
        weights[index] = tracks.get(index).minExtent();
        total += weights[index];
      }
    }
    distributeSpace(sizes, weights, max, total, false);
  }

  private long computeTrackTotal(int[] sizes, List<TrackSize> tracks, int gap) {
    // Outside proportional mode the natural total is just the sizes plus the gaps.
    long base = sumTracks(sizes, gap);
    if (!proportional) {
      return base;
    }
    // Tracks whose maxExtent is not positive count at their measured size, while positive
    // maxExtents are summed as flexible weight.
    long total = GridMath.computeSpan(sizes.length, gap);
    long flexibleWeight = 0L;
    for (int index = 0; index < sizes.length; index++) {
      int weight = tracks.get(index).maxExtent();
      if (weight > 0) {
        flexibleWeight += weight;
      } else {
        total += sizes[index];
      }
    }
    if (flexibleWeight == 0L) {
      return base;
    }
    long[] weights = new long[sizes.length];
    long target = 0L;
    for (int index = 0; index < sizes.length; index++) {
      int weight = tracks.get(index).maxExtent();
      weights[index] = weight;
      if (weight != 0) {
        // target is the smallest flexible total whose exact proportional share covers every track.
        // For example, sizes 30 and 50 with weights 1 and 1 give flexibleWeight 2 and a target of
        // max(60, 100) = 100, shared as 50 and 50.
        target = Math.max(target, Math.ceilDiv(sizes[index] * flexibleWeight, weight));
      }
    }
    // Rounding of the proportional shares may leave a track below its measured size; raise the
    // target by the largest shortfall and retry, for a bounded number of passes.
    int iteration = 0;
    while (iteration <= sizes.length && target <= Integer.MAX_VALUE) {
      int[] trial = new int[sizes.length];
      distributeSpace(trial, weights, target, flexibleWeight, false);
      long overflow = 0L;
      for (int index = 0; index < sizes.length; index++) {
        if (weights[index] > 0L) {
          overflow = Math.max(overflow, (long) sizes[index] - trial[index]);
        }
      }
      if (overflow == 0L) {
        break;
      }
      target += overflow;
      iteration++;
    }
    return total + target;
  }

  private void distributeTracks(int[] sizes, List<TrackSize> tracks, long space) {
    if (proportional) {
      distributeProportional(sizes, tracks, space);
    } else {
      distributeFlexible(sizes, tracks, space);
    }
  }

  private static void distributeProportional(
      int[] sizes, List<TrackSize> tracks, long space) {
    // Weights are summed in a long so that many large weights cannot overflow.
    long[] weights = new long[sizes.length];
    long weightTotal = 0L;
    long fixedTotal = 0L;
    for (int i = 0; i < sizes.length; i++) {
      int weight = tracks.get(i).maxExtent();
      weights[i] = weight;
      if (weight > 0) {
        weightTotal += weight;
        // Flexible tracks restart at zero and receive only their share of the space left after the
        // fixed tracks.
        sizes[i] = 0;
      } else {
        fixedTotal += sizes[i];
      }
    }
    long remaining = space - fixedTotal;
    // With no flexible weight, or no room beyond the fixed tracks, flexible distribution runs
    // instead, with the flexible tracks already at zero.
    if (weightTotal == 0L || remaining <= 0L) {
      distributeFlexible(sizes, tracks, space);
      return;
    }
    distributeSpace(sizes, weights, remaining, weightTotal, false);
  }

  private static void distributeFlexible(int[] sizes, List<TrackSize> tracks, long space) {
    // delta is the space left over (positive) or missing (negative) compared with the current
    // sizes.
    long delta = space - sumTracks(sizes, 0);
    long[] weights = new long[sizes.length];
    long total = 0L;
    for (int i = 0; i < sizes.length; i++) {
      TrackSize track = tracks.get(i);
      // Growth follows maxExtent. Shrinking takes only from tracks with a positive minExtent,
      // weighted by their current size.
      weights[i] = delta >= 0L ? track.maxExtent()
          : track.minExtent() > 0 ? sizes[i] : 0L;
      total += weights[i];
    }
    if (delta >= 0L) {
      distributeSpace(sizes, weights, delta, total, false);
      return;
    }

    // Capping at the shrinkable total keeps each share no larger than its track, since a share is
    // ceil(adjust*size/total) with adjust no greater than total. For example, sizes 100 and 50
    // with a delta of -30 give shares of 20 and 10, leaving 80 and 40.
    long adjust = Math.min(-delta, total);
    distributeSpace(sizes, weights, adjust, total, true);
    long excess = sumTracks(sizes, 0) - space;
    if (excess <= 0L) {
      return;
    }
    // Any excess still left is taken from every track in proportion to its size.
    long sizeTotal = 0L;
    for (int i = 0; i < sizes.length; i++) {
      weights[i] = sizes[i];
      sizeTotal += weights[i];
    }
    distributeSpace(sizes, weights, excess, sizeTotal, true);
  }

  private static void distributeSpace(
      int[] sizes, long[] weights, long space, long weightTotal, boolean negative) {
    if (weightTotal == 0L || space == 0L) {
      return;
    }
    long remainingSpace = space;
    long remainingWeight = weightTotal;
    // Each weighted track takes the rounded-up share of what is still left. For positive weights
    // the last one receives the whole remainder, so the shares add up to exactly space. For
    // example, 10 over three weights of 1 gives 4, 3 and 3. Math.toIntExact throws if a size
    // leaves the int range.
    for (int i = 0; i < sizes.length; i++) {
      long weight = weights[i];
      if (weight != 0L) {
        long share = proportionalShare(remainingSpace, weight, remainingWeight);
        sizes[i] = Math.toIntExact(sizes[i] + (negative ? -share : share));
        remainingSpace -= share;
        remainingWeight -= weight;
      }
    }
  }

  private static long proportionalShare(long space, long weight, long total) {
    // Computes ceil(space * weight / total) in long arithmetic when the product fits, and in
    // BigInteger otherwise. longValueExact throws if the quotient itself does not fit in a long.
    if (space <= Long.MAX_VALUE / weight) {
      long product = space * weight;
      return product / total + (product % total == 0 ? 0 : 1);
    }
    BigInteger spaceValue = BigInteger.valueOf(space);
    BigInteger weightValue = BigInteger.valueOf(weight);
    BigInteger totalValue = BigInteger.valueOf(total);
    BigInteger[] quotientAndRemainder =
        spaceValue.multiply(weightValue).divideAndRemainder(totalValue);
    return quotientAndRemainder[0].longValueExact()
        + (quotientAndRemainder[1].signum() == 0 ? 0 : 1);
  }

  private static long sumTracks(int[] sizes, int gap) {
    return sumRange(sizes, 0, sizes.length, gap);
  }

  private static long sumRange(int[] sizes, int start, int span, int gap) {
    // The gap contribution for span tracks comes from GridMath.computeSpan, and the sum is kept in
    // a long.
    long total = GridMath.computeSpan(span, gap);
    for (int index = start; index < start + span; index++) {
      total += sizes[index];
    }
    return total;
  }

  private static int clampedRange(int[] sizes, int start, int span, int gap) {
    return (int) Math.min(Integer.MAX_VALUE, sumRange(sizes, start, span, gap));
  }

  private static int offsetOf(int[] sizes, int index, int gap) {
    // A track's offset is index gaps plus all earlier sizes. For example, index 2 with gap 10 and
    // sizes 50 and 30 gives 100. toIntExact throws on overflow.
    long offset = (long) index * gap;
    for (int i = 0; i < index; i++) {
      offset += sizes[i];
    }
    return Math.toIntExact(offset);
  }
}
