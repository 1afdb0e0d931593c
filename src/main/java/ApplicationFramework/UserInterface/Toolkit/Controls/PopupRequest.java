package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A request to open a popup, as handed to the window and carried by its open ticket.
 */
public sealed interface PopupRequest permits CalendarPopupSpec {
}
