/*
 * Receives header press events; of wraps a plain Consumer in the shared list consumer adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface CellEventHandler
{
	void handle( HeaderPressEvent event );

	static CellEventHandler of( Consumer<? super HeaderPressEvent> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
