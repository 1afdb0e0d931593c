package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * A scroll rail of a virtual tree: the vertical one moves the top row, one row per step and a
 * page of rows per track press; the horizontal one moves the row content by pixels, one indent
 * per step and a viewport width per track press.
 */
final class TreeRail extends ScrollBarBase {
    private final VirtualTreeControl tree;
    private final boolean vertical;

    TreeRail(VirtualTreeControl tree, boolean vertical) {
        super(vertical ? ScrollBarBase.VERTICAL : ScrollBarBase.HORIZONTAL);
        this.tree = Objects.requireNonNull(tree, "tree");
        this.vertical = vertical;
    }

    @Override
    protected long getPosition() {
        return vertical ? tree.topRow() : tree.horizontalOffset();
    }

    @Override
    protected long getExtent() {
        return vertical ? tree.maxTopRow() : tree.maxHorizontalOffset();
    }

    @Override
    protected Outcome moveTo(long position) {
        long clamped = Math.max(0L, Math.min(position, getExtent()));
        return vertical ? tree.scrollToRow(clamped) : tree.scrollToOffset(clamped);
    }

    /** A step region moves by its direction: rows, or indents of pixels. */
    @Override
    protected Outcome moveToPixel(int direction) {
        return vertical ? tree.scrollRows(direction) : tree.scrollPixels(direction * (long) VirtualTreeControl.INDENT);
    }

    @Override
    protected Outcome stepTowards(int pointer, int thumbStart, long thumbEnd) {
        return stepPage(pointer, thumbStart, thumbEnd, vertical ? tree.pageRows() : tree.pageWidth());
    }

    @Override
    protected boolean isActive() {
        return tree.isInteractive();
    }

    /** Whether the pointer is on the thumb or a step region. */
    boolean isHovered() {
        return isThumbHovered() || getHoverRegion() != null;
    }
}
