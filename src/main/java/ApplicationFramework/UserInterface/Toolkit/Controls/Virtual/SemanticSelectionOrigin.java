/*
 * Backs SelectionOrigin.SEMANTIC: applyTo returns the palette's semantic value, so apply maps this
 * origin to that entry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class SemanticSelectionOrigin extends SelectionOrigin {

    protected SemanticSelectionOrigin(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T applyTo(SelectionPalette<T> palette) {
        return palette.semantic();
    }
}
