/*
 * A two-member sort order made as NamedOrdinal constants rather than an enum. Each constant's
 * subclass supplies applyTo and reverse, so apply(palette) picks the matching palette entry and
 * reverse flips between the two constants.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

public abstract class SortDirection extends ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal {

    public static final SortDirection ASCENDING = new AscendingSortDirection("ASCENDING", 0);

    public static final SortDirection DESCENDING = new DescendingSortDirection("DESCENDING", 1);

    /**
     * Order matches ordinals 0 and 1 and is the search order for valueOf.
     */
    private static final SortDirection[] VALUES = {ASCENDING, DESCENDING};

    protected SortDirection(String name, int ordinal) {
        super(name, ordinal);
    }

    public final <T> T apply(SortDirectionPalette<T> palette) {
        // Null-checked here so subclasses' applyTo never receives a null palette.
        return applyTo(Objects.requireNonNull(palette, "palette"));
    }

    protected abstract <T> T applyTo(SortDirectionPalette<T> palette);

    /** Same as {@link #apply}. */
    public final <T> T resolve(SortDirectionPalette<T> palette) {
        return apply(palette);
    }

    /**
     * Each constant returns the other, so reversing twice gives back the starting constant.
     */
    public abstract SortDirection reverse();

    public static SortDirection[] values() {
        // Returns a copy, leaving VALUES unchanged whatever callers do to the array.
        return VALUES.clone();
    }

    public static SortDirection valueOf(String name) {
        for (SortDirection direction : VALUES) {
            // The match is exact and case-sensitive; an unmatched name throws
            // IllegalArgumentException.
            if (direction.name().equals(name)) {
                return direction;
            }
        }
        throw new IllegalArgumentException("Unknown virtual table sort direction: " + name);
    }
}
