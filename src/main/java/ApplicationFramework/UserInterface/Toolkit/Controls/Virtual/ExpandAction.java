/*
 * Disclosure action for an expandable row that is not yet expanded; select returns the expand
 * marker from the given images.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;

final class ExpandAction extends DisclosureAction {

    ExpandAction(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    ActionResult select(DisclosureImages images) {
        return images.expandMarker();
    }

}
