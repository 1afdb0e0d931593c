/*
 * LabelMenuItem variant whose dispatchKey passes the event to the control's onKeyWordEnd handler
 * and returns that result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class IconSkinFamily extends LabelMenuItem {
    IconSkinFamily(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected ActionResult dispatchKey(BaseControl control, InputEvent event) {
        return control.onKeyWordEnd(event);
    }
}
