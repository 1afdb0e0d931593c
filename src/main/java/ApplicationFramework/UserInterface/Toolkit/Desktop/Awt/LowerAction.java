/*
 * Title-bar action with ordinal 3 and label "lower" that clears the window's blur and always
 * reports the event handled.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.MouseEvent;

final class LowerAction extends TitleBarAction {
    LowerAction() {
        super("LOWER", 3, "lower");
    }

    @Override
    boolean handle(WindowDecorator window, MouseEvent event) {
        window.clearBlur();
        return true;
    }
}
