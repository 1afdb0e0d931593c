package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * How a control currently stands towards the user.
 *
 * @param focusable whether the control can take focus
 * @param focusVisible whether the control has focus and shows it
 * @param hovered whether the pointer is over the control
 * @param selected whether the control is the selected one of its group
 */
public record InteractionState(boolean focusable, boolean focusVisible, boolean hovered, boolean selected) {

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isFocusVisible() {
        return focusVisible;
    }
}
