/*
 * Package-private contract supplying a Locale, a DateSelectorValue, a PartialDate model and a
 * DateRange, plus a precision test, CharInput handling, two ActionResult states and Outcome nodes
 * tied to a PopupHandle.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Locale;

interface ControlContext {
   Locale hasSheen();

   DateSelectorValue hasGlow();

   PartialDate getModel();

   boolean supportsPrecision(DatePrecision precision);

   InputResult createRenderer(CharInput input);

   boolean isInteractive();

   ActionResult getNormalState();

   ActionResult getFocusedState();

   Outcome getRootNode();

   Outcome createNode(PopupHandle popup, PartialDate date, String text);

   void attach(PopupHandle popup);

   DateRange hasShadow();
}
