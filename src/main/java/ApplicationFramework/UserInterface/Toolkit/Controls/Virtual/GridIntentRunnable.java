/*
 * Pairs a grid intent with its handler. run() delivers the intent, and resolve() exposes the
 * handler as this source's value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

final class GridIntentRunnable implements ValueSource, Runnable
{
	private final GridIntentHandler handler;

	private final GridIntent intent;

	@Override
	public Object resolve()
	{
		// Returns the handler, not the intent, so two runnables with the same handler resolve to
		// the same object.
		return handler;
	}

	GridIntentRunnable( GridIntentHandler handler, GridIntent intent )
	{
		this.handler = Objects.requireNonNull( handler, "handler" );
		this.intent = Objects.requireNonNull( intent, "intent" );
	}

	@Override
	public void run()
	{
		handler.handle( intent );
	}
}
