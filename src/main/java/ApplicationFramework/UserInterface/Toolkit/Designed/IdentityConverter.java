package ApplicationFramework.UserInterface.Toolkit.Designed;

/** Passes values through unchanged, for values already in the control's own form. */
final class IdentityConverter<T> extends Converter<T, T> {
	@Override
	T encode(T value) {
		return value;
	}

	@Override
	ConversionResult<T> decode(T value) {
		// Always succeeds, because the value is already in the program's form.
		return ConversionResult.ofValue(value);
	}
}
