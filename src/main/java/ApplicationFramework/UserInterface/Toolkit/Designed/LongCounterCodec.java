/*
 * Links an integer stepper's whole-number value to the design's stepper value property, for the
 * initial value, reading and writing.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/**
 * Codec for an integer stepper's whole-number value.
 */
final class LongCounterCodec extends ValueCodec<IntegerStepper, Long> {
	/**
	 * Records the value as the part's initial stepper value in the bindings.
	 */
	@Override
	void write(
		DesignBindingsBuilder bindings, PartDeclaration<IntegerStepper> part,
		Long value
	) {
		bindings.initial(part, ApplicationFramework.UserInterface.Toolkit.Designed.IntegerStepper.value, value);
	}

	/**
	 * Returns what the stepper reports now.
	 */
	@Override
	Long read(IntegerStepper control) {
		return control.getValue();
	}

	/**
	 * Sets the value through the stepper, in the given batch.
	 */
	@Override
	void apply(UiBatch batch, IntegerStepper control, Long value) {
		control.setValue(batch, value);
	}
}
