package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.math.BigDecimal;

/// Stepper glyph-state view exposing value text, buttons, and icon animation.
public final class DecimalStepperAccess extends ControlSkinView {
    /**
     * All reads delegate to the stepper; only getValue skips the host-access check.
     */
    private final DecimalStepper stepper;
    DecimalStepperAccess(final DecimalStepper stepper) {
        super(stepper);
        this.stepper = stepper;
    }
    /// Returns the current value.
    public BigDecimal getValue() {
        return stepper.getValue();
    }
    /// Returns the exact numeric range.
    public DecimalRange getRange() {
        return stepper.getRange();
    }
    /// Returns current text presentation.
    public String getText() {
        // While a draft is active, this returns the draft text rather than the formatted value.
        return stepper.getDisplayText();
    }
    /// Returns the exact accessible value string.
    public TextSource getDisplayString() {
        return stepper.getDisplayString();
    }
    /// Returns increment bounds.
    public Rect getIncrementBounds() {
        // Bounds come from the renderer's last layout in onArrange.
        return stepper.getUpButtonBounds();
    }
    /// Returns decrement bounds.
    public Rect getDecrementBounds() {
        return stepper.getDownButtonBounds();
    }
    /// Reports whether the increment button is pressed.
    public boolean isIncrementPressed() {
        return stepper.isIncrementPressed();
    }
    /// Reports whether the decrement button is pressed.
    public boolean isDecrementPressed() {
        return stepper.isDecrementPressed();
    }
    /// Reports whether increment is pointer-hovered.
    public boolean isIncrementHovered() {
        return stepper.isIncrementHovered();
    }
    /// Reports whether decrement is pointer-hovered.
    public boolean isDecrementHovered() {
        return stepper.isDecrementHovered();
    }
    /// Returns icon-button animation progress.
    public float getAnimationProgress() {
        return stepper.getAnimationProgress();
    }
}
