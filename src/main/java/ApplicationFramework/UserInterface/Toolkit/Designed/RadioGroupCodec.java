/*
 * Links a radio group to a Long that is the position of the chosen button in getRadioButtons
 * order, or -1 when nothing is chosen. Reading maps the chosen semantic identifier to a position,
 * applying maps a position back to an identifier, and asElement returns the button at that
 * position.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroup;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioGroupSelection;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * Stores a radio group's choice as the position of the chosen button, or -1 when none is chosen.
 * The chosen button is found by its semantic identifier.
 */
final class RadioGroupCodec extends ValueCodec<RadioGroup, Long> {
	@Override
	void write(
		DesignBindingsBuilder bindings, PartDeclaration<RadioGroup> part,
		Long value
	) {
		bindings.initial(part, ApplicationFramework.UserInterface.Toolkit.Designed.RadioGroup.selectedIndex, value);
	}

	@Override
	Long read(RadioGroup control) {
		// With no chosen button, -1 is returned and the list is never searched.
		RadioGroupSelection state = control.getSelection();
		if (!state.hasRadioButton()) {
			return -1L;
		}
		SemanticId onButton = state.getRadioButton();
		List<RadioButton> buttons = control.getRadioButtons();
		// For example, with buttons a, b and c and b chosen, this returns 1.
		for (int position = 0, size = buttons.size();
			position < size; position++) {
			if (buttons.get(position).getSemanticId().equals(
				onButton
			)) {
				return (long) position;
			}
		}
		// Reached when the chosen identifier matches none of the group's buttons.
		throw new IllegalStateException(
			"radio group " + control.getSemanticId() + " has no chosen button"
		);
	}

	@Override
	void apply(UiBatch batch, RadioGroup control, Long value) {
		List<RadioButton> buttons = control.getRadioButtons();
		int size = buttons.size();
		// Only positions 0 to size-1 are accepted, so -1 ("none chosen") cannot be written back.
		// Applying 3 to a group of three buttons throws.
		if (value < 0 || value >= size) {
			throw new IllegalArgumentException(
				"position " + value + " is not among the " + size
					+ " buttons of " + control.getSemanticId()
			);
		}
		control.setSelectedId(
			batch, buttons.get(
				value.intValue()
			).getSemanticId()
		);
	}

	@Override
	BaseControl asElement(RadioGroup control, Long value) {
		// The value is used directly as a list index into the group's buttons.
		return control.getRadioButtons().get(value.intValue());
	}
}
