/*
 * Shape behind WindowPointerShape.ORDINARY; resolving it against a backend palette picks the
 * palette's getOrdinary value.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public class OrdinaryPointerShape extends WindowPointerShape {
    protected OrdinaryPointerShape(String name, int ordinal) { super(name, ordinal); }

    @Override
    protected <T> T resolveWith(PointerPalette<T> palette) {
        return palette.getOrdinary();
    }
}
