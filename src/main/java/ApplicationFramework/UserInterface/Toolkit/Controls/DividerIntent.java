package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A split pane divider moved.
 *
 * @param previous the divider position before the move
 * @param position the divider position after the move
 */
public record DividerIntent(int previous, int position) {
}
