package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * A value that Java code supplies and that markup cannot parse.
 */
class JavaOnlyValueType<T> extends ValueType<T>
	{
	/**
	 * Creates the value.
	 * @param name      the stable value kind name
	 * @param valueType the Java type the property holds
	 */
	JavaOnlyValueType( String name, Class<T> valueType )
		{
		// Every Java-only kind, handler kinds included, shares ordinal 10.
		super( name, 10, valueType );
		}

	@Override
	public boolean isParsable()
		{
		return false;
		}

	@Override
	public T parse( PropertyValue value )
		{
		// Always throws, because isParsable() is false and markup has no form for this value.
		throw new IllegalArgumentException( "supply this value in Java" );
		}

	@Override
	public String format( T value )
		{
		// Fixed placeholder text, so listings can still show a property that has no textual form.
		return "Set in Java";
		}
	}
