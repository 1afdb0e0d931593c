/*
 * Holds one presentation record for one menu and, when computed, registers it with that menu,
 * returning whatever outcome the menu's registerPresentation reports.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Registers one presentation record with a menu. */
final class PresentationCommand extends ControlAction {
    private final MenuBarMenu menu;
    private final MenuItemSnapshot presentation;

    PresentationCommand(MenuBarMenu menu, MenuItemSnapshot presentation) {
        this.menu = menu;
        this.presentation = presentation;
    }
    @Override
    public Outcome computeResult() {
        return menu.registerPresentation(presentation);
    }
}
