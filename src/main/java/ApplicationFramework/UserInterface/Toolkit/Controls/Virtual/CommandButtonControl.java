package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyMapperBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Applies a key to the owning table, selecting the pointer range first if the pointer was over a row. */
final class CommandButtonControl extends KeyMapperBase {

    private final String key;
    final VirtualTable owner;

    CommandButtonControl(VirtualTable owner, String key) {

        super();
        this.owner = owner;
        this.key = key;
    }

    @Override
    public Outcome computeResult() {
        // Sampled before applyKey. The range is selected only after the key was applied.
        final boolean pointerOverRow = this.owner.isPointerOverRow();
        // If the key is not applied, nothing is selected and resources are not released.
        if (!this.owner.applyKey(this.key)) {
            return Outcome.NONE;
        }
        if (pointerOverRow) {
            this.owner.selectPointerRange();
        }
        return this.owner.releaseResources();
    }

    @Override
    public boolean isLocked() { return true; }
}
