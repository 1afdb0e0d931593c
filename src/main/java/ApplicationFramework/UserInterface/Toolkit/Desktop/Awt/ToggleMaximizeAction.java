/*
 * Mouse action, ordinal 1, label "toggle-maximize", that toggles the window's maximized state and
 * reports the event handled.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.MouseEvent;

final class ToggleMaximizeAction extends TitleBarAction {
    ToggleMaximizeAction() {
        super("TOGGLE_MAXIMIZE", 1, "toggle-maximize");
    }

    @Override
    boolean handle(WindowDecorator window, MouseEvent event) {
        window.toggleMaximize();
        return true;
    }
}
