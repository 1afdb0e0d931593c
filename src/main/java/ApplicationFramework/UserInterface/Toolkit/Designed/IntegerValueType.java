package ApplicationFramework.UserInterface.Toolkit.Designed;

/** The integer value kind: one decimal word, such as {@code 120} or {@code -3}. */
class IntegerValueType extends ValueType<Long> {

    IntegerValueType() {
        this("integer", 1);
    }

    /** For integer kinds with further rules, which override {@link #validate}. */
    protected IntegerValueType(String name, int ordinal) {
        super(name, ordinal, Long.class);
    }

    @Override
    public Long parse(PropertyValue value) {
        if (value.tokens().size() != 1) {
            throw new IllegalArgumentException("expected an integer");
        }
        long parsed;
        try {
            parsed = Long.parseLong(value.tokens().getFirst());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("expected an integer");
        }
        validate(parsed);
        return parsed;
    }

    @Override
    public String format(Long value) {
        validate(value);
        return value.toString();
    }

    @Override
    public <R> R accept(ValueVisitor<R> visitor) {
        return visitor.visitInteger();
    }
}
