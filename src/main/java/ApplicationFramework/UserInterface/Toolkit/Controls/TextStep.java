/*
 * Step that sets a control's text and optional access key on a builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

final class TextStep extends ControlStep {

	private final Optional<String> text;

	private final Optional<AccessKey> options;

	private TextStep(Optional<String> text,
			Optional<AccessKey> options) {
		this.text = text;
		this.options = options;
	}

	static TextStep of(CharSequence value, Optional<AccessKey> options) {
		// The value is turned into a String when the step is created, so later changes to a
		// mutable CharSequence do not reach the step.
		Optional<String> text = Optional.of(Objects.requireNonNull(value, "value").toString());
		ControlBuilder.create().withText(text, options);
		return new TextStep(text, options);
	}

	@Override
	ControlBuilder apply(ControlBuilder builder) {
		return builder.withText(text, options);
	}
}
