package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;

/**
 * Receives one method per {@link ValueType} domain.
 *
 */
public interface ValueVisitor<R>
	{
	/**
	 * Handles a value with no specific domain.
	 *
	 * @return the handler-defined result
	 */
	R visitNone();

	/**
	 * Handles a flag value.
	 *
	 * @return the handler-defined result
	 */
	R visitFlag();

	/**
	 * Handles a value within a range.
	 *
	 * @param minimum the smallest allowed value
	 * @param maximum the largest allowed value
	 * @return the handler-defined result
	 */
	R visitRange( long minimum, long maximum );

	/**
	 * Handles an integer value.
	 *
	 * @return the handler-defined result
	 */
	R visitInteger();

	/**
	 * Handles a text value.
	 *
	 * @return the handler-defined result
	 */
	R visitText();

	/**
	 * Handles a value chosen from a list of labels.
	 *
	 * @param labels the accepted labels
	 * @return the handler-defined result
	 */
	R visitList( List<String> labels );

	/**
	 * Handles a flag-backed value; by default handled as {@link #visitNone()}.
	 *
	 * @param negated whether the flag is negated
	 * @return the handler-defined result
	 */
	default R visitBoolean( boolean negated )
		{
		// This default lets visitors that predate this method work unchanged, treating flag-backed
		// values as having no domain.
		return visitNone();
		}
	}
