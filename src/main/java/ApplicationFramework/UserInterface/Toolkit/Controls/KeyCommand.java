package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Selects a menu item by key. */
final class KeyCommand extends ControlAction {
    private final MenuBarMenu menu;
    private final String key;

    KeyCommand(MenuBarMenu menu, String key) {
        this.menu = menu;
        this.key = key;
    }
    @Override
    public Outcome computeResult() {
        return menu.selectByKey(key);
    }
    @Override
    protected boolean isLocked() {
        return true;
    }
}
