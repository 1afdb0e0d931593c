/*
 * Gives the skin read-only access to the date selector state it draws: transition progress, a
 * pending selection, an open popup and the display label. Each is read live from the owner on
 * every call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** The skin's view of a date selector. */
public final class DateSelectorView extends ControlSkinView {
    private final DateSelector owner;

    DateSelectorView(DateSelector owner) {
        super(owner);
        this.owner = owner;
    }

    public float getScale() {
        return owner.getTransitionProgress();
    }

    public boolean isLocked() {
        return owner.isSelectionPending();
    }

    public boolean isHighlighted() {
        return owner.hasOpenPopup();
    }

    public TextSource getFont() {
        return owner.getDisplayLabel();
    }
}
