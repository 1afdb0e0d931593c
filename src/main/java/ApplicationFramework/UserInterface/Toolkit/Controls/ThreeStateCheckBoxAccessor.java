package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Read-only view for skins. getText and isPressed go through assertHostAccess; getState does not.
 */
public final class ThreeStateCheckBoxAccessor extends ControlSkinView {
    private final ThreeStateCheckBox owner;

    ThreeStateCheckBoxAccessor(final ThreeStateCheckBox owner) {
        super(owner);
        this.owner = owner;
    }

    /** @return the transition progress */
    public float getValue() {
        return owner.transitionProgress();
    }

    /** @return {@code true} while the box is pressed */
    public boolean isPressed() {
        return owner.getPreviousHost();
    }

    /** @return the current three-state value */
    public TriState getState() {
        return owner.getState();
    }

    /** @return the label */
    public TextSource getText() {
        return owner.getText();
    }
}
