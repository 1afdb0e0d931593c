package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A foldable section was expanded or collapsed.
 *
 * @param wasExpanded whether it was expanded before
 * @param expanded whether it is expanded now
 */
public record ExpansionEvent(boolean wasExpanded, boolean expanded) {
}
