/*
 * Control action that swaps the selection handler on a line chart or a virtual list, whichever the
 * constructor set. Every path returns UNCHANGED. Whether a swap happened shows instead in
 * `isLocked`, which turns false once a different handler has been installed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class SetSelectionHandlerCommand extends ControlAction {

	private final ChartCommandListener handler;

	/**
	 * Set only by `computeResult` after a real swap; nothing resets it to false.
	 */
	private boolean changed;

	SetSelectionHandlerCommand(final LineChart chart, final ChartCommandListener handler) {
		super();
		this.chart = Objects.requireNonNull(chart);
		this.handler = handler;
		this.list = null;
		this.listHandler = null;
	}

	/** The same swap for a virtual list's selection handler. */
	SetSelectionHandlerCommand(final VirtualList list, final SelectionHandler handler) {
		super();
		this.chart = null;
		this.handler = null;
		this.list = Objects.requireNonNull(list);
		this.listHandler = handler;
	}

	@Override
	public Outcome computeResult() {
		if (this.list != null) {
			// Handlers are compared by identity, so only the exact same instance skips the swap.
			if (this.list.selectionHandler == this.listHandler) {
				return Outcome.UNCHANGED;
			}
			this.list.selectionHandler = this.listHandler;
			this.changed = true;
			return Outcome.UNCHANGED;
		}
		if (this.chart.selectionHandler == this.handler) {
			return Outcome.UNCHANGED;
		}
		this.chart.selectionHandler = this.handler;
		this.changed = true;
		return Outcome.UNCHANGED;
	}

	@Override
	public boolean isLocked() {
		// Before `computeResult` runs, or when the handler was already in place, the command
		// reports itself locked.
		return !this.changed;
	}

	final LineChart chart;

	final VirtualList list;

	private final SelectionHandler listHandler;

}
