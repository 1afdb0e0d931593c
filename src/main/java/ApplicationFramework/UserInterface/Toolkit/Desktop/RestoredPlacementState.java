/*
 * Subclass behind WindowPlacementState.RESTORED, the placement state whose isMaximized returns
 * false.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public class RestoredPlacementState extends WindowPlacementState {
    protected RestoredPlacementState(String name, int ordinal) { super(name, ordinal); }

    @Override
    public boolean isMaximized() {
        return false;
    }
}
