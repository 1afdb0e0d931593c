/*
 * Deferred delivery of one selection payload to a chart command listener. `run` passes the payload
 * to the listener, while `resolve` returns the listener rather than the payload.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;
import java.util.Objects;

final class SelectionEvent implements ValueSource, Runnable {

	private final ChartCommandListener handler;

	private final SelectionPayload payload;

	/**
	 * Both arguments must be non-null, so a missing listener fails here rather than when the event
	 * runs.
	 */
	SelectionEvent(final ChartCommandListener handler, final SelectionPayload payload) {
		this.handler = Objects.requireNonNull(handler, "handler");
		this.payload = Objects.requireNonNull(payload, "intent");
	}

	@Override
	public Object resolve() {
		return this.handler;
	}

	@Override
	public void run() {
		this.handler.accept(this.payload);
	}
}
