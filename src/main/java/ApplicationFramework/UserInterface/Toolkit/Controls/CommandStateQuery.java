/*
 * Reads a command's presentation data: the choice, with a caller default when it is absent, and
 * the optional description.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

final class CommandStateQuery {

	private final Command command;

	CommandStateQuery(Command command) {
		this.command = Objects.requireNonNull(command, "command");
	}

	Choice resolveOr(Choice fallback) {
		Optional<Choice> choice = command.getPresentationData().choice();
		if (choice.isPresent()) {
			// This line runs only when the choice is present, so it never throws.
			return choice.orElseThrow();
		}
		return fallback;
	}

	Optional<String> getDescription() {
		return command.getPresentationData().description();
	}
}
