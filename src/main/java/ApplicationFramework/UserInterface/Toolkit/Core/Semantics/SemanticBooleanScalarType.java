/*
 * Scalar type accepting only Boolean values: coerce returns a Boolean unchanged, while any other
 * value, or null, makes asBoolean throw through rejectValue.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

public class SemanticBooleanScalarType extends SemanticScalarType {
    protected SemanticBooleanScalarType(String name, int ordinal) {
        super(name, ordinal);
    }

    public Boolean asBoolean(Object value) {
        if (value instanceof Boolean b) {
            return b;
        }
        throw rejectValue(value);
    }

    @Override
    public Object coerce(Object value) {
        return asBoolean(value);
    }
}
