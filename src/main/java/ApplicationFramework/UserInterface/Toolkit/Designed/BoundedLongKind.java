/*
 * Reads and checks whole-number property values that must lie within a fixed inclusive range.
 * Parsing defers to the plain integer kind and then applies the bounds, so text values and values
 * checked directly meet the same rule. Formatting is plain decimal text, visitors receive the two
 * bounds, and schema matching treats this kind as the plain integer kind.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

/** An integer restricted to an inclusive range. */
final class BoundedLongKind extends ValueType<Long> {
    private final long minimum;
    private final long maximum;

    BoundedLongKind(long minimum, long maximum) {
        super("bounded integer", 20, Long.class);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public Long parse(PropertyValue value) {
        Long parsed = INTEGER.parse(value);
        validate(parsed);
        return parsed;
    }

    @Override
    public void validate(Long value) {
        super.validate(value);
        // Both ends are inclusive: with bounds 1 and 256, both 1 and 256 pass, while 0 and 257
        // fail with "expected 1..256".
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException("expected " + minimum + ".." + maximum);
        }
    }

    @Override
    public String format(Long value) {
        return value.toString();
    }

    @Override
    public <R> R accept(ValueVisitor<R> visitor) {
        return visitor.visitRange(minimum, maximum);
    }

    @Override
    boolean matches(ValueType<?> schema) {
        return schema == ValueType.INTEGER;
    }
}
