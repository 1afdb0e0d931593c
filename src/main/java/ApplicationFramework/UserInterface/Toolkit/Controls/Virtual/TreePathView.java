/*
 * Viewport bounds read live from a tree table. firstRow is the selected node's index among the
 * visible nodes, or -1 with no selection. lastRow is the table's top row, and visibleRows is its
 * page row count.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

final class TreePathView implements ViewportBounds {

    final VirtualTreeTable tree;

    TreePathView(VirtualTreeTable tree) {
        super();
        this.tree = Objects.requireNonNull(tree);
    }

    @Override
    public long firstRow() {
        return this.tree.selectedNode == null ? -1L : this.tree.visibleNodes.indexOf(this.tree.selectedNode);
    }

    @Override
    public long lastRow() {
        return this.tree.topRow;
    }

    @Override
    public int visibleRows() {
        return this.tree.pageRowCount();
    }

}
