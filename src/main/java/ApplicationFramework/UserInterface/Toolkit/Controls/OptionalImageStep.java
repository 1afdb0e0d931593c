/*
 * Step that passes an optional image to the builder and keeps the base outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Optional;

final class OptionalImageStep extends ControlStep {

	private final Optional<ImageSource> image;

	OptionalImageStep(Optional<ImageSource> image) {
		this.image = image;
	}

	@Override
	ControlBuilder apply(ControlBuilder builder) {
		return builder.withImage(image);
	}
}
