/*
 * Locked control action that installs a chart's action handler. It reports UNCHANGED when that
 * same instance is already set, and CHANGED after swapping it in.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class SetActionHandlerCommand extends ControlAction {

	private final ChartEventListener handler;

	SetActionHandlerCommand(final LineChart chart, final ChartEventListener handler) {
		super();
		this.chart = Objects.requireNonNull(chart);
		// No null check here, so a null handler is stored as given.
		this.handler = handler;
	}

	@Override
	protected Outcome computeResult() {
		// Identity comparison: an equal but distinct handler still counts as a change.
		if (this.chart.actionHandler == this.handler) {
			return Outcome.UNCHANGED;
		}
		this.chart.actionHandler = this.handler;
		return Outcome.CHANGED;
	}

	@Override
	protected boolean isLocked() {
		return true;
	}

	final LineChart chart;

}
