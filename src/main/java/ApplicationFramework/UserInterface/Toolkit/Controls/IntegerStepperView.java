package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Renderer-facing state view for {@link IntegerStepper}. */
public final class IntegerStepperView extends ControlSkinView {
    /**
     * Only the stepper reference is held. Every accessor reads it at call time, so a view never
     * goes stale and needs no refresh.
     */
    private final IntegerStepper stepper;

    /**
     * Package-private: views are created inside this package, one per stepper.
     */
    IntegerStepperView(IntegerStepper stepper) {
        super(stepper);
        this.stepper = stepper;
    }

    /** Returns the current integer value. */
    public long value() {
        return stepper.getValue();
    }

    /** Returns the configured integer range. */
    public IntegerRange range() {
        return stepper.getRange();
    }

    /** Returns the stepper label. */
    public String label() {
        return stepper.getDisplayText();
    }

    /** Returns the stepper text style for renderers. */
    public TextSource textStyle() {
        return stepper.getStyledText();
    }

    /** Returns the stepper bounds in component coordinates. */
    public Rect bounds() {
        return stepper.getUpButtonBounds();
    }

    /** Returns the bounds available to skin content. */
    public Rect contentBounds() {
        return stepper.getDownButtonBounds();
    }

    /** Returns whether the increment button is pressed. */
    public boolean isIncrementPressed() {
        return stepper.isIncrementPressed();
    }

    /** Returns whether the decrement button is pressed. */
    public boolean isFocused() {
        return stepper.isDecrementPressed();
    }

    /** Returns whether the increment button is hovered. */
    public boolean isIncrementHovered() {
        return stepper.isIncrementHovered();
    }

    /** Returns whether the decrement button is hovered. */
    public boolean isPressed() {
        return stepper.isDecrementHovered();
    }

    /** Returns the stepper's current progress value. */
    public float opacity() {
        // The stepper's float is passed through as is, with no clamping in this view.
        return stepper.getProgress();
    }
}
