package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Selects a line chart's point by key when the write runs, without notifying the handler. */
final class SelectPointTask extends ControlAction {

    final LineChart chart;
    private final long key;

    SelectPointTask(LineChart chart, long key) {
        this.chart = Objects.requireNonNull(chart);
        this.key = key;
    }

    @Override
    protected Outcome computeResult() {
        return chart.selectKey(key);
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
