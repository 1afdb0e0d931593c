package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A toggle button's checked state changed.
 *
 * @param previous whether it was checked before
 * @param checked whether it is checked now
 */
public record ToggleChange(boolean previous, boolean checked) {
}
