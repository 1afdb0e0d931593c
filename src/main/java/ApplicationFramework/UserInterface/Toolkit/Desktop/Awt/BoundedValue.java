package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * A position reported with its maximum. As a number it is the position; the maximum travels with
 * it.
 */
final class BoundedValue extends Number {
    private static final long serialVersionUID = 1L;

    private final int value;
    private final int maximum;

    BoundedValue(int value, int maximum) {
        this.value = value;
        this.maximum = maximum;
    }

    @Override public int intValue() { return value; }
    @Override public long longValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public double doubleValue() { return value; }

    @Override
    public String toString() {
        return value + "/" + maximum;
    }
}
