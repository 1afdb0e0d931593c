package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/** Codec for a text field's whole text. */
final class TextCodec extends ValueCodec<TextField, String> {
	@Override
	void write(
		DesignBindingsBuilder bindings, PartDeclaration<TextField> part,
		String value
	) {
		// The design's TEXT property holds a TextValue, so the plain string is wrapped first.
		TextValue text = TextValue.literal(value);
		bindings.initial(part, TextFieldDesign.TEXT, text);
	}

	@Override
	String read(TextField control) {
		return control.getText();
	}

	@Override
	void apply(UiBatch batch, TextField control, String value) {
		// Text longer than the field holds is refused.
		int length = value.length();
		int limit = control.getMaximumCharacterCount();
		if (length > limit) {
			throw new IllegalArgumentException(
				"a text of " + length
					+ " characters is longer than the " + limit
					+ " text field " + control.getId() + " holds"
			);
		}
		// Reached only when the text fits; a text exactly as long as the limit is accepted.
		control.setText(batch, value);
	}
}
