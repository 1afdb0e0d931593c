/*
 * Disclosure action that choose returns when row is false and expanded is true; select returns the
 * collapse marker from the given images.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;

final class CollapseAction extends DisclosureAction {

    CollapseAction(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    ActionResult select(DisclosureImages images) {
        return images.collapseMarker();
    }

}
