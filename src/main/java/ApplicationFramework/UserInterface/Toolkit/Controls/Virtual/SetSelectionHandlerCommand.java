package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class SetSelectionHandlerCommand extends ControlAction {

	private final ChartCommandListener handler;

	private boolean changed;

	SetSelectionHandlerCommand(final LineChart chart, final ChartCommandListener handler) {
		super();
		this.chart = Objects.requireNonNull(chart);
		this.handler = handler;
	}

	@Override
	public Outcome computeResult() {
		// Reference comparison: the same handler leaves the chart untouched.
		if (this.chart.selectionHandler == this.handler) {
			return Outcome.UNCHANGED;
		}
		this.chart.selectionHandler = this.handler;
		this.changed = true;
		return Outcome.UNCHANGED;
	}

	@Override
	public boolean isLocked() {
		// Stays locked until computeResult has swapped in a different handler.
		return !this.changed;
	}

	final LineChart chart;

}
