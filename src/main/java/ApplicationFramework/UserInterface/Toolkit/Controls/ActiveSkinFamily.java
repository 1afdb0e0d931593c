/*
 * ControlKey variant whose dispatchKey passes the input event to the control's onKeyUndo handler
 * and returns that result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class ActiveSkinFamily extends ControlKey {

    protected ActiveSkinFamily(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected ActionResult dispatchKey(BaseControl control, InputEvent event) {
        return control.onKeyUndo(event);
    }

}
