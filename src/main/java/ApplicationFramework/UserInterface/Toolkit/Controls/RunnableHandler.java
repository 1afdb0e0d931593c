/*
 * Adapts a Runnable into a command handler that reports success once the action returns; if the
 * action throws, succeed is never called. resolve exposes the wrapped action.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;
import java.util.Objects;

final class RunnableHandler implements CommandHandler, ValueSource {

	private final Runnable action;

	@Override
	public Object resolve() {
		return action;
	}

	RunnableHandler(Runnable action) {
		this.action = Objects.requireNonNull(action, "action");
	}

	@Override
	public void handle(CommandExecution invocation) {
		action.run();
		invocation.succeed();
	}
}
