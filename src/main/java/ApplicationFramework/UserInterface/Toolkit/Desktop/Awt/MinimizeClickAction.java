/*
 * Mouse action with ordinal 2 and label "minimize" that minimizes the window and always reports
 * the event handled.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.MouseEvent;

final class MinimizeClickAction extends TitleBarAction {
    MinimizeClickAction() {
        super("MINIMIZE", 2, "minimize");
    }

    @Override
    boolean handle(WindowDecorator window, MouseEvent event) {
        window.minimize();
        return true;
    }
}
