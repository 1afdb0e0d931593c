package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A bar chart range selection: the keys of its first and last bar and the source revision the
 * keys were read from.
 */
public record RangeEvent(long startKey, long endKey, long revision) {
}
