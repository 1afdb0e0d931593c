/*
 * Links a horizontal slider's whole-number value to the design's slider value property, for the
 * initial value, reading and writing.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/**
 * Codec for a horizontal slider's whole-number value.
 */
final class LongValueCodec extends ValueCodec<HorizontalSlider, Long> {
	/**
	 * Records the value as the part's initial slider value in the bindings.
	 */
	@Override
	void write(
		DesignBindingsBuilder bindings, PartDeclaration<HorizontalSlider> part,
		Long value
	) {
		bindings.initial(part, ApplicationFramework.UserInterface.Toolkit.Designed.HorizontalSlider.value, value);
	}

	/**
	 * Returns what the slider reports now.
	 */
	@Override
	Long read(HorizontalSlider control) {
		return control.getValue();
	}

	/**
	 * Sets the value through the slider, in the given batch.
	 */
	@Override
	void apply(UiBatch batch, HorizontalSlider control, Long value) {
		control.setValue(batch, value);
	}
}
