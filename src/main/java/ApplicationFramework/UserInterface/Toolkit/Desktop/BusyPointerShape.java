/*
 * Shape behind WindowPointerShape.BUSY; resolving it against a backend palette picks that
 * palette's busy value.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public class BusyPointerShape extends WindowPointerShape {
    protected BusyPointerShape(String name, int ordinal) { super(name, ordinal); }

    @Override
    protected <T> T resolveWith(PointerPalette<T> palette) {
        return palette.busy();
    }
}
