/*
 * Control action that changes nothing, returning Outcome.NONE, and always reports itself locked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class CompletedTask extends ControlAction {
    @Override
    public Outcome computeResult() {
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
