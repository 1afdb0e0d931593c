package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Optional application menu of a {@link DesktopPrimary}.
 */
public interface HandlerCommand {
}
