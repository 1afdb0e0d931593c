package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * An item of a {@link SelectionHost}'s popup that a press can select.
 */
interface SelectionItem {
}
