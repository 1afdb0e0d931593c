/*
 * Converts between a control's stored value and the program's value type by chaining a ValueCodec
 * with a Converter. Writes and applies encode first, reads decode afterwards, and bindings and
 * snapshots keep the raw stored value.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/**
 * Pairs a codec with a converter, so a control can be read and written in the program's value type.
 */
final class CodecBridge<C, P, T> {
	private final ValueCodec<C, P> codec;
	private final Converter<P, T> converter;

	CodecBridge(
		ValueCodec<C, P> codec, Converter<P, T> converter
	) {
		this.codec = codec;
		this.converter = converter;
	}

	void write(
		DesignBindingsBuilder bindings, PartDeclaration<C> part, T value
	) {
		codec.write(
			bindings, part, converter.encode(
				value
			)
		);
	}

	ConversionResult<T> read(C control) {
		return converter.decode(codec.read(control));
	}

	void apply(UiBatch batch, C control, T value) {
		codec.apply(batch, control, converter.encode(value));
	}

	/**
	 * The binding records the raw stored value rather than the converted one. Binding.matches can
	 * then compare it with a fresh codec read without decoding.
	 */
	Binding<C, P> createBinding(PartDeclaration<C> part, C control) {
		return new Binding<>(part, control, codec, codec.read(control));
	}

	/**
	 * The control is read only once here. The binding, the decoded value and the element all come
	 * from the same stored value, so they cannot disagree.
	 */
	ValueSnapshot<C, T> createSnapshot(PartDeclaration<C> part, C control) {
		P stored = codec.read(control);
		return new ValueSnapshot<>(
			new Binding<>(part, control, codec, stored), converter.decode(stored),
			codec.asElement(control, stored)
		);
	}
}
