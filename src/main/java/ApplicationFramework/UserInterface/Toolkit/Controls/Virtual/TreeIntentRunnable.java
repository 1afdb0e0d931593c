/*
 * Pairs a tree intent with its handler. run() delivers the intent, and resolve() exposes the
 * handler as this source's value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

final class TreeIntentRunnable implements ValueSource, Runnable
{
	private final TreeIntentHandler handler;

	private final TreeIntent intent;

	@Override
	public Object resolve()
	{
		// Returns the handler rather than the intent, matching GridIntentRunnable.
		return handler;
	}

	TreeIntentRunnable( TreeIntentHandler handler, TreeIntent intent )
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
