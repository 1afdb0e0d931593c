/*
 * Write action that installs a new activation handler on a BreadcrumbBar when it runs.
 * computeResult replaces the bar's handler only when the new one differs by identity, and always
 * returns NONE. isLocked stays true until such a replacement has actually happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetActivationHandlerAction extends ControlAction {
    private final BarEventListener activationHandler;
    final BreadcrumbBar breadcrumbBar;

    private boolean activated;

    SetActivationHandlerAction(final BreadcrumbBar breadcrumbBar, final BarEventListener activationHandler) {
        this.breadcrumbBar = breadcrumbBar;
        this.activationHandler = activationHandler;
    }

    @Override
    protected Outcome computeResult() {
        if (breadcrumbBar.activationHandler == activationHandler) {
            return Outcome.NONE;
        }
        breadcrumbBar.activationHandler = activationHandler;
        activated = true;
        return Outcome.NONE;
    }

    @Override
    protected boolean isLocked() {
        return !activated;
    }
}
