/*
 * Backs SelectionOrigin.POINTER: applyTo returns the palette's pointer value, so apply maps this
 * origin to that entry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class PointerSelectionOrigin extends SelectionOrigin {

    protected PointerSelectionOrigin(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T applyTo(SelectionPalette<T> palette) {
        return palette.pointer();
    }
}
