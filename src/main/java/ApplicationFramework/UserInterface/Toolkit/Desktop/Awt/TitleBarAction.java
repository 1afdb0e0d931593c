/*
 * Maps title-bar click labels to singleton actions, each with a name, ordinal and label, whose
 * handle method acts on a WindowDecorator and returns whether the event was consumed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.awt.event.MouseEvent;
import java.util.List;

abstract class TitleBarAction extends NamedOrdinal {
    TitleBarAction(String name, int ordinal, String label) {
        super(name, ordinal);
        this.label = label;
    }

    static TitleBarAction fromLabel(String label) {
        // any label starting with the toggle-maximize label maps to it
        if (label.startsWith(TOGGLE_MAXIMIZE.label))
            return TOGGLE_MAXIMIZE;
        // Other labels need an exact, case-sensitive match and anything unknown yields NONE; a
        // null label throws NullPointerException at the prefix test.
        for (TitleBarAction action : VALUES) {
            if (action.label.equals(label))
                return action;
        }
        return NONE;
    }

    /**
     * Subclasses that act return true; NoneAction returns false.
     */
    abstract boolean handle(WindowDecorator window, MouseEvent event);

    final String label;

    final static TitleBarAction NONE = new NoneAction();
    final static TitleBarAction TOGGLE_MAXIMIZE = new ToggleMaximizeAction();
    final static TitleBarAction MINIMIZE = new MinimizeClickAction();
    final static TitleBarAction LOWER = new LowerAction();
    final static TitleBarAction WINDOW_MENU = new MenuAction();
    private final static List<TitleBarAction> VALUES = List.of(
            NONE,
            TOGGLE_MAXIMIZE,
            MINIMIZE,
            LOWER,
            WINDOW_MENU);
}
