package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/** Base for integer semantic value types. */
public class IntegerValueType extends SemanticScalarType {
    protected IntegerValueType(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns the value as an integer, rejecting values of any other type.
     */
    public Integer coerceInteger(Object value) {
        // Only a boxed Integer passes. A Long, a Short or a numeric String holding the same number
        // is rejected, and null fails the instanceof test as well.
        if (value instanceof Integer integerValue) {
            return integerValue;
        }
        throw typeMismatch(value);
    }

    /**
     * Generic entry point, delegating so both paths apply the same strict check.
     */
    @Override
    public Object coerce(Object value) {
        return coerceInteger(value);
    }
}
