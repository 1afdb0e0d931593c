package ApplicationFramework.UserInterface.Toolkit.Designed;

/** The flag value kind: the word {@code true} or {@code false}. */
final class BooleanValueType extends ValueType<Boolean> {

    BooleanValueType() {
        super("flag", 0, Boolean.class);
    }

    @Override
    public Boolean parse(PropertyValue value) {
        if (value.tokens().size() == 1) {
            String word = value.tokens().getFirst();
            if (word.equals("true")) {
                return Boolean.TRUE;
            }
            if (word.equals("false")) {
                return Boolean.FALSE;
            }
        }
        throw new IllegalArgumentException("expected true or false");
    }

    @Override
    public String format(Boolean value) {
        validate(value);
        return value.toString();
    }

    @Override
    public <R> R accept(ValueVisitor<R> visitor) {
        return visitor.visitFlag();
    }
}
