package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * Replaces a line chart's text shown while the series has no values. The chart measures this text, so a change asks for layout as
 * well as paint and semantics.
 */
final class SetEmptyTextTask extends ControlAction {

    final LineChart chart;
    private final TextSource text;
    private boolean changed;

    SetEmptyTextTask(LineChart chart, TextSource text) {
        this.chart = Objects.requireNonNull(chart);
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    protected Outcome computeResult() {
        String label = LineChart.textOf(text);
        chart.emptyText = text;
        // Only the rendered label decides: a new source with the same text changes nothing.
        if (label.equals(chart.emptyLabel)) {
            return Outcome.NONE;
        }
        chart.emptyLabel = label;
        changed = true;
        return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    @Override
    protected boolean isLocked() {
        return !changed;
    }
}
