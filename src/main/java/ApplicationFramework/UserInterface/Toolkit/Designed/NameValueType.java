package ApplicationFramework.UserInterface.Toolkit.Designed;

/** The name value kind: one unquoted word that is a valid name; empty stands for none, the default the designs declare. */
final class NameValueType extends ValueType<String> {

    NameValueType() {
        super("name", 6, String.class);
    }

    @Override
    public String parse(PropertyValue value) {
        if (value.tokens().size() != 1) {
            throw new IllegalArgumentException("expected a name");
        }
        String name = value.tokens().getFirst();
        validate(name);
        return name;
    }

    @Override
    public String format(String value) {
        validate(value);
        return value;
    }

    @Override
    public void validate(String value) {
        super.validate(value);
        if (!value.isEmpty() && !PropertyNameRules.isSegment(value)) {
            throw new IllegalArgumentException("expected a name");
        }
    }

    @Override
    public <R> R accept(ValueVisitor<R> visitor) {
        return visitor.visitText();
    }
}
