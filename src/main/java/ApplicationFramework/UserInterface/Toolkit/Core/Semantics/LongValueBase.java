package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/** Base for 64-bit integer semantic value types. */
public class LongValueBase extends SemanticScalarType {
    protected LongValueBase(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns the value as a long integer, rejecting values of any other type.
     */
    public Long coerceLong(Object value) {
        // Exact type only: an Integer 5 is rejected rather than widened to 5L, and null is
        // rejected too.
        if (value instanceof Long longValue) {
            return longValue;
        }
        throw typeMismatch(value);
    }

    /**
     * Generic entry point, delegating to the same exact-type check.
     */
    @Override
    public Object coerce(Object value) {
        return coerceLong(value);
    }
}
