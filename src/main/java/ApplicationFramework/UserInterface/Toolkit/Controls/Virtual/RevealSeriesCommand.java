/*
 * Control action with two targets. For a virtual list it delegates to `selectSemantic` with the
 * stored key. For a line chart it finishes or restarts the chart's hover tracker, depending on
 * whether the host is busy.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class RevealSeriesCommand extends ControlAction {

	RevealSeriesCommand(final LineChart chart) {
		super();
		this.chart = Objects.requireNonNull(chart);
		this.list = null;
		// The key is not read on the chart path.
		this.key = 0L;
	}

	/** Scrolls a virtual list so the row with {@code key} is the first visible row. */
	RevealSeriesCommand(final VirtualList list, final long key) {
		super();
		this.chart = null;
		this.list = Objects.requireNonNull(list);
		this.key = key;
	}

	@Override
	protected Outcome computeResult() {
		if (this.list != null) {
			return this.list.selectSemantic(this.key);
		}
		// When the host is idle the tracker is finished. Otherwise the tracker restarts and the
		// chart animation starts. Both chart paths report DONE.
		if (!this.chart.isHostBusy()) {
			this.chart.hoverTracker.finish();
			return Outcome.DONE;
		}
		this.chart.hoverTracker.restart();
		this.chart.startAnimation();
		return Outcome.DONE;
	}

	final LineChart chart;

	final VirtualList list;

	private final long key;

}
