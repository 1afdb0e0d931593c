package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A location of a breadcrumb bar was activated.
 *
 * @param key the location's key
 */
public record BarEvent(long key) {
}
