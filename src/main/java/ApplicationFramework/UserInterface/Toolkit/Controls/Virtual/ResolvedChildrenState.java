/*
 * The RESOLVED children state; its answers make ChildrenState report isExpandable true and isLeaf
 * false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class ResolvedChildrenState extends ChildrenState {

    ResolvedChildrenState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public boolean isDeferred() {
        return false;
    }

}
