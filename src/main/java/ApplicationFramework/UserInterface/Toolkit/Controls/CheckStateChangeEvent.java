package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A check menu item was toggled.
 *
 * @param previous whether it was checked before
 * @param checked whether it is checked now
 */
public record CheckStateChangeEvent(boolean previous, boolean checked) {
}
