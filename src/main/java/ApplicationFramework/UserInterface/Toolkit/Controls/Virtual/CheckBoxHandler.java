/*
 * Receives check-box intents; of wraps a plain Consumer in the shared list consumer adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface CheckBoxHandler
{
	void handle( CheckBoxIntent intent );

	static CheckBoxHandler of( Consumer<? super CheckBoxIntent> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
