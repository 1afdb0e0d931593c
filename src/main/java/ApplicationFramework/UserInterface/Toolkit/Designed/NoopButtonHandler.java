package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;

/* do-nothing default for a button's Java callback; the design compares against this instance */
final class NoopButtonHandler implements ActionHandler {
    /**
     * Ignores the event. A button still holding this instance counts as having no callback.
     */
    @Override public void accept(EmptyRecord event) {}
}
