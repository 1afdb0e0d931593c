package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * A ControlKey whose dispatch goes to the control's Tab handler and to the content's
 * key-press outcome.
 */
public class PassiveSkinFamily extends ControlKey {

   protected PassiveSkinFamily(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   protected ActionResult dispatchKey(BaseControl control, InputEvent event) {
      return control.onKeyTab(event);
   }

   @Override
   protected Outcome dispatchContentKey(ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent content, InputEvent event) {
      return content.keyPressOutcome(event);
   }

   /**
    * Always false, so no input event is ever matched to this key.
    */
   @Override
   boolean matchesInput(InputEvent event) {
      return false;
   }

}
