package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

final class KeySequenceValueType extends SemanticScalarType {
    KeySequenceValueType() {
        super("KEY_SEQUENCE", 5);
    }

    /**
     * Returns the value as a key sequence, rejecting values of any other type.
     */
    public KeySequence coerceKeySequence(Object value) {
        // Any other type, and null, falls through to typeMismatch; arrays and lists are not
        // converted.
        if (value instanceof KeySequence keySequence) {
            return keySequence;
        }
        throw typeMismatch(value);
    }

    @Override
    public Object coerce(Object value) {
        return coerceKeySequence(value);
    }
}
