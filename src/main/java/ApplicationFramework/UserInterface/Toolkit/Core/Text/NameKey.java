/*
 * Underline kinds as four shared instances, each fixing a rank and resolving through the matching
 * ObjectValueProvider method. The constructor and pick are package-private, so only classes in
 * this package can add kinds.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/**
 * Code underline kind, resolved through a palette.
 */
public abstract class NameKey extends NamedOrdinal {

    public static final NameKey ERROR = new ErrorKey("ERROR", 0);
    public static final NameKey WARNING = new WarningKey("WARNING", 1);
    public static final NameKey WEAK_WARNING = new WeakWarningKey("WEAK_WARNING", 2);
    public static final NameKey TYPO = new TypoKey("TYPO", 3);

    /**
     * Ids and ranks both run 0 to 3 in this order, so a kind's id is also its position here and in
     * values().
     */
    private static final NameKey[] VALUES = {ERROR, WARNING, WEAK_WARNING, TYPO};

    private final int rank;

    NameKey(String name, int id, int rank) {
        super(name, id);
        this.rank = rank;
    }

    public final <T> T resolve(ObjectValueProvider<T> palette) {
        return pick(Objects.requireNonNull(palette, "palette"));
    }

    abstract <T> T pick(ObjectValueProvider<T> palette);

    /** {@link #resolve(ObjectValueProvider)} under another name. */
    public final <T> T choose(ObjectValueProvider<T> palette) {
        // Same result as resolve, including the null check on the palette.
        return resolve(palette);
    }

    public int rank() {
        return rank;
    }

    public static int count() {
        return VALUES.length;
    }

    public static NameKey[] values() {
        return VALUES.clone();
    }

    public static NameKey fromName(String name) {
        for (NameKey value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        // A null name matches nothing and ends here too.
        throw new IllegalArgumentException("Unknown code underline: " + name);
    }
}
