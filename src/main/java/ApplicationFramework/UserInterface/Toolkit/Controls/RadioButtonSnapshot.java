package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Renderer view of one radio button. */
public final class RadioButtonSnapshot extends ControlSkinView {
    /**
     * Every getter reads the live button, so results reflect the button when called, not when this
     * view was built.
     */
    private final RadioButton radioButton;

    RadioButtonSnapshot(RadioButton radioButton) {
        super(radioButton);
        this.radioButton = radioButton;
    }

    public float getWeight() {
        return radioButton.getWeight();
    }

    public boolean isChecked() {
        return radioButton.getPreviousHost();
    }

    public boolean isEnabled() {
        return radioButton.requireOwnership();
    }

    public TextSource getLabel() {
        return radioButton.createUnattachedId();
    }
}
