package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * An item of a recent list was activated.
 *
 * @param key the item's key
 */
public record ActivationEvent(long key) {
}
