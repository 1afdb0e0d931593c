package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * An item of a {@link SelectionHost}'s popup that a press can select.
 */
interface SelectionItem {
    /**
     * Selects this item in its host.
     *
     * @param byKeyboard whether the keyboard selected it; a press passes false
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome select(boolean byKeyboard);
}
