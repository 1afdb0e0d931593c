package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Replaces a line chart's note shown while the series has values. */
final class SetNoteTask extends ChartTextTask {

    SetNoteTask(LineChart chart, TextSource text) {
        super(chart, text);
    }

    @Override
    String shownLabel() {
        return chart.noteLabel;
    }

    @Override
    void store(TextSource source, String label) {
        chart.noteText = source;
        chart.noteLabel = label;
    }
}
