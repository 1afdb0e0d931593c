/*
 * Disclosure action for an expanded, expandable row with a visible child; select asks the given
 * DisclosureImages for its child marker.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;

final class ChildAction extends DisclosureAction {

    ChildAction(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    ActionResult select(DisclosureImages images) {
        return images.childMarker();
    }

}
