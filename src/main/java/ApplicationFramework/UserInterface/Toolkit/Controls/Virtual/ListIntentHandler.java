package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface ListIntentHandler
{

	void handle( ListIntent intent );

	/**
	 * Adapts a consumer so that a lambda can act as the handler.
	 */
	static ListIntentHandler of( Consumer<? super ListIntent> consumer )
	{
		return new VirtualListConsumerAdapter( consumer );
	}
}
