package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/**
 * Event receiver for a table cell editor's intent events.
 */
public interface IntentEventHandler
{
	/**
	 * Handles one editor-intent event.
	 *
	 * @param intentEvent the event
	 */
	void handle(IntentEvent intentEvent);

	/**
	 * Adapts a consumer to the editor-event receiver type.
	 *
	 * @param handler consumer receiving every event
	 * @return receiver delegating to the consumer
	 */
	static IntentEventHandler of(Consumer<? super IntentEvent> handler)
	{
		// Wraps the consumer so it can be used wherever an IntentEventHandler is expected.
		return new VirtualListConsumerAdapter(handler);
	}
}
