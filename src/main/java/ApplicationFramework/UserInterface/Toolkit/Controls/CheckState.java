package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A check-box change handed to the check handler. {@link CheckBox} fills it with the state before
 * and after the toggle, in that order.
 */
public record CheckState(boolean checked, boolean indeterminate) {

    public boolean isChecked() {
        return checked;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }
}
