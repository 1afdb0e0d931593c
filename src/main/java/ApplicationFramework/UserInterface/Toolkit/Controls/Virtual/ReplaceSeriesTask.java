package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Installs a replacement series on a line chart when the write runs. */
final class ReplaceSeriesTask extends ControlAction {

    final LineChart chart;
    private final VirtualMetrics replacement;

    ReplaceSeriesTask(LineChart chart, VirtualMetrics replacement) {
        this.chart = Objects.requireNonNull(chart);
        this.replacement = Objects.requireNonNull(replacement, "replacement");
    }

    @Override
    protected Outcome computeResult() {
        return chart.applySeries(replacement);
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
