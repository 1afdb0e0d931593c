/*
 * Step that applies an optional choice to a builder; its outcome is ENABLED_PRESENTATION instead
 * of the checkable default.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Optional;

final class Defaults extends ControlStep {

	private final Optional<Choice> choice;

	Defaults(Optional<Choice> choice) {
		this.choice = choice;
	}

	@Override
	ControlBuilder apply(ControlBuilder builder) {
		return builder.withChoice(choice);
	}

	@Override
	Outcome getDefault() {
		return Command.ENABLED_PRESENTATION;
	}
}
