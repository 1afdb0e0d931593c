package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * The result of a request for a window's user attention.
 */
public abstract class WindowAttentionOutcome extends NamedOrdinal {

    public static final WindowAttentionOutcome REQUESTED = new ItemLayout("REQUESTED", 0);

    public static final WindowAttentionOutcome ALREADY_FOCUSED = new ItemState("ALREADY_FOCUSED", 1);

    public static final WindowAttentionOutcome UNSUPPORTED = new UnsupportedAttentionOutcome("UNSUPPORTED", 2);

    /**
     * Must list every constant in ordinal order; values() and fromName read only this array.
     */
    private static final WindowAttentionOutcome[] VALUES = {
            REQUESTED, ALREADY_FOCUSED, UNSUPPORTED
    };

    protected WindowAttentionOutcome(String constantName, int ordinal) {
        super(constantName, ordinal);
    }

    /**
     * @return whether the result is {@link #REQUESTED}
     */
    public abstract boolean wasRequested();

    /**
     * @return whether the result is {@link #ALREADY_FOCUSED}
     */
    public abstract boolean wasAlreadyFocused();

    /**
     * @return whether the result is {@link #UNSUPPORTED}
     */
    public abstract boolean wasUnsupported();

    /**
     * @return a copy of the outcomes in declaration order
     */
    public static WindowAttentionOutcome[] values() {
        // Cloned so callers cannot reorder or replace entries of the shared array.
        return VALUES.clone();
    }

    /**
     * Resolves an outcome by its name.
     *
     * @param value the requested name
     *
     * @return the matching outcome
     */
    public static WindowAttentionOutcome fromName(String value) {
        // Exact, case-sensitive match on the name; null or an unknown name throws
        // IllegalArgumentException.
        for (WindowAttentionOutcome outcome : VALUES) {
            if (outcome.name().equals(value)) {
                return outcome;
            }
        }
        throw new IllegalArgumentException("Unknown window user-attention outcome: " + value);
    }
}
