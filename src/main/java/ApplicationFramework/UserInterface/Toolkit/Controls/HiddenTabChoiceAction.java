package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Selects a hidden tab chosen in a tab strip's overflow menu and closes the menu. */
final class HiddenTabChoiceAction extends ControlAction {
    final OverflowMenuControl owner;
    /** Popup the choice was made in. */
    private final PopupHandle popup;
    /** Index of the chosen tab. */
    private final long index;

    HiddenTabChoiceAction(OverflowMenuControl owner, PopupHandle popup, long index) {
        this.owner = Objects.requireNonNull(owner);
        this.popup = popup;
        this.index = index;
    }

    /**
     * A choice from a popup that was replaced or has closed does nothing. Otherwise the list
     * closes and the owning strip selects the tab.
     */
    @Override
    public Outcome computeResult() {
        if (owner.popup != popup || popup == null || !popup.getState().isOpen()
                || !(owner.getParent() instanceof TabStrip strip)) {
            return Outcome.NONE;
        }
        owner.popup = null;
        return popup.closePopup().and(strip.getTabTransition(index));
    }
}
