/*
 * Runs a command from code against an expected host and turns the command's result into an
 * outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ProgrammaticCommand extends DelegatingBase {

	private final ControlPeer expectedHost;

	private CommandResult result;

	final Command command;

	ProgrammaticCommand(Command command, ControlPeer expectedHost) {
		Objects.requireNonNull(command);
		this.command = command;
		this.expectedHost = Objects.requireNonNull(expectedHost, "expectedHost");
	}

	@Override
	public Outcome effectKind() {
		// Checks access on the host and reports the command as installed, then invokes it with no
		// modifiers and the "execute:programmatic" source.
		expectedHost.assertAccess();
		expectedHost.onInstalled(command);
		Modifiers originalModifiers = Modifiers.none();
		result = command.tryInvoke(expectedHost, null, false,
				"execute:programmatic", originalModifiers);
		return result.isSuccess()
				? Command.ENABLED_PRESENTATION
				: Outcome.REJECTED;
	}

	@Override
	public boolean isTransient() {
		// Reads the result of the last effectKind call, so effectKind must run first.
		return !result.isSuccess();
	}

	final CommandResult getResult() {
		return result;
	}
}
