/*
 * Locked control action that clears the selection on exactly one target, a line chart or a virtual
 * list, according to which constructor ran. The other target field stays null.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class DeselectCommand extends ControlAction {

	DeselectCommand(final LineChart chart) {
		super();
		this.chart = Objects.requireNonNull(chart);
		this.list = null;
	}

	/** Command whose result is whatever the list's clearing of its selection reports. */
	DeselectCommand(final VirtualList list) {
		super();
		this.chart = null;
		this.list = Objects.requireNonNull(list);
	}

	@Override
	protected Outcome computeResult() {
		// The list is tested first; the chart constructor leaves `list` null, so `chart.deselect`
		// runs only for a chart-built command.
		return this.list != null ? this.list.finishSelect() : this.chart.deselect();
	}

	@Override
	protected boolean isLocked() {
		return true;
	}

	final LineChart chart;

	final VirtualList list;

}
