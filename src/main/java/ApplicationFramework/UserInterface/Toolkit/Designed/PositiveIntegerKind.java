package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The integer kind with a floor of 1: zero and negative values are rejected.
 */
final class PositiveIntegerKind extends IntegerValueType
{
    PositiveIntegerKind()
    {
        super( "positive-integer", 2 );
    }

    @Override
    public void validate( Long value )
    {
        // The base checks run first, then the floor of 1.
        super.validate( value );
        if ( value <= 0L )
        {
            throw new IllegalArgumentException( "expected a positive integer" );
        }
    }

    @Override
    public <R> R accept( ValueVisitor<R> visitor )
    {
        // This range, 1 to Long.MAX_VALUE, matches the rule in validate.
        return visitor.visitRange( 1L, Long.MAX_VALUE );
    }
}
