package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/** Base for element-identity semantic value types. */
public class KeyValueType extends SemanticScalarType {
    protected KeyValueType(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Returns the value as an element identity, rejecting values of any other type.
     */
    public SemanticId coerceElementId(Object value) {
        // Only a SemanticId passes. A raw number or string naming an element is rejected, as is
        // null.
        if (value instanceof SemanticId id) {
            return id;
        }
        throw typeMismatch(value);
    }

    /**
     * Generic entry point, delegating to the same element-identity check.
     */
    @Override
    public Object coerce(Object value) {
        return coerceElementId(value);
    }
}
