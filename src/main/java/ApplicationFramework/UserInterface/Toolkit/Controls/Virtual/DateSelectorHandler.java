/*
 * Receives date-selector intents; of wraps a plain Consumer in the shared list consumer adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface DateSelectorHandler
{
	void handle( DateSelectorIntent intent );

	static DateSelectorHandler of( Consumer<? super DateSelectorIntent> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
