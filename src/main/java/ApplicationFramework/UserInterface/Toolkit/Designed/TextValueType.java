package ApplicationFramework.UserInterface.Toolkit.Designed;

/** The plain text value kind: one quoted literal. */
final class TextValueType extends ValueType<String> {

    TextValueType() {
        super("string", 4, String.class);
    }

    @Override
    public String parse(PropertyValue value) {
        if (value.tokens().size() != 1 || !value.tokens().getFirst().startsWith("\"")) {
            throw new IllegalArgumentException("expected a quoted literal");
        }
        return StringLiterals.unquote(value.tokens().getFirst());
    }

    @Override
    public String format(String value) {
        validate(value);
        return StringLiterals.quote(value);
    }

    @Override
    public <R> R accept(ValueVisitor<R> visitor) {
        return visitor.visitText();
    }
}
