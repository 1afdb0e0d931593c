package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Backspace 交給控制項自己的處理。 */
public class BackspaceControlKey extends ControlKey {
    protected BackspaceControlKey(String name, int ordinal) { super(name, ordinal); }

    @Override
    protected ActionResult dispatchKey(BaseControl control, InputEvent input) {
        // Skips control.onKeyDispatch; this key goes to onKeyBackspace instead.
        return control.onKeyBackspace(input);
    }
}
