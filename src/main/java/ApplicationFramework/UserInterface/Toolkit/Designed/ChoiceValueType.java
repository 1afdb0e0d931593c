package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/**
 * A mapped value kind that also resolves a flag to one of two values.
 *
 */
@SuppressWarnings( "AbbreviationAsWordInName" )
final class ChoiceValueType<T> extends MappedValueType<T>
	{
	/** The value selected by a set flag. */
	private final T truth;

	/** The value selected by an unset flag. */
	private final T untruth;

	/**
	 * Creates one branching value.
	 *
	 * @param name      the stable value kind name
	 * @param valueType the common Java value type
	 * @param mapping   the exact source word for each Java value
	 * @param truth     the value selected by a set flag
	 * @param untruth   the value selected by an unset flag
	 */
	ChoiceValueType( String name, Class<T> valueType, Map<String, T> mapping,
			T truth, T untruth )
		{
		super( name, valueType, mapping );
		this.truth = truth;
		this.untruth = untruth;
		// The branch values are checked only after the fields are set, so an invalid branch fails
		// at construction and never at resolve.
		validate( truth );
		validate( untruth );
		}

	@Override
	boolean matches( ValueType<?> other )
		{
		// Only flag values are accepted here, not values of this kind itself. resolve then maps
		// the flag to a branch.
		return other == BOOLEAN;
		}

	@Override
	T resolve( Object raw )
		{
		// BOOLEAN.coerce throws for a non-Boolean or null raw value. Otherwise true gives truth
		// and false gives untruth.
		return BOOLEAN.coerce( raw ) ? truth : untruth;
		}
	}
