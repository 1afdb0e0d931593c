package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * Converts between a stored value and the program's value, in both directions.
 */
abstract class Converter<P, T> {
	abstract P encode(T value);

	/**
	 * decode returns a ConversionResult, so a stored value can fail to convert. encode has no such
	 * outcome.
	 */
	abstract ConversionResult<T> decode(P value);
}
