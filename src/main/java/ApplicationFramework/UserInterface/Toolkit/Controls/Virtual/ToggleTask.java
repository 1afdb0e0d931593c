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
        // When the chart is not running, the ticker is stopped. Otherwise the ticker is started
        // and a tick is scheduled. Both paths request a refresh.
        if (!this.chart.isRunning()) {
            this.chart.ticker.stop();
            return Outcome.refresh;
        }
        this.chart.ticker.start();
        this.chart.scheduleTick();
        return Outcome.refresh;
    }

}
