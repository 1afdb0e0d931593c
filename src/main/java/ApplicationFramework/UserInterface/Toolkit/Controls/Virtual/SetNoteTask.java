package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * Replaces a line chart's note shown while the series has values. The chart measures this text, so a change asks for layout as
 * well as paint and semantics.
 */
final class SetNoteTask extends ControlAction {

    final LineChart chart;
    private final TextSource text;
    private boolean changed;

    SetNoteTask(LineChart chart, TextSource text) {
        this.chart = Objects.requireNonNull(chart);
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    protected Outcome computeResult() {
        String label = LineChart.textOf(text);
        chart.noteText = text;
        // Only the rendered label decides: a new source with the same text changes nothing.
        if (label.equals(chart.noteLabel)) {
            return Outcome.NONE;
        }
        chart.noteLabel = label;
        changed = true;
        return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    @Override
    protected boolean isLocked() {
        return !changed;
    }
}
