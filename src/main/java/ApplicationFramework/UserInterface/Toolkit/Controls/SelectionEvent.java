package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A choice selector's selection moved from one option key to another.
 *
 * @param previous the key selected before
 * @param selected the key selected now
 */
public record SelectionEvent(long previous, long selected) {
}
