/*
 * Applies a requested checked value to a ToggleButton2 as a write action. A matching value yields
 * UNCHANGED; otherwise the value goes through the owner's synchronizer without owner notification,
 * or straight into the checked field.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class CheckedChangeAction extends KeyMapperBase {
    private final boolean targetValue;

    final ToggleButton2 owner;

    private boolean changed;

    CheckedChangeAction(ToggleButton2 owner, boolean targetValue) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.targetValue = targetValue;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        changed = owner.checked == targetValue;
        if (changed) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Outcome result = ToggleButton2.changeResult;
        if (owner.synchronization != null) {
            result = owner.synchronization.synchronize(targetValue, false);
        } else {
            owner.checked = targetValue;
        }
        // The flag read by isLocked is true whenever no change happened, either because the value
        // already matched or because the synchronizer reported UNCHANGED.
        changed = result == ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED;
        return result;
    }

    @Override
    public boolean isLocked() {
        return changed;
    }
}
