package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Receives the content updates of a {@link ToggleButton2}.
 */
public interface ContentUpdater
{
	/**
	 * Receives the update {@code newContent}.
	 */
	void accept(ToggleChange newContent);
	
	/**
	 * Adapts a plain consumer of updates into a content updater.
	 */
	static ContentUpdater fromConsumer(Consumer<? super ToggleChange> consumer)
	{
		// Each call creates a new adapter. Two adapters over one consumer are distinct and count
		// as different updaters.
		return new ConsumerAdapter(consumer);
	}
	
}
