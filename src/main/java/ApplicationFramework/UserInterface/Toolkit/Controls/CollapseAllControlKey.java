/*
 * COLLAPSE_ALL key, package-private and final, whose dispatch goes to the control's
 * onKeyCollapseAll instead of the generic onKeyDispatch.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** COLLAPSE_ALL 交給控制項自己的處理。 */
final class CollapseAllControlKey extends ControlKey {
    CollapseAllControlKey(String name, int ordinal) { super(name, ordinal); }

    @Override
    protected ActionResult dispatchKey(BaseControl control, InputEvent input) { return control.onKeyCollapseAll(input); }
}
