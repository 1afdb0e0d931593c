/*
 * Control action that installs a selection handler on the chart, compared by identity. It returns
 * none whether or not anything changed, so only isLocked shows that the handler was replaced.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class SourceUpdate extends ControlAction {

    final VirtualBarChart chart;
    private final SelectionHandler handler;
    private boolean done;

    SourceUpdate(VirtualBarChart chart, SelectionHandler handler) {
        super();
        this.chart = Objects.requireNonNull(chart);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        // An identical handler, including null on both sides, returns early and leaves done false.
        if (this.chart.selectionHandler == this.handler) {
            return Outcome.none;
        }
        this.chart.selectionHandler = this.handler;
        this.done = true;
        return Outcome.none;
    }

    @Override
    public boolean isLocked() {
        return !this.done;
    }

}
