package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * An item of a recent list was removed.
 *
 * @param key the item's key
 */
public record RemovalEvent(long key) {
}
