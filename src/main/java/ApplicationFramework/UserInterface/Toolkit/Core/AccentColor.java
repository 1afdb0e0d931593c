package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * The nine accent colors: {@link #MULTICOLOR}, {@link #BLUE}, {@link #PURPLE}, {@link #PINK},
 * {@link #RED}, {@link #ORANGE}, {@link #YELLOW}, {@link #GREEN},
 * {@link #GRAPHITE}.
 *
 * <p>Every value but multicolor carries a color number: red 0, orange 1, yellow 2,
 * green 3, blue 4, purple 5, pink 6 and graphite -1.
 */
public final class AccentColor extends NamedOrdinal {

    /** The multicolor accent, which has no number. */
    public static final AccentColor MULTICOLOR = new AccentColor("multicolor", 0, 0L, false);

    /** The blue accent, color number 4. */
    public static final AccentColor BLUE = new AccentColor("blue", 1, 4L, true);

    /** The purple accent, color number 5. */
    public static final AccentColor PURPLE = new AccentColor("purple", 2, 5L, true);

    /** The pink accent, color number 6. */
    public static final AccentColor PINK = new AccentColor("pink", 3, 6L, true);

    /** The red accent, color number 0. */
    public static final AccentColor RED = new AccentColor("red", 4, 0L, true);

    /** The orange accent, color number 1. */
    public static final AccentColor ORANGE = new AccentColor("orange", 5, 1L, true);

    /** The yellow accent, color number 2. */
    public static final AccentColor YELLOW = new AccentColor("yellow", 6, 2L, true);

    /** The green accent, color number 3. */
    public static final AccentColor GREEN = new AccentColor("green", 7, 3L, true);

    /** The graphite accent, color number -1. */
    public static final AccentColor GRAPHITE = new AccentColor("graphite", 8, -1L, true);

    /** The default color number, that of {@link #PINK}. */
    public static final long DEFAULT_NUMBER = 6L;

    /**
     * Ordinals follow declaration order, not color numbers. Multicolor stores 0 only as a
     * placeholder.
     */
    private AccentColor(String name, int ordinal, long number, boolean numbered) {
        super(name, ordinal);
        this.number = number;
        this.numbered = numbered;
    }

    /** The accent-color number; meaningful only when {@link #isNumbered()}. */
    private final long number;

    /** Whether {@link #getNumber()} is defined — true for every value but multicolor. */
    private final boolean numbered;

    /** All values, in ordinal order. */
    private static final AccentColor[] VALUES = new AccentColor[] {
        MULTICOLOR, BLUE, PURPLE, PINK, RED, ORANGE, YELLOW, GREEN, GRAPHITE,
    };

    /**
     * Returns a copy of all values.
     */
    public static AccentColor[] values() {
        // The copy keeps callers from reordering the shared table.
        return VALUES.clone();
    }

    /**
     * The value with the given color number, or {@code null} when no numbered value
     * carries it.
     *
     * @param number the color number
     * @return the numbered value, or {@code null} when unknown
     */
    public static AccentColor fromNumber(long number) {
        // Unnumbered values are skipped, so 0 resolves to red rather than multicolor. Numbers no
        // value carries, such as 7 or -2, give null.
        for (AccentColor value : VALUES) {
            if (value.numbered && value.number == number) {
                return value;
            }
        }
        return null;
    }

    /** {@return whether {@link #getNumber()} is defined, i.e. this is not multicolor} */
    public boolean isNumbered() {
        return numbered;
    }

    /** {@return the accent-color number} */
    public long getNumber() {
        // Only multicolor throws here. Callers holding an arbitrary value should test isNumbered()
        // first.
        if (!numbered) {
            throw new IllegalStateException(
                    "Multicolor is AppleAccentColor absent, no number");
        }
        return number;
    }
}
