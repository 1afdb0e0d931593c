package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Receives listener events. */
public interface CallbackListener
{
	/**
	 * Handles a listener event.
	 *
	 * @param event the event.
	 */
	void accept(ListenerEvent event);

	/**
	 * Wraps a consumer of listener events in the callback interface.
	 *
	 * @param consumer event consumer.
	 * @return callback wrapper.
	 */
	static CallbackListener fromConsumer(Consumer<? super ListenerEvent> consumer)
	{
		// Each call returns a new adapter around the consumer.
		return new ConsumerAdapter(consumer);
	}
}
