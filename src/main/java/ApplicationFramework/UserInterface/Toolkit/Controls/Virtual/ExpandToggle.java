/*
 * Replaces a bar chart's activation handler with a given one as a control action. computeResult
 * reports CHANGED only when the new handler is a different reference from the installed one, and
 * isLocked reports locked unconditionally.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ExpandToggle extends ControlAction {
    final VirtualBarChart chart;

    private final ActivationEventHandler handler;

    ExpandToggle(VirtualBarChart chart, ActivationEventHandler handler) {
        this.chart = Objects.requireNonNull(chart);
        this.handler = handler;
    }

    @Override
    protected boolean isLocked() {
        return true;
    }

    @Override
    protected Outcome computeResult() {
        // Identity comparison: passing the handler already installed leaves the chart untouched
        // and yields UNCHANGED.
        if (chart.activationHandler == handler) return Outcome.UNCHANGED;
        chart.activationHandler = handler;
        return Outcome.CHANGED;
    }
}
