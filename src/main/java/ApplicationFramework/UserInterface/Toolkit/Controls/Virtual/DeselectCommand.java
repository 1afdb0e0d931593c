package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class DeselectCommand extends ControlAction {

	/**
	 * Command whose result is whatever LineChart.deselect reports.
	 */
	DeselectCommand(final LineChart chart) {
		super();
		this.chart = Objects.requireNonNull(chart);
	}

	@Override
	protected Outcome computeResult() {
		return this.chart.deselect();
	}

	@Override
	protected boolean isLocked() {
		return true;
	}

	final LineChart chart;

}
