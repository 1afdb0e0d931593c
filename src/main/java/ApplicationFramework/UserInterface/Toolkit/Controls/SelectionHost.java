package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A popup anchor whose popup offers items to select, such as a drop-down list; a press in the
 * popup selects the item under the pointer.
 */
interface SelectionHost {
    /**
     * Whether the popup is this host's own.
     */
    boolean hosts(PopupHandle popup);

    /**
     * Returns the item the hit control belongs to, or null when it belongs to none.
     */
    SelectionItem selectionFor(BaseControl hit);

    /**
     * Returns the selected item, or null when none is selected.
     */
    SelectionItem currentSelection();
}
