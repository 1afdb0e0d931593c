package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Read-only view of a {@link Hyperlink}'s state for its skins.
 */
public final class HyperlinkState extends ControlSkinView {

    private final Hyperlink owner;

    HyperlinkState(final Hyperlink owner) {
        super(owner);
        this.owner = owner;
    }

    /** Returns the current hover transition progress. */
    public float getFontScale() {
        // Despite its name, this returns the hover transition progress.
        return this.owner.getInteractionProgress();
    }

    /** Whether the control's activation reports itself busy. */
    public boolean isActivationEnabled() {
        // This is the busy state of a command-backed link. A handler-backed link always reports
        // false.
        return this.owner.isBusy();
    }

    /** Whether the pointer currently hovers the control. */
    public boolean isHovered() {
        return this.owner.isHoveredState();
    }

    /** Whether a pointer gesture currently presses the control. */
    public boolean isPressed() {
        return this.owner.isPressedState();
    }

    /** Returns the control-owned rendered text source. */
    public TextSource getText() {
        return this.owner.getText();
    }

    /** Returns the control-owned rendered text weight. */
    public FontWeight getTextWeight() {
        return this.owner.getTextWeight();
    }

}
