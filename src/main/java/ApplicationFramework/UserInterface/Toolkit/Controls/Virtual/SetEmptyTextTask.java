package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Replaces a line chart's text shown while the series has no values. */
final class SetEmptyTextTask extends ChartTextTask {

    SetEmptyTextTask(LineChart chart, TextSource text) {
        super(chart, text);
    }

    @Override
    String shownLabel() {
        return chart.emptyLabel;
    }

    @Override
    void store(TextSource source, String label) {
        chart.emptyText = source;
        chart.emptyLabel = label;
    }
}
