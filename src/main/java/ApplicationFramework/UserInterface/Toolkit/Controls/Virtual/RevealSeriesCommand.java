package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class RevealSeriesCommand extends ControlAction {

	RevealSeriesCommand(final LineChart chart) {
		super();
		this.chart = Objects.requireNonNull(chart);
	}

	@Override
	protected Outcome computeResult() {
		// When the host is not busy, the hover tracker is stopped and no animation starts. Both
		// branches report DONE.
		if (!this.chart.isHostBusy()) {
			this.chart.hoverTracker.stop();
			return Outcome.DONE;
		}
		this.chart.hoverTracker.start();
		this.chart.startAnimation();
		return Outcome.DONE;
	}

	final LineChart chart;

}
