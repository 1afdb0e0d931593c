package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/// Skin-facing view of a [VirtualChoiceSelector]'s state.
public final class ChoiceSelectorView extends ControlSkinView {
    private final VirtualChoiceSelector owner;

    /**
     * Built by the `SkinFamily` factory in `SELECTOR_TYPE`.
     */
    ChoiceSelectorView(
            VirtualChoiceSelector owner) {
        super(owner);
        this.owner = owner;
    }

    /// Progress of the selector's state transition.
    public float progress() {
        return owner.getProgress();
    }

    /// Whether the selector holds an open options popup.
    public boolean isPopupOpen() {
        return owner.isPopupOpen();
    }

    /**
     * Whether a press is armed and not yet consumed by a drag or release.
     */
    public boolean isPopupPending() {
        return owner.isPopupPending();
    }

    /// Text of the selected row.
    public TextSource textSource() {
        return owner.getSelectedText();
    }
}
