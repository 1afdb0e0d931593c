/*
 * Receives row activations; of wraps a plain Consumer in the shared list consumer adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface ListIntentHandler
{

	void handle( RowActivation intent );

	static ListIntentHandler of( Consumer<? super RowActivation> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
