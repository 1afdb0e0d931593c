package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Optional specification of a primary window's root, carried by {@link DesktopPrimary}.
 */
public interface ControlSpec {
}
