package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * Replaces the text a bar chart announces while it shows no bars. The accessible text is derived
 * from it as the constructor derives it.
 */
final class EmptyTextUpdate extends ControlAction {

    final VirtualBarChart chart;
    private final TextSource text;
    private boolean changed;

    EmptyTextUpdate(VirtualBarChart chart, TextSource text) {
        this.chart = Objects.requireNonNull(chart);
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    protected Outcome computeResult() {
        String announced = VirtualBarChart.textOf(text);
        chart.emptyValueText = text;
        // A new source with the same text changes nothing that is shown or announced.
        if (announced.equals(chart.accessibleText)) {
            return Outcome.NONE;
        }
        chart.accessibleText = announced;
        changed = true;
        return Outcome.CHANGED;
    }

    @Override
    protected boolean isLocked() {
        return !changed;
    }
}
