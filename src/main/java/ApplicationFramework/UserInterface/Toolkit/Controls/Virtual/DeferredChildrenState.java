/*
 * The DEFERRED children state; its answers make ChildrenState report isLeaf true and isExpandable
 * false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class DeferredChildrenState extends ChildrenState {

    DeferredChildrenState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isResolved() {
        return false;
    }

    @Override
    public boolean isDeferred() {
        return true;
    }

}
