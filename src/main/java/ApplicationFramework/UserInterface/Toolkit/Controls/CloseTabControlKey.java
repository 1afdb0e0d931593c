/*
 * CLOSE_TAB key: dispatch goes to the control's onKeyCloseTab, and input matching always refuses.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** CLOSE_TAB 不經一般的輸入比對。 */
public class CloseTabControlKey extends ControlKey {
    protected CloseTabControlKey(String name, int ordinal) { super(name, ordinal); }

    @Override
    protected ActionResult dispatchKey(BaseControl control, InputEvent input) { return control.onKeyCloseTab(input); }

    /**
     * Because this returns false for every input, handleContentKeyWithState answers unhandled for
     * CLOSE_TAB whatever is pressed.
     */
    @Override
    boolean matchesInput(InputEvent input) { return false; }
}
