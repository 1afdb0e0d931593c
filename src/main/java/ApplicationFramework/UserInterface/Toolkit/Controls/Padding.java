package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Space kept clear inside each edge of a group box, in logical pixels.
 *
 * @param top space below the top edge
 * @param right space left of the right edge
 * @param bottom space above the bottom edge
 * @param left space right of the left edge
 */
public record Padding(int top, int right, int bottom, int left) {
}
