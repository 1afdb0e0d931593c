package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * An item of a menu radio group was selected. It is sent also when the item was already selected.
 *
 * @param previous the item selected before, or null when none was
 * @param selected the item selected now
 */
public record MenuItemEvent(SemanticId previous, SemanticId selected) {

    /** The item selected now. */
    public SemanticId getSemanticId() {
        return selected;
    }
}
