package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Sets a top menu's semantic name (MenuBar.setMenuSemanticName), as NameSetAction does for any control. */
final class KeyCommand extends ControlAction {
    private final MenuBarMenu menu;
    private final String name;

    KeyCommand(MenuBarMenu menu, String name) {
        this.menu = menu;
        this.name = name;
    }
    @Override
    public Outcome computeResult() {
        return menu.setLabel(name);
    }
    @Override
    protected boolean isLocked() {
        return true;
    }
}
