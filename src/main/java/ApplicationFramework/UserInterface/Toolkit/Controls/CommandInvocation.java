/*
 * Couples one command with its handler, the execution passed to that handler, and the state to
 * restore along with its generation. execute and restore share one flag, so whichever runs first
 * wins and the other does nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;
import java.util.Optional;

public final class CommandInvocation {

	private final Command command;

	private final long generation;

	private final CommandState previousState;

	private final CommandHandler handler;

	private final CommandExecution execution;

	private boolean executed;

	private String label = "";

	CommandInvocation(Command command, long generation,
			CommandState previousState, CommandHandler handler,
			CommandExecution execution) {
		this.command = Objects.requireNonNull(command, "command");
		// Zero and negative generations are rejected.
		if (generation <= 0) {
			throw new IllegalArgumentException(
					"application command generation must be positive");
		}
		this.generation = generation;
		this.previousState = Objects.requireNonNull(previousState, "previousState");
		this.handler = Objects.requireNonNull(handler, "handler");
		this.execution = Objects.requireNonNull(execution, "execution");
	}

	public CommandName getStatus() {
		return command.getId();
	}

	CommandHandler getHandler() {
		return handler;
	}

	Optional<SemanticId> getSemanticResult() {
		return execution.getTarget();
	}

	String getLabel() {
		return label;
	}

	void setLabel(String name) {
		label = Objects.requireNonNull(name, "name");
	}

	void execute() {
		// Only the flag is updated under the lock; the handler runs outside it.
		synchronized (this) {
			if (executed) {
				return;
			}
			executed = true;
		}
		try {
			handler.handle(this.execution);
		} catch (RuntimeException | Error ex) {
			// Marks the execution as failed with "handler-exception" before rethrowing. A failure
			// from that step is attached to the original exception as suppressed, unless it is the
			// same object.
			try {
				execution.fail("handler-exception");
			} catch (RuntimeException | Error cleanupFailure) {
				if (cleanupFailure != ex) {
					ex.addSuppressed(cleanupFailure);
				}
			}
			throw ex;
		}
	}

	void restore() {
		synchronized (this) {
			if (executed) {
				return;
			}
			executed = true;
		}
		// Hands the saved state back to the command, tagged with this invocation's generation.
		command.restoreState(generation, previousState);
	}
}
