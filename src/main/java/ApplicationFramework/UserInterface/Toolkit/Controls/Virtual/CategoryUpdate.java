/*
 * Control action that installs a bar handler into the chart's rangeHandler field. It reports
 * update only when the new handler differs from the current one by identity.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class CategoryUpdate extends ControlAction {

    final VirtualBarChart chart;
    private final BarConsumer action;
    private boolean done;

    CategoryUpdate(VirtualBarChart chart, BarConsumer action) {
        super();
        this.chart = Objects.requireNonNull(chart);
        this.action = action;
    }

    @Override
    protected Outcome computeResult() {
        // The same instance, including null on both sides, means nothing to do. In that case done
        // stays false, so isLocked keeps returning true.
        if (this.chart.rangeHandler == this.action) {
            return Outcome.none;
        }
        this.chart.rangeHandler = this.action;
        this.done = true;
        return Outcome.update;
    }

    @Override
    protected boolean isLocked() {
        return !this.done;
    }

}
