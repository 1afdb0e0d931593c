package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;

import java.util.Objects;

/**
 * The selected row of a tree table as the target of a disclosure key: expands or collapses it,
 * or moves the selection to its first child or its parent. Every change is reported as user input.
 */
final class TreeNodeTarget implements DisclosureImages {
    private final VirtualTreeTable owner;
    private final long row;

    TreeNodeTarget(VirtualTreeTable owner, long row) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.row = row;
    }

    private VirtualPath path() {
        return owner.visibleNodes.rowAt(row).getPath();
    }

    @Override
    public ActionResult expandMarker() {
        return ActionResult.of(owner.changeExpansion(path(), true, true));
    }

    @Override
    public ActionResult collapseMarker() {
        return ActionResult.of(owner.changeExpansion(path(), false, true));
    }

    /** The first child is the row right below an expanded row. */
    @Override
    public ActionResult childMarker() {
        VirtualPath child = owner.visibleNodes.rowAt(row + 1L).getPath();
        return ActionResult.of(owner.selectNode(child, owner.focusKey, true));
    }

    /** A root row has no parent; the key is still consumed. */
    @Override
    public ActionResult parentMarker() {
        VirtualPath parent = path().parent();
        if (parent == null) {
            return ActionResult.consumed();
        }
        return ActionResult.of(owner.selectNode(parent, owner.focusKey, true));
    }
}
