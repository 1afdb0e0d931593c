/*
 * Runs one specification node's action on behalf of the native application menu, only while both
 * the menu bar and the menu are shown. It chooses by node kind: a MenuCommand is invoked, a
 * CheckMenuSpec toggles its check state, and any other node is treated as a PlainMenuNode that
 * selects itself in its radio group. Each path that runs combines MenuBar.defaultState with the
 * action's result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/** Invokes one menu node's action from the native application menu. */
final class NativeMenuAction extends ControlAction {
    final MenuBar menuBar;
    private final MenuBarMenu menu;
    private final MenuNode specification;

    NativeMenuAction(MenuBar menuBar, MenuBarMenu menu, MenuNode specification) {
        this.menuBar = menuBar;
        this.menu = Objects.requireNonNull(menu, "menu");
        this.specification = Objects.requireNonNull(specification, "specification");
    }

    @Override
    public Outcome computeResult() {
        // If either chain is hidden, nothing is invoked, toggled or selected.
        if (!menuBar.isChainShown() || !menu.isChainShown()) return Outcome.NONE;
        SemanticId id = specification.getId();
        if (specification instanceof MenuCommand command) {
            // Only the success flag is used: success gives defaultState and failure gives NONE,
            // with no action outcome merged in.
            return command.getActions()
                    .invoke(id, "invoke:menu:nativeApplicationMenu").isSuccess()
                    ? MenuBar.defaultState
                    : Outcome.NONE;
        }
        if (specification instanceof CheckMenuSpec check) {
            // An unavailable check item returns NONE without toggling.
            if (!check.isAvailable()) return Outcome.NONE;
            Outcome action = check.getCheckState().toggle(id, "nativeApplicationMenu");
            return MenuBar.defaultState.combine(action);
        }
        // Every node that is neither a command nor a check is cast here, so a node of another kind
        // throws ClassCastException.
        PlainMenuNode group = (PlainMenuNode) specification;
        if (!group.isAvailable()) return Outcome.NONE;
        Outcome action = group.getRadioGroup().select(id, "nativeApplicationMenu");
        return MenuBar.defaultState.combine(action);
    }
}
