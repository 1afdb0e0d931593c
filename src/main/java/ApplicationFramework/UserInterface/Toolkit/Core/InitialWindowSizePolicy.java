package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Chooses which content-derived dimensions constrain the initial size of a window.
 */
public abstract class InitialWindowSizePolicy extends NamedOrdinal {

    /** Constrains no dimension from content. */
    private static final InitialWindowSizePolicy AUTHORED = new AuthoredSizePolicy("AUTHORED", 0);

    /** Constrains the width from content. */
    private static final InitialWindowSizePolicy CONTENT_WIDTH = new ContentWidthPolicy("CONTENT_WIDTH", 1);

    /** Constrains the height from content. */
    private static final InitialWindowSizePolicy CONTENT_HEIGHT = new ContentHeightPolicy("CONTENT_HEIGHT", 2);

    /** Constrains width and height from content. */
    private static final InitialWindowSizePolicy CONTENT_SIZE = new ContentSizePolicy("CONTENT_SIZE", 3);

    /** All policies, in ordinal order. */
    private static final InitialWindowSizePolicy[] VALUES = new InitialWindowSizePolicy[] {
        AUTHORED, CONTENT_WIDTH, CONTENT_HEIGHT, CONTENT_SIZE,
    };

    /**
     * Protected, so further subclasses can be created, but only the four shared instances appear
     * in values() and forName.
     */
    protected InitialWindowSizePolicy(String name, int ordinal) {
        super(name, ordinal);
    }

    /** {@return the policy that constrains no dimension from content} */
    public static InitialWindowSizePolicy authored() {
        return AUTHORED;
    }

    /** {@return the default policy, {@link #authored()}} */
    public static InitialWindowSizePolicy defaults() {
        return AUTHORED;
    }

    /** {@return the policy that constrains only the width} */
    public static InitialWindowSizePolicy contentWidth() {
        return CONTENT_WIDTH;
    }

    /** {@return the policy that constrains only the height} */
    public static InitialWindowSizePolicy contentHeight() {
        return CONTENT_HEIGHT;
    }

    /** {@return the policy that constrains width and height} */
    public static InitialWindowSizePolicy contentSize() {
        return CONTENT_SIZE;
    }

    /**
     * Each concrete policy answers both of these with constants.
     */
    public abstract boolean constrainsWidth();
    public abstract boolean constrainsHeight();

    /** {@return whether this policy constrains any dimension derived from content} */
    public boolean constrainsContent() {
        // True for every shared policy except the authored one.
        return constrainsWidth() || constrainsHeight();
    }

    /**
     * Returns a copy of all values.
     */
    public static InitialWindowSizePolicy[] values() {
        // The copy keeps callers from altering the shared table.
        return VALUES.clone();
    }

    /**
     * Returns the value with the given {@code name}.
     *
     * @throws IllegalArgumentException if no value has that name
     */
    public static InitialWindowSizePolicy forName(String name) {
        // The match is exact and case-sensitive. A null name matches nothing and ends in
        // IllegalArgumentException.
        for (InitialWindowSizePolicy value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown initial-window size policy: " + name);
    }
}
