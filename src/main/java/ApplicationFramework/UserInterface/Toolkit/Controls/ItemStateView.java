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
        return owner.createUnattachedId();
    }

    public float getOpacity() {
        return owner.getHostSnapshot();
    }

    public boolean isHovered() {
        return owner.buildSemanticNode();
    }

    public boolean isSelected() {
        return owner.isFailureFallback();
    }

    public TextSource getLabel() {
        return owner.asCadence();
    }

    public TextSource getDescription() {
        return owner.getPreviousHost();
    }
}
