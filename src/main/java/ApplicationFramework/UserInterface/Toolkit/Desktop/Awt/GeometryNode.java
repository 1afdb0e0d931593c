/*
 * Presents one table cell to Java accessibility. A GeometryNodeContext, built from the cell's
 * table, x, y, width, height and region values, serves both as the AccessibleContext and as the
 * source of every AccessibleTableCell answer.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

import javax.accessibility.AccessibleContext;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

final class GeometryNode implements AccessibleTableCell {
    private final GeometryNodeContext context;

    GeometryNode(
            AccessibilityBridge bridge,
            SemanticId semanticId,
            AccessibilityTable table,
            long x,
            long y,
            long width,
            long height,
            Rect region) {
        Objects.requireNonNull(bridge);

        context = new GeometryNodeContext(bridge, this, semanticId, table, x, y, width, height, region);
    }

    /**
     * The row and column indexes are asked of the context on each call, while the spans are read
     * straight from its rowSpan and columnSpan fields.
     */
    @Override
    public long rowIndex() {
        return context.rowIndex();
    }

    @Override
    public long rowSpan() {
        return context.rowSpan;
    }

    @Override
    public long columnIndex() {
        return context.columnIndex();
    }

    @Override
    public long columnSpan() {
        return context.columnSpan;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        return context;
    }
}
