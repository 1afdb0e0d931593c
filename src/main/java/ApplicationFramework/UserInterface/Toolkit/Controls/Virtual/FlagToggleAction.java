/*
 * Sets the table's auto-width flag to a fixed value and, when it actually changes, returns the
 * table's resource release as the outcome; the action always reports itself locked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyMapperBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Switches the table's auto-width flag.
 */
final class FlagToggleAction extends KeyMapperBase {

    final VirtualTable owner;
    private final boolean flag;

    FlagToggleAction(VirtualTable owner, boolean flag) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.flag = flag;
    }

    @Override
    public Outcome computeResult() {
        if (owner.autoWidth == flag) return Outcome.NONE;
        // Checked before the flag changes, acted on after.
        boolean hover = owner.isPointerOverRow();
        owner.autoWidth = flag;
        // The pointer range is reselected only if the pointer was over a row under the old
        // setting.
        if (hover) owner.selectPointerRange();
        return owner.releaseResources();
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
