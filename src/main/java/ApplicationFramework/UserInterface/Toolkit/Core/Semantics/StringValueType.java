package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/** Base for string semantic value types. */
public class StringValueType extends SemanticScalarType {
    protected StringValueType(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns the value as text, rejecting values of any other type.
     */
    public String coerceString(Object value) {
        // Only String passes. Other CharSequence types, such as StringBuilder, are rejected rather
        // than converted through toString.
        if (value instanceof String text) {
            return text;
        }
        throw typeMismatch(value);
    }

    @Override
    public Object coerce(Object value) {
        return coerceString(value);
    }
}
