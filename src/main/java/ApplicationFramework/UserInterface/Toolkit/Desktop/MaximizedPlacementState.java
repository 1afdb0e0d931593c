/*
 * Subclass behind WindowPlacementState.MAXIMIZED, the only placement state whose isMaximized
 * returns true.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public class MaximizedPlacementState extends WindowPlacementState {
    protected MaximizedPlacementState(String name, int ordinal) { super(name, ordinal); }

    @Override
    public boolean isMaximized() {
        return true;
    }
}
