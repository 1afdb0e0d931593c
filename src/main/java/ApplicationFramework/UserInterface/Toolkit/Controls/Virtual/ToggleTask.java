package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class ToggleTask extends ControlAction {

    final VirtualBarChart chart;

    ToggleTask(VirtualBarChart chart) {
        super();
        this.chart = Objects.requireNonNull(chart);
    }

    @Override
    protected Outcome computeResult() {
        // When the host does not animate, the transition settles at once. Otherwise it restarts
        // and an animation frame is requested. Both paths request a refresh.
        if (!this.chart.isRunning()) {
            this.chart.pointerState.finish();
            return Outcome.refresh;
        }
        this.chart.pointerState.restart();
        this.chart.startAnimation();
        return Outcome.refresh;
    }

}
