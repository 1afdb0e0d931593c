/*
 * Forwards handling to another command handler and exposes that handler through resolve.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

final class WrappedHandler implements CommandHandler, ValueSource {

	private final CommandHandler handler;

	@Override
	public Object resolve() {
		return handler;
	}

	WrappedHandler(CommandHandler handler) {
		this.handler = handler;
	}

	@Override
	public void handle(CommandExecution invocation) {
		// Exceptions from the wrapped handler propagate unchanged.
		handler.handle(invocation);
	}
}
