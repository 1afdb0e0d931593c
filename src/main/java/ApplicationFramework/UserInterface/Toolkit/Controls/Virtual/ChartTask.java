/*
 * Control action that delegates to the chart's applyPending and returns that outcome unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class ChartTask extends ControlAction {

    final VirtualBarChart chart;

    ChartTask(VirtualBarChart chart) {
        super();
        this.chart = Objects.requireNonNull(chart);
    }

    @Override
    protected Outcome computeResult() {
        return this.chart.applyPending();
    }

    @Override
    protected boolean isLocked() {
        // Always locked, unlike the handler-swapping actions, whose lock lifts once they change
        // something.
        return true;
    }

}
