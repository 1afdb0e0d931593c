/*
 * Disclosure action for entries that show no marker; select ignores the images and returns
 * ActionResult.none().
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;

final class NoneAction extends DisclosureAction {

    NoneAction(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    ActionResult select(DisclosureImages images) {
        return ActionResult.none();
    }

}
