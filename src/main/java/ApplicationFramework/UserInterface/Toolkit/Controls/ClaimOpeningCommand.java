/*
 * Puts AccessKey.EMPTY under one item id in the menu's access-key table and records whether that
 * put returned a present value; that flag sets both the reported outcome and the lock state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/** Resets one item's access key in the menu's table. */
final class ClaimOpeningCommand extends ControlAction {
    final MenuBarMenu menu;
    private final SemanticId id;
    private boolean claimed;

    ClaimOpeningCommand(MenuBarMenu menu, SemanticId id) {
        this.menu = menu;
        this.id = id;
    }
    @Override
    public Outcome computeResult() {
        // The flag is true only when the put's result is present; it is kept in a field because
        // isLocked reads it after this runs.
        claimed = menu.itemAccessKeys.put(id, AccessKey.EMPTY).isPresent();
        return claimed ? Outcome.DUPLICATE : Outcome.NONE;
    }
    @Override
    public boolean isLocked() {
        // Locked exactly when nothing was claimed, so a claim that reported DUPLICATE leaves the
        // action unlocked.
        return !claimed;
    }
}
