/*
 * Deferred delivery of one action payload to a chart event listener. `run` hands the stored
 * payload to the handler, and `resolve` exposes the handler itself as the task's value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;
import java.util.Objects;

final class ChartActionTask implements ValueSource, Runnable {

	private final ChartEventListener handler;

	private final ActionPayload payload;

	ChartActionTask(final ChartEventListener handler, final ActionPayload payload) {
		this.handler = Objects.requireNonNull(handler, "handler");
		this.payload = Objects.requireNonNull(payload, "intent");
	}

	/**
	 * Returns the listener, not the payload, so callers see the task as standing for its handler.
	 */
	@Override
	public Object resolve() {
		return this.handler;
	}

	@Override
	public void run() {
		this.handler.accept(this.payload);
	}
}
