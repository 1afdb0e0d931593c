package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A range slider's thumbs moved.
 *
 * @param previousLower the lower value before
 * @param previousUpper the upper value before
 * @param lower the lower value now
 * @param upper the upper value now
 */
public record PositionEvent(long previousLower, long previousUpper, long lower, long upper) {
}
