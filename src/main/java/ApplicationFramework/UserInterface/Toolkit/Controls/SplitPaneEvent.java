package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A horizontal split pane's divider settled at a new position.
 *
 * @param previous the divider position before
 * @param position the divider position now
 */
public record SplitPaneEvent(int previous, int position) {
}
