/*
 * Receives fixed-choice intents; of wraps a plain Consumer in the shared list consumer adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface FixedChoiceHandler
{
	void handle( FixedChoiceIntent intent );

	static FixedChoiceHandler of( Consumer<? super FixedChoiceIntent> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
