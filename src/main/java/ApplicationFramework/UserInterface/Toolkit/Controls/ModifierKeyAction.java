package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * A modifier key pressed and released on its own. The menu trigger (Alt, or F10) toggles the
 * menu bar; any other modifier changes nothing.
 */
final class ModifierKeyAction extends DelegatingBase {

    final FocusRouter owner;

    private final KeyName key;

    ModifierKeyAction(FocusRouter owner, KeyName key) {
        this.owner = Objects.requireNonNull(owner);
        this.key = Objects.requireNonNull(key, "key");
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    Outcome effectKind() {
        Modifiers held = new Modifiers(false, false, "ALT".equals(this.key.name()), false, false);
        if (!WindowContent.isTriggerKey(this.key, held)) {
            return Outcome.NONE;
        }
        return this.owner.toggleMenuBar(this.owner.focusedSelectionOwner());
    }
}
