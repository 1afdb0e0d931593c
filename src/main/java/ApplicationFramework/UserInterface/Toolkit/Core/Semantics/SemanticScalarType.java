/*
 * Abstract scalar types that validate and convert raw property values through coerce, with shared
 * constants for each supported kind and lookup by name. Subclasses implement coerce and report
 * rejected values with rejectValue; cast, acceptInt and acceptLong all route through coerce.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.Objects;

public abstract class SemanticScalarType<T> extends NamedOrdinal {
    public static final SemanticScalarType<Boolean> BOOLEAN = new SemanticBooleanScalarType("BOOLEAN", 0);
    public static final SemanticScalarType<Integer> INTEGER = new IntegerScalarType();
    public static final SemanticScalarType<Long> LONG = new LongValueType();
    public static final SemanticScalarType<String> STRING = new StringValueType("STRING", 3);
    public static final SemanticScalarType<SemanticId> SEMANTIC_ID = new KeyValueType("SEMANTIC_ID", 4);
    public static final SemanticScalarType<KeySequence> ACTION = new KeySequenceValueType();
    /** The names the property keys and codecs use for the constants above. */
    public static final SemanticScalarType<SemanticId> ELEMENT_ID = SEMANTIC_ID;
    public static final SemanticScalarType<KeySequence> KEY_SEQUENCE = ACTION;
    public static final SemanticScalarType<SemanticId> TEXT = SEMANTIC_ID;

    /**
     * Lists only the six primary constants, so parse matches their names and the alias fields add
     * no entries of their own.
     */
    private static final SemanticScalarType<?>[] VALUES = {
            BOOLEAN,
            INTEGER,
            LONG,
            STRING,
            SEMANTIC_ID,
            ACTION
    };

    protected SemanticScalarType(String name, int ordinal) {
        super(name, ordinal);
    }

    public abstract T coerce(Object value);

    public T cast(Object value) {
        return coerce(value);
    }

    /**
     * Boxes the int and runs coerce only for its check, discarding the result; a type that rejects
     * Integer throws IllegalArgumentException.
     */
    public void acceptInt(int value) {
        coerce(value);
    }

    /**
     * Same check as acceptInt, applied to a boxed Long.
     */
    public void acceptLong(long value) {
        coerce(value);
    }

    public static SemanticScalarType<?>[] values() {
        return VALUES.clone();
    }

    public static SemanticScalarType<?> parse(String value) {
        for (SemanticScalarType<?> candidate : VALUES) {
            if (candidate.name().equals(value)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException("Unknown semantic scalar type: " + value);
    }

    /**
     * Builds the exception naming this type and the rejected value's class but does not throw it;
     * callers throw it themselves. A null value throws NullPointerException here instead.
     */
    protected final IllegalArgumentException rejectValue(Object value) {
        Objects.requireNonNull(value, "semantic property value");
        String actual = value.getClass().getName();
        String expected = name();
        return new IllegalArgumentException(
                "semantic scalar " + expected + " does not accept " + actual);
    }

    protected final IllegalArgumentException typeMismatch(Object value) {
        return rejectValue(value);
    }
}
