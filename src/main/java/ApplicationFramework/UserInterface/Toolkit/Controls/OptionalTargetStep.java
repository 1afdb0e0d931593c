/*
 * Step that passes an optional shortcut target to the builder and keeps the base outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Optional;

final class OptionalTargetStep extends ControlStep {

	private final Optional<CommandTarget> target;

	OptionalTargetStep(Optional<CommandTarget> target) {
		this.target = target;
	}

	@Override
	ControlBuilder apply(ControlBuilder builder) {
		return builder.withTarget(target);
	}
}
