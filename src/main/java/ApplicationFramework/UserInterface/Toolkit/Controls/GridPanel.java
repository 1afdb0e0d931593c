package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lays children out in a fixed number of uniform columns, left-to-right then
 * top-to-bottom. A cell spans a number of consecutive columns and may be
 * pinned to an explicit column.
 *
 * <p>Rows holding a semantic-root child share any surplus container height
 * equally; other rows keep their natural height.
 */
public final class GridPanel extends ContainerElement {

    private final List<GridCell> cells;
    private final int columns;
    private final List<SemanticRelationship> relations;

    /**
     * Creates a grid panel over {@code cells} laid out in {@code columns}
     * columns.
     */
    public GridPanel(
            SemanticId semanticId,
            String semanticName,
            Iterable<GridCell> cells,
            int columns) {
        this(semanticId, semanticName, copyCells(cells), columns, List.of());
    }

    /** Wraps every child in a single-column cell. */
    private static List<GridCell> toCells(
            List<? extends BaseControl> children) {
        List<GridCell> cells = new ArrayList<>();
        for (BaseControl child : children) {
            cells.add(new GridCell(child, 1));
        }
        return cells;
    }

    private static List<GridCell> copyCells(Iterable<GridCell> cells) {
        List<GridCell> copy = new ArrayList<>();
        for (GridCell cell : cells) {
            copy.add(cell);
        }
        return copy;
    }

    GridPanel(SemanticId semanticId, String semanticName,
            List<? extends BaseControl> children, int columns,
            Alignment alignment) {
        this(semanticId, semanticName, toCells(children), columns,
                List.of(), alignment);
    }

    private GridPanel(SemanticId semanticId, String semanticName,
            List<GridCell> cells, int columns,
            List<SemanticRelationship> relations) {
        this(semanticId, semanticName, cells, columns, relations,
                Alignment.DEFAULT);
    }

    private GridPanel(SemanticId semanticId, String semanticName,
            List<GridCell> cells, int columns,
            List<SemanticRelationship> relations, Alignment alignment) {
        super(semanticId, semanticName, validatedCells(cells, columns),
                alignment);
        // The grid holds its own copies, so later changes to the caller's lists do not reach the
        // layout.
        this.cells = List.copyOf(cells);
        this.columns = columns;
        this.relations = List.copyOf(relations);
    }

    /**
     * Creates a two-column grid pairing a label with its control in a single
     * row, the control being labeled by the label.
     */
    public static GridPanel withPair(
            SemanticId semanticId,
            String semanticName,
            TextLabel label,
            BaseControl control) {
        List<GridCell> cells = List.of(
                new GridCell(label, 1), new GridCell(control, 1));
        SemanticId controlId = control.semanticId();
        SemanticId labelId = label.semanticId();
        List<SemanticRelationship> relations = List.of(
                new SemanticRelationship(
                        controlId,
                        SemanticRelationshipType.LABELED_BY, labelId));
        // Two columns put the label and the control in one row.
        return new GridPanel(semanticId, semanticName, cells, 2, relations);
    }

    @Override
    public boolean isSemanticRoot() {
        // Hidden children never make the grid a semantic root.
        for (GridCell cell : cells) {
            BaseControl child = cell.control();
            if (child.effectiveVisibility().isVisible()
                    && child.isSemanticRoot()) {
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
    protected Size measureContent(
            LayoutContext context, Constraints constraints) {
        boolean any = false;
        for (GridCell cell : cells) {
            any |= cell.control().isLayoutVisible(context);
        }
        // With no layout-visible child, the grid asks for zero by zero, clamped by the
        // constraints.
        if (!any) {
            return constraints.resolve(0L, 0L);
        }
        int fieldSpacing = context.theme().get(ThemeTokens.formFieldSpacing);
        int rowSpacing = context.theme().get(ThemeTokens.rowGap);
        SizeRange horizontal = constraints.widthRange();
        // A fixed range keeps its minimum as the width, and no child is measured unbounded.
        int width = horizontal.minimum();
        if (!horizontal.isFixed()) {
            // Width not fixed: derive the column size from each visible
            // cell's unbounded width divided over the columns it spans.
            Constraints unbounded = Constraints.unbounded();
            // Kept as long so that columnSize * columns cannot overflow int before the width range
            // resolves it.
            long columnSize = 0;
            for (GridCell cell : cells) {
                BaseControl child = cell.control();
                if (!child.isLayoutVisible(context)) {
                    continue;
                }
                Size preferred = child.measureWithin(context, unbounded);
                int span = cell.span();
                // Subtract the spacing inside the span, then divide rounding up, so span slots
                // plus that spacing still cover the preferred width. For example, width 100, span
                // 3 and a computeSpan result of 16 give (100 - 16 + 2) / 3 = 28, and 28 * 3 = 84
                // covers the 84 left. When the spacing alone is wider than the cell, the slot is 0
                // rather than negative.
                long perSlot = (GridMath.computeSpan(span, fieldSpacing)
                        > preferred.width())
                        ? 0L
                        : (preferred.width()
                                - GridMath.computeSpan(span, fieldSpacing)
                                + span - 1) / span;
                columnSize = Math.max(columnSize, perSlot);
            }
            width = horizontal.resolve(
                    columnSize * columns
                            + GridMath.computeSpan(columns, fieldSpacing));
        }
        // Rows are computed at the resolved width, so wrapping and row heights match what
        // onArrange will produce.
        GridLayoutState layout = computeColumns(context, width);
        long height = GridMath.computeSpan(layout.lineCount, rowSpacing);
        for (int row = 0; row < layout.lineCount; row++) {
            height += layout.lineSizes[row];
        }
        return constraints.resolve(width, height);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Rect bounds = getBounds();
        int width = bounds.width();
        GridLayoutState layout = computeColumns(context, width);
        int fieldSpacing = context.theme().get(ThemeTokens.formFieldSpacing);
        // Computed from the same width and spacing as in computeColumns, so x positions line up
        // with the widths the children were measured at.
        int maxSpacing = GridMath.maxSpacing(width, columns, fieldSpacing);
        int rowSpacing = context.theme().get(ThemeTokens.rowGap);
        // Distribute spare container height across the growing rows.
        long naturalHeight = GridMath.computeSpan(layout.lineCount, rowSpacing);
        int growing = 0;
        for (int row = 0; row < layout.lineCount; row++) {
            naturalHeight += layout.lineSizes[row];
            if (layout.lineGrows[row]) {
                growing++;
            }
        }
        // Content taller than the bounds gets no surplus, and the clamps below then shorten the
        // trailing rows.
        long surplus = Math.max(0, bounds.height() - naturalHeight);
        // For example, a surplus of 10 over 3 growing rows gives each 3, and the first growing row
        // takes the remaining 1.
        long extra = (growing == 0) ? 0 : surplus / growing;
        long remainder = (growing == 0) ? 0 : surplus % growing;
        long cursor = bounds.y();
        long end = cursor + bounds.height();
        for (int row = 0; row < layout.lineCount; row++) {
            long rowHeight = layout.lineSizes[row];
            if (layout.lineGrows[row]) {
                rowHeight += extra;
                if (remainder > 0) {
                    rowHeight++;
                    remainder--;
                }
            }
            // Clamp each row to the room left so the int conversion cannot
            // overflow.
            long roomLeft = Math.max(0, end - cursor);
            rowHeight = Math.min(rowHeight, roomLeft);
            // A row starting past the bottom is pinned to the end with zero height.
            long rowStart = Math.min(cursor, end);
            layout.lineSizes[row] = Math.toIntExact(rowHeight);
            layout.lineOffsets[row] = Math.toIntExact(rowStart);
            // The cursor advances by the clamped height, so it may pass end, but the two clamps
            // above keep every later row inside the bounds.
            cursor += layout.lineSizes[row] + rowSpacing;
        }
        for (int i = 0; i < cells.size(); i++) {
            GridCell cell = cells.get(i);
            BaseControl child = cell.control();
            int row = layout.lineOf[i];
            // A lineOf of -1 marks a cell that computeColumns skipped as not layout-visible.
            if (row < 0) {
                child.clearBounds(); // hidden: not placed
                continue;
            }
            int column = layout.offsetInLine[i];
            int x = bounds.x()
                    + GridMath.itemStart(width, columns, column, maxSpacing);
            int cellWidth = GridMath.itemSize(
                    width, columns, column, cell.span(), maxSpacing);
            child.arrange(new Rect(x, layout.lineOffsets[row], cellWidth,
                    layout.lineSizes[row]), context);
        }
    }

    @Override
    protected void addSemanticNodes(
            List<SemanticsNode> nodes,
            List<SemanticRelationship> relationships) {
        super.addSemanticNodes(nodes, relationships);
        // Added after the inherited nodes and relationships, and empty unless built through
        // withPair.
        relationships.addAll(relations);
    }

    /**
     * Places the visible cells into rows, left-to-right, starting a new row
     * when a cell would overflow the last column or its explicit column lies
     * behind the cursor. Records each row's height (its tallest cell) and
     * whether the row grows.
     */
    private GridLayoutState computeColumns(
            LayoutContext context, int containerWidth) {
        int count = cells.size();
        GridLayoutState layout = new GridLayoutState(count);
        int spacing = context.theme().get(ThemeTokens.formFieldSpacing);
        int maxSpacing = GridMath.maxSpacing(containerWidth, columns, spacing);
        int column = 0;
        int row = 0;
        for (int i = 0; i < count; i++) {
            GridCell cell = cells.get(i);
            BaseControl child = cell.control();
            if (!child.isLayoutVisible(context)) {
                layout.lineOf[i] = -1;
                continue;
            }
            int span = cell.span();
            int explicitColumn = cell.column();
            // An explicit column jumps the cursor forward (never back), so cells
            // in an earlier column start a new row before reaching it.
            if (explicitColumn >= 0) {
                if (column > explicitColumn) {
                    row++;
                }
                // Validation keeps an explicit column at or below columns - span, so the wrap
                // check below never fires for a pinned cell, and each cell starts at most one new
                // row.
                column = explicitColumn;
            }
            // Wrap to a new row when the cell would overflow the grid's right
            // edge (span == columns takes the whole width to itself).
            if (column > columns - span) {
                row++;
                column = 0;
            }
            layout.lineOf[i] = row;
            layout.offsetInLine[i] = column;
            // This stays 0 when every cell is hidden, and otherwise is the row of the last visible
            // cell plus one.
            layout.lineCount = row + 1;
            SizeRange width = SizeRange.exactly(
                    GridMath.itemSize(
                            containerWidth, columns, column, span, maxSpacing));
            SizeRange height = SizeRange.unbounded();
            int childHeight = child.measureWithin(context,
                    new Constraints(width, height)).height();
            // A row is as tall as its tallest cell, measured at the exact width it will be
            // arranged at.
            layout.lineSizes[row] = Math.max(layout.lineSizes[row], childHeight);
            // Only visible cells reach this point, so a hidden semantic-root child never makes a
            // row grow.
            layout.lineGrows[row] |= child.isSemanticRoot();
            column += span;
        }
        return layout;
    }

    private static List<BaseControl> validatedCells(
            List<GridCell> cells, int columns) {
        Objects.requireNonNull(cells, "cells");
        if (columns <= 0) {
            throw new IllegalArgumentException("columns must be positive");
        }
        List<BaseControl> children = new ArrayList<>();
        for (GridCell cell : cells) {
            // An explicit column must leave room for the span inside the grid.
            if (cell.span() > columns || cell.column() > columns - cell.span()) {
                throw new IllegalArgumentException(
                        "a cell span must fit the grid's columns");
            }
            children.add(cell.control());
        }
        return children;
    }

    /** @return a grid panel over controls of a fixed column count */
    public static GridPanelBuilder ofGrid(
            SemanticId semanticId,
            String semanticName,
            List<? extends BaseControl> children,
            int columns) {
        return new GridPanelBuilder(
                semanticId, semanticName, children, columns);
    }
}
