/*
 * SelectableMenuItemBase variant whose dispatchKey passes the event to the control's onKeyUp
 * handler and returns that result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class TextSkinFamily extends SelectableMenuItemBase {

   protected TextSkinFamily(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   protected ActionResult dispatchKey(BaseControl control, InputEvent event) {
      return control.onKeyUp(event);
   }

}
