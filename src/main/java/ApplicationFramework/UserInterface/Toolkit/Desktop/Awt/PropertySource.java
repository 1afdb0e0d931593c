package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * <p>
 * A source of property values by name.
 * </p>
 */
interface PropertySource
{

	/**
	 * Returns the value of a property.
	 *
	 * @param property The name of the property.
	 * @return Its value.
	 */
	Object getValue(String property);

}
