/*
 * Immutable bundle of the tree settings collected by VirtualTreeBuilder, validated again here on
 * construction. Identity, name, source, limits and rowVisitor are required, and the visible row
 * count must be zero or pass RowMetrics.requirePositive. The remaining flags and the optional
 * rowCheckListener are stored as given.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

final class VirtualTreeSpec
{
    final SemanticId semanticId;
    final String semanticName;
    final VirtualRowBinder source;
    final VirtualTreeLimits limits;
    /**
     * Zero when the builder was never given a count, since its field starts at 0.
     */
    final int visibleRowCount;
    final boolean showHeader;
    final boolean showGridLines;
    final boolean focusable;
    final boolean selectable;
    final boolean expandable;
    final boolean rowHighlight;
    final RowCheckListener rowCheckListener;
    final RowVisitor rowVisitor;

    VirtualTreeSpec(SemanticId semanticId, String semanticName, VirtualRowBinder source, VirtualTreeLimits limits,
    int visibleRowCount, boolean showHeader, boolean showGridLines, boolean focusable, boolean selectable,
    boolean expandable, boolean rowHighlight, RowCheckListener rowCheckListener, RowVisitor rowVisitor)
    {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if(semanticName == null || semanticName.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");
        this.semanticName = semanticName;
        this.source = Objects.requireNonNull(source, "source");
        this.limits = Objects.requireNonNull(limits, "limits");
        this.visibleRowCount = validateVisibleRowCount(visibleRowCount);
        this.showHeader = showHeader;
        this.showGridLines = showGridLines;
        this.focusable = focusable;
        this.selectable = selectable;
        this.expandable = expandable;
        this.rowHighlight = rowHighlight;
        // May be null: the builder passes null when rowCheckListener was never called.
        this.rowCheckListener = rowCheckListener;
        this.rowVisitor = Objects.requireNonNull(rowVisitor, "rowCheckHandler");
    }
    // zero means no fixed row count
    private static int validateVisibleRowCount(int visibleRowCount)
    {
        // Example: 0 returns 0 without any further check, while 5 is handed to
        // RowMetrics.requirePositive together with the name visibleRowCount, and its result is
        // stored.
        if(visibleRowCount == 0)
            return 0;
        return RowMetrics.requirePositive(visibleRowCount, "visibleRowCount");
    }
}
