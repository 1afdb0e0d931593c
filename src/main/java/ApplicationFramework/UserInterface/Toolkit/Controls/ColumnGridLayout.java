/*
 * Places the visible children in a grid filled row by row. The column count is the smaller of the
 * column cap and the visible count, and rows follow by ceiling division. Gaps come from the theme
 * spacing scaled by the gap multiplier. Measuring finds the widest child and the tallest child at
 * its column width, multiplies each by the track count and adds the gap span. Arranging splits the
 * given bounds into near-equal tracks and gives leftover pixels to the leading columns and rows.
 * measureColumnExtent repeats the arranging split of the width, so measured heights match the
 * widths children later receive.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.OptionalInt;

/**
 * Distributes a sequence of {@linkplain BaseControl controls} into a
 * two-dimensional column grid that wraps rows on a limited number of columns.
 */
public final class ColumnGridLayout extends ContainerElement {
    /**
     * Default gap multiplier, so the public constructor uses the theme spacing unscaled.
     */
    private static final int UNIT_SPAN = 1;
    private static final int DEFAULT_PADDING = 8;

    /**
     * Column cap: the grid uses min(maxColumns, visible count) columns, so a cap of 4 with 2
     * visible children gives 2 columns.
     */
    private final int maxColumns;
    /**
     * Scales the theme spacing used for every gap in measuring and arranging.
     */
    private final int gapMultiplier;
    private final boolean columnMajor;

    /* Creates a labelled grid. */
    public ColumnGridLayout(SemanticId semanticId,
                            String label,
                            List<? extends BaseControl> children,
                            int maxColumns) {
        // Converts the label once and delegates, so the positive-cap check in the private
        // constructor also runs on this path.
        this(semanticId,
             FormattedText.of(label),
             children,
             maxColumns);
    }

    /* Uses the default state and a gap multiplier of one. */
    private ColumnGridLayout(SemanticId semanticId,
                             FormattedText label,
                             List<? extends BaseControl> children,
                             int maxColumns) {
        super(semanticId,
              label,
              children,
              Alignment.DEFAULT);
        // A cap of zero or less throws IllegalArgumentException before any field is assigned.
        this.maxColumns = requirePositive(maxColumns);
        this.gapMultiplier = UNIT_SPAN;
        this.columnMajor = false;
    }

    /**
     * Builder path: the cap, multiplier and column-major flag are taken straight from the builder.
     */
    ColumnGridLayout(ColumnGridLayoutBuilder builder) {
        super(builder.semanticId,
              builder.label,
              builder.children,
              builder.alignment);
        this.maxColumns = builder.maxColumns;
        this.gapMultiplier = builder.gapMultiplier;
        this.columnMajor = builder.columnMajor;
    }

    /** Fresh-builder entry: column grid with a column cap and no label. */
    public static ColumnGridLayoutBuilder columnsOf(List<? extends BaseControl> children,
                                                    int maxColumns) {
        // Starts from the unattached semantic id and an empty label; callers set the rest on the
        // builder.
        return new ColumnGridLayoutBuilder(BaseControl.unattachedSemanticId,
                                           FormattedText.EMPTY,
                                           children,
                                           maxColumns);
    }

    /** Fresh-builder entry: grid carrying a label. */
    public static ColumnGridLayoutBuilder columnsOfLabeled(SemanticId semanticId,
                                                           String label,
                                                           List<? extends BaseControl> children,
                                                           int maxColumns) {
        final FormattedText labelText =
            FormattedText.of(label);
        return new ColumnGridLayoutBuilder(semanticId,
                                           labelText,
                                           children,
                                           maxColumns);
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    @Override public boolean isSemanticRoot() {
        return columnMajor;
    }

    @Override protected boolean hasCustomMeasure() {
        return true;
    }

    /* The grid itself is never hit. */
    @Override boolean hitsSelf(int lx,
                               int ly) {
        return false;
    }

    /**
     * Measures the grid from the widest visible child and the tallest child
     * at column width.
     */
    @Override protected Size measureContent(LayoutContext ctx,
                                                          Constraints constraints) {
        final List<BaseControl> kids = children();
        final int count = countVisible(kids, ctx);
        // Only children that participate in this context count; with none, the constraints resolve
        // a zero-by-zero request.
        if (count == 0) {
            return constraints.resolveSize(0L,
                                           0L);
        }
        // Example: 7 visible children with a cap of 3 give 3 columns and ceilDivide(7, 3) = 3
        // rows, the last row holding one child.
        final int cols = Math.min(maxColumns, count);
        final int rows = ceilDivide(count, cols);
        final int s = arrangeGuarded(ctx);
        final SizeRange widthRange = constraints.widthRange();
        final int regionWidth;
        // A fixed width range is taken at its minimum, so no child is measured for width.
        if (widthRange.isFixed()) {
            regionWidth = widthRange.getMinimum();
        } else {
            // Each child is measured against Constraints.ofExtent(0), and the widest result
            // becomes the width of every column.
            final Constraints perCell =
                Constraints.ofExtent(0);
            int cellWidth = 0;
            for (BaseControl kid : kids) {
                if (!kid.participates(ctx)) {continue;}
                cellWidth =
                    Math.max(cellWidth,
                             kid.measureWithin(ctx,
                                               perCell).width());
            }
            // The total is formed in long, so cellWidth * cols plus the gap span can go past int
            // before widthRange.resolve limits it. For example, 3 columns of 120 give 360 plus the
            // span for 3 columns.
            regionWidth =
                widthRange.resolve((long) cellWidth * cols
                                   + GridMath.computeSpan(cols,
                                                          s));
        }
        final SizeRange heightRange = constraints.heightRange();
        // Row height is the tallest child at the column widths this region width yields, limited
        // per row by computeColumnSize when the range has a maximum. It is multiplied by rows in
        // long, then the span for rows is added.
        final int regionHeight =
            heightRange.resolve((long) measureColumnExtent(ctx,
                                                           regionWidth,
                                                           cols,
                                                           s,
                                                           computeColumnSize(heightRange,
                                                                             rows,
                                                                             s)) * rows
                                + GridMath.computeSpan(rows,
                                                       s));
        return new Size(regionWidth,
                                      regionHeight);
    }

    /* Extent from the top of the grid to the end of the row holding {@code target}. */
    @Override int measureExtent(LayoutContext ctx,
                                int crossExtent,
                                BaseControl target) {
        final List<BaseControl> kids = children();
        final int count = countVisible(kids, ctx);
        final int cols = Math.min(maxColumns, count);
        // index counts only participating children, so it matches the cell each child receives in
        // onArrange.
        int index = 0;
        for (BaseControl kid : kids) {
            if (!kid.participates(ctx)) {continue;}
            if (kid.isAncestorOrSelfOf(target)) {
                final int s = arrangeGuarded(ctx);
                // All rows share one extent: the tallest child at the column widths crossExtent
                // yields, with no height limit.
                final int columnExtent =
                    measureColumnExtent(ctx,
                                        crossExtent,
                                        cols,
                                        s,
                                        SizeRange.unbounded());
                // Example: target in the fifth participant (index 4) with 3 columns sits in row 1,
                // so two rows of height plus the span for two rows are returned.
                final int rows = index / cols + 1;
                // Math.toIntExact throws ArithmeticException when the long total does not fit in
                // int.
                return Math.toIntExact((long) columnExtent * rows
                                       + GridMath.computeSpan(rows,
                                                              s));
            }
            index++;
        }
        // No participating child contains target, so the base class measures it.
        return super.measureExtent(ctx,
                                   crossExtent,
                                   target);
    }

    /* Measure every child at column width; report the tallest. */
    private int measureColumnExtent(LayoutContext ctx,
                                    int regionWidth,
                                    int cols,
                                    int s,
                                    SizeRange heightRange) {
        // Splits regionWidth with the same GridMath calls onArrange uses, so each child is
        // measured at the width it will later be given.
        final int spacing =
            GridMath.maxSpacing(regionWidth,
                                cols,
                                s);
        int result = 0;
        int col = 0;
        final int baseW =
            GridMath.itemsPerLine(regionWidth,
                                  cols,
                                  spacing);
        final int extraW =
            GridMath.remainderCount(regionWidth,
                                    cols,
                                    spacing);
        for (BaseControl kid : children()) {
            if (!kid.participates(ctx)) {continue;}
            // col cycles 0 to cols - 1 over participants, so in every row the first extraW columns
            // are measured at baseW + 1 and the rest at baseW.
            final SizeRange colWidth =
                SizeRange.exactly(baseW +
                                          (col < extraW ? 1 : 0));
            result =
                Math.max(result,
                         kid.measureWithin(ctx,
                                           new Constraints(colWidth,
                                                           heightRange)).height());
            col = (col + 1) % cols;
        }
        return result;
    }

    @Override protected void onArrange(LayoutContext ctx) {
        final List<BaseControl> kids = children();
        final int visibleCount = countVisible(kids, ctx);
        // With nothing visible, every child's bounds are cleared so none keeps a rectangle from an
        // earlier arrangement.
        if (visibleCount == 0) {
            for (BaseControl kid : kids) {kid.clearBounds();}
            return;
        }
        final Rect bounds = getBounds();
        final int startX = bounds.x();
        final int startY = bounds.y();
        final int width = bounds.width();
        final int height = bounds.height();

        // Same column and row counts as measureContent, so the arranged grid has the shape that
        // was measured.
        final int cols = Math.min(maxColumns, visibleCount);
        final int rows = ceilDivide(visibleCount, cols);
        final int s = arrangeGuarded(ctx);

        /* Splits each axis into equal tracks; the remainder goes to the
         * leading columns and rows. */
        final int hG =
            GridMath.maxSpacing(width,
                                cols,
                                s);
        final int vG =
            GridMath.maxSpacing(height,
                                rows,
                                s);
        // baseW and extraW, like baseH and extraH below, describe one axis: each track gets the
        // base size, and tracks with an index below the extra count get one more pixel.
        final int baseW =
            GridMath.itemsPerLine(width,
                                  cols,
                                  hG);
        final int extraW =
            GridMath.remainderCount(width,
                                    cols,
                                    hG);
        final int baseH =
            GridMath.itemsPerLine(height,
                                  rows,
                                  vG);
        final int extraH =
            GridMath.remainderCount(height,
                                    rows,
                                    vG);

        int index = 0;
        for (BaseControl kid : kids) {
            // Hidden children get cleared bounds and do not advance index, so the visible children
            // fill consecutive cells.
            if (!kid.effectiveVisibility().isVisible()) {
                kid.clearBounds();
                continue;
            }
            // Row-major placement: index 4 with 3 columns lands at row 1, column 1.
            final int row = index / cols;
            final int col = index % cols;
            final int childX =
                GridMath.itemOffset(startX,
                                    col,
                                    baseW,
                                    extraW,
                                    hG);
            final int childY =
                GridMath.itemOffset(startY,
                                    row,
                                    baseH,
                                    extraH,
                                    vG);
            // Same extra-pixel rule as in measureColumnExtent, so each cell size matches the width
            // used when measuring.
            final int colW = baseW + (col < extraW ? 1 : 0);
            final int rowH = baseH + (row < extraH ? 1 : 0);
            kid.arrange(new Rect(childX,
                                 childY,
                                 colW,
                                 rowH),
                        ctx);
            index++;
        }
    }

    /**
     * Both measuring and arranging derive their column count from this tally of participating
     * children.
     */
    private static int countVisible(List<BaseControl> kids,
                                    LayoutContext ctx) {
        int count = 0;
        for (BaseControl kid : kids) {
            if (kid.participates(ctx)) {count++;}
        }
        return count;
    }

    /**
     * Adds in long so count + divisor - 1 cannot overflow int; ceilDivide(7, 3) = 9 / 3 = 3.
     */
    private static int ceilDivide(int count,
                                  int divisor) {
        return Math.toIntExact(((long) count + (long) divisor - 1L)
                                   / (long) divisor);
    }

    /** Height limit for one row, or unbounded when the height has no maximum. */
    private static SizeRange computeColumnSize(SizeRange heightRange,
                                               int rows,
                                               int s) {
        // Example: a maximum of 100 with a gap span of 16 over 3 rows allows (100 - 16) / 3 = 28
        // per row. The subtraction is clamped at zero, so a span above the maximum gives a limit
        // of zero rather than a negative one.
        final OptionalInt mx = heightRange.getMaximum();
        if (mx.isEmpty()) {
            return SizeRange.unbounded();
        }
        final int maxY = mx.getAsInt();
        final long denom =
            GridMath.computeSpan(rows,
                                 GridMath.maxSpacing(maxY,
                                                     rows,
                                                     s));
        return SizeRange.atMost(Math.toIntExact(Math.max(0L,
                                                         maxY - denom)
                                                    / (long) rows));
    }

    private static int requirePositive(int maxColumns) {
        if (maxColumns <= 0) {
            throw new IllegalArgumentException(
                "maximumColumns must be positive");
        }
        return maxColumns;
    }

    /* Theme spacing times the gap multiplier. */
    private int arrangeGuarded(LayoutContext ctx) {
        // Math.multiplyExact throws ArithmeticException when spacing times multiplier overflows
        // int, rather than wrapping to a wrong gap.
        return Math.multiplyExact(ctx
                                      .getTheme()
                                      .get(ThemeTokens.spacing)
                                      .intValue(),
                                  gapMultiplier);
    }
}
