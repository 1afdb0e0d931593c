package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

import java.util.Objects;

/**
 * A value recorded for one part's control, which can later be compared with what the control
 * reports or written back to it.
 *
 * @param <C> the control type the part declares
 * @param <T> the stored value type
 */
final class Binding<C, T> {
	/**
	 * All four fields are fixed at construction. The value is the reading taken then, not a live
	 * one.
	 */
	private final PartDeclaration<C> target;
	private final C control;
	private final ValueCodec<C, T> codec;
	private final T value;

	Binding(PartDeclaration<C> target, C control, ValueCodec<C, T> codec, T value) {
		this.target = target;
		this.control = control;
		this.codec = codec;
		this.value = value;
	}

	PartDeclaration<C> getTarget() {
		return target;
	}

	/**
	 * Whether the control currently reports this binding's value.
	 */
	boolean matches() {
		// Objects.equals makes a null reading match a null value.
		return Objects.equals(codec.read(control), value);
	}

	/**
	 * Writes the value unless the control already reports it.
	 */
	void apply(UiBatch batch) {
		// An equal value is not written, so no needless change goes into the batch.
		if (Objects.equals(codec.read(control), value)) {
			return;
		}
		codec.apply(batch, control, value);
	}
}
