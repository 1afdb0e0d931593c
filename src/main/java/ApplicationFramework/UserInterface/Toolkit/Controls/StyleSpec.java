package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A style a design brings to the group it is built in, such as a command bound to a menu row's
 * shortcut.
 */
public interface StyleSpec {
}
