package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.MouseEvent;

/**
 * Opens the desktop's window menu at the pointer and reports the event as handled.
 */
final class MenuAction extends TitleBarAction {
    MenuAction() {
        super("WINDOW_MENU", 4, "menu");
    }

    @Override
    boolean handle(WindowDecorator window, MouseEvent event) {
        window.forwardClick(event);
        return true;
    }
}
