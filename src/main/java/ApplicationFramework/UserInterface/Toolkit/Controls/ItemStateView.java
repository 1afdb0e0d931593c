package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Read-only skin view; each getter asks the owner on every call and keeps no copy.
 */
public final class ItemStateView extends ControlSkinView {

    private final ToolbarChoice owner;

    ItemStateView(ToolbarChoice owner) {
        super(owner);
        this.owner = owner;
    }

    public boolean isEnabled() {
        return owner.hasItems();
    }

    public float getOpacity() {
        return owner.getTransitionProgress();
    }

    public boolean isHovered() {
        return owner.isHovered();
    }

    public boolean isSelected() {
        return owner.isPopupOpen();
    }

    public TextSource getLabel() {
        return owner.asCadence();
    }

    /** The text the choice shows for its selection (written from the item source on each read). */
    public TextSource getSelectionText() {
        return owner.getPreviousHost();
    }

    /** Whether the choice's popup list is open. */
    public boolean isPopupOpen() {
        return owner.isPopupOpen();
    }

    public boolean isEmphasized() {
        return owner.isPopupOpen();
    }

    /** Whether a press on the choice is in progress. */
    public boolean isPressed() {
        return owner.isPopupRequested();
    }

    public boolean isActive() {
        return owner.isPopupRequested();
    }

    /** Whether the choice takes input now. */
    public boolean isInteractive() {
        return owner.isAvailable();
    }
}
