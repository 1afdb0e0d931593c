package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;

/**
 * The value kind of a command slot name.
 */
@SuppressWarnings( "BadImplementsClause" )
final class CommandSlotType extends ValueType<String>
	{
	@Override
	@SuppressWarnings( "BoundedWildcard" )
	public <R> R accept( ValueVisitor<R> visitor )
		{
		// Visitors see a command slot as text.
		return visitor.visitText();
		}

	@Override
	public String parse( PropertyValue value )
		{
		List<String> values = value.values();
		String head = values.getFirst();
		// A slot is exactly two values, "command" then the name. For example, ["command", "save"]
		// gives "save".
		if ( values.size() != 2 || !head.equals( "command" ) )
			{
			throw new IllegalArgumentException( "expected command slot" );
			}
		String slot = values.get( 1 );
		// The parsed name goes through the same check as Java-supplied values.
		validate( slot );
		return slot;
		}

	/**
	 * Returns the default text of a slot, which is the slot name itself.
	 *
	 * @param slot the slot name
	 * @return the slot name, unchanged
	 */
	public String normalize( String slot )
		{
		return slot;
		}

	@Override
	public String format( String slot )
		{
		// Prefixes the keyword, so "save" formats as "command save", the same word order parse
		// expects.
		return toDisplay( slot );
		}

	@Override
	public String formatDefault( String slot )
		{
		// The default text is the bare name, without the "command" keyword that format adds.
		return normalize( slot );
		}

	@Override
	public void validate( String slot )
		{
		super.validate( slot );
		// An empty slot is allowed and means no slot. FormIndex skips empty slots.
		if ( !slot.isEmpty() && !PropertyNameRules.isValidName( slot ) )
			{
			throw new IllegalArgumentException( "invalid command slot name" );
			}
		}

	/**
	 * Formats one slot name under this kind.
	 *
	 * @param slot the slot name
	 * @return the textual form
	 */
	public String toDisplay( String slot )
		{
		return "command " + slot;
		}

	/**
	 * Creates the command slot value kind.
	 */
	CommandSlotType()
		{
		// Ordinal 4 is this kind's fixed position.
		super( "command", 4, String.class );
		}
	}
