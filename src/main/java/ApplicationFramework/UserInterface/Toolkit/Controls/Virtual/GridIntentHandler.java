/*
 * Receives grid intents; of wraps a plain Consumer in the shared list consumer adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface GridIntentHandler
{
	void handle( GridIntent intent );

	static GridIntentHandler of( Consumer<? super GridIntent> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
