/*
 * Converts a RowLayout to and from a RecordState of twenty-two integers, one per layout metric.
 * The constructor registers each name in metricNames at its array position. encode and
 * decodeLayout use those same literal indexes, so "pad-side-margin" is int slot 0 and
 * "line-thickness" is slot 21. decode and encode(Object) forward to the typed methods for callers
 * that only hold the schema type.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowLayout;

final class LayoutMetricsMapper extends RecordSchema {
    /**
     * A name's position here is its int slot. Adding or removing a name means renumbering the
     * matching assignments in encode and the arguments in decodeLayout.
     */
    private static final String[] metricNames =
    {"pad-side-margin",
            "pad-end-margin",
            "text-inset",
            "mark-width",
            "mark-height",
            "mark-radius",
            "corner-radius",
            "item-inset",
            "edge-thickness",
            "separator-thickness",
            "focus-inset",
            "focus-outset",
            "cell-padding",
            "tree-lead",
            "tree-slot-width",
            "tree-indent",
            "icon-gap",
            "header-margin",
            "header-arrow",
            "header-spacing",
            "header-edge-inset",
            "line-thickness"};

    LayoutMetricsMapper() {
        // Every metric is declared with bounds 0 and Integer.MAX_VALUE, so negative sizes fall
        // outside the declared range.
        for (int i = 0; i < metricNames.length; i++)
            addBoundedPart(metricNames[i], i, 0, Integer.MAX_VALUE);
    }

    RecordState encode(RowLayout layout) {
        RecordState value = new RecordState();
        value.ints[0] = layout.padSideMargin();
        value.ints[1] = layout.padEndMargin();
        value.ints[2] = layout.textInset();
        value.ints[3] = layout.markWidth();
        value.ints[4] = layout.markHeight();
        value.ints[5] = layout.markRadius();
        value.ints[6] = layout.cornerRadius();
        value.ints[7] = layout.itemInset();
        value.ints[8] = layout.edgeThickness();
        value.ints[9] = layout.separatorThickness();
        value.ints[10] = layout.focusInset();
        value.ints[11] = layout.focusOutset();
        value.ints[12] = layout.cellPadding();
        value.ints[13] = layout.treeLead();
        value.ints[14] = layout.treeSlotWidth();
        value.ints[15] = layout.treeIndent();
        value.ints[16] = layout.iconGap();
        value.ints[17] = layout.headerMargin();
        value.ints[18] = layout.headerArrow();
        value.ints[19] = layout.headerSpacing();
        value.ints[20] = layout.headerEdgeInset();
        value.ints[21] = layout.lineThickness();
        return value;
    }

    RowLayout decodeLayout(RecordState value) {
        // Every argument is an int, so the compiler cannot catch two swapped slots. The order here
        // must stay the same as the order in which encode reads the layout's accessors.
        return new RowLayout(value.ints[0],
                value.ints[1],
                value.ints[2],
                value.ints[3],
                value.ints[4],
                value.ints[5],
                value.ints[6],
                value.ints[7],
                value.ints[8],
                value.ints[9],
                value.ints[10],
                value.ints[11],
                value.ints[12],
                value.ints[13],
                value.ints[14],
                value.ints[15],
                value.ints[16],
                value.ints[17],
                value.ints[18],
                value.ints[19],
                value.ints[20],
                value.ints[21]);
    }

    @Override
    Object decode(RecordState state) {
        return decodeLayout(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast routes to the RowLayout overload instead of back to this method. Any other type
        // throws ClassCastException.
        return encode((RowLayout) value);
    }
}
