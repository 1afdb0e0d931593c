package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * Replaces one of a line chart's texts (see {@link SetEmptyTextTask} and {@link SetNoteTask}). The
 * chart measures these texts, so a change asks for layout as well as paint and semantics.
 */
abstract class ChartTextTask extends ControlAction {

    final LineChart chart;
    private final TextSource text;
    private boolean changed;

    ChartTextTask(LineChart chart, TextSource text) {
        this.chart = Objects.requireNonNull(chart);
        this.text = Objects.requireNonNull(text, "text");
    }

    /** The label the chart shows for this text. */
    abstract String shownLabel();

    /** Stores the text's source and the label it renders to in the chart. */
    abstract void store(TextSource source, String label);

    @Override
    protected Outcome computeResult() {
        String label = LineChart.textOf(text);
        // Only the rendered label decides: a new source with the same text changes nothing.
        boolean same = label.equals(shownLabel());
        store(text, label);
        if (same) {
            return Outcome.NONE;
        }
        changed = true;
        return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    @Override
    protected boolean isLocked() {
        return !changed;
    }
}
