/*
 * Receives tree intents; of wraps a plain Consumer in the shared list consumer adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface TreeIntentHandler
{
	void handle( TreeIntent intent );

	static TreeIntentHandler of( Consumer<? super TreeIntent> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
