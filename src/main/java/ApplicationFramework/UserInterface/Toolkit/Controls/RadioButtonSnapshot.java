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
        return radioButton.getPressProgress();
    }

    public boolean isChecked() {
        return radioButton.isDisabledRadio();
    }

    public boolean isEnabled() {
        return radioButton.effectiveVisibility().isEnabled();
    }

    /** Whether a pointer press on the button is in progress. */
    public boolean isPressed() {
        return radioButton.isPressed();
    }

    /** Whether the button is the selected one in its group. */
    public boolean isOn() {
        return radioButton.isDisabledRadio();
    }

    public TextSource getLabel() {
        return radioButton.getText();
    }
}
