/*
 * Fallback action, ordinal 0, that does nothing and returns false, leaving the event unhandled.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.MouseEvent;

final class NoneAction extends TitleBarAction {
    NoneAction() {
        super("NONE", 0, "none");
    }

    @Override
    boolean handle(WindowDecorator window, MouseEvent event) {
        return false;
    }
}
