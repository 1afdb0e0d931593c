/*
 * Disclosure action that choose returns when row is false and expanded is false; select returns
 * the parent marker from the given images.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;

final class ParentAction extends DisclosureAction {

    ParentAction(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    ActionResult select(DisclosureImages images) {
        return images.parentMarker();
    }

}
