/*
 * Supplies the two attribute members of AccessibleEditableText, so subclasses implement only the
 * text operations: attribute reads yield null and attribute writes are rejected.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleEditableText;
import javax.swing.text.AttributeSet;

/**
 * Base for toolkit accessible editable text that carries no character attributes.
 */
abstract class AccessibleTextBase implements AccessibleEditableText {
    @Override
    public final AttributeSet getCharacterAttribute(int index) {
        return null;
    }

    @Override
    public final void setAttributes(
            int startIndex,
            int endIndex,
            AttributeSet attributeSet) {
        // Rejected for every range, even an empty one.
        throw new UnsupportedOperationException(
                "Toolkit text carries no attributes");
    }
}
