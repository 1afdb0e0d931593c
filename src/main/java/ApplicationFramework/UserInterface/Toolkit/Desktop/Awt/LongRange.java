package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * A progress value reported with its maximum. As a number it is the completed value; the maximum
 * travels with it.
 */
final class LongRange extends Number {
    private static final long serialVersionUID = 1L;

    private final long value;
    private final long maximum;

    LongRange(long value, long maximum) {
        this.value = value;
        this.maximum = maximum;
    }

    @Override public int intValue() { return (int) value; }
    @Override public long longValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public double doubleValue() { return value; }

    @Override
    public String toString() {
        return value + "/" + maximum;
    }
}
