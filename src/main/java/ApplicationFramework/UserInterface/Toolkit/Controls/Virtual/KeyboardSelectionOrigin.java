/*
 * Backs SelectionOrigin.KEYBOARD: applyTo returns the palette's keyboard value, so apply maps this
 * origin to that entry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class KeyboardSelectionOrigin extends SelectionOrigin {

    protected KeyboardSelectionOrigin(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T applyTo(SelectionPalette<T> palette) {
        return palette.keyboard();
    }
}
