/*
 * Enum-like set of three content lifecycle constants with ordinals 0 to 2, each built from its own
 * subclass that answers the isOpen, isClosing and isClosed queries. VALUES keeps them in ordinal
 * order, so values() and fromName see the same order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Content-side lifecycle of a window.
 */
public abstract class WindowContentLifetime extends NamedOrdinal {
    /** Content open. */
    public static final WindowContentLifetime OPEN = new OpenContent("OPEN", 0);
    /** Close requested. */
    public static final WindowContentLifetime CLOSING = new ClosingContent("CLOSING", 1);
    /** Content closed. */
    public static final WindowContentLifetime CLOSED = new ClosedContent("CLOSED", 2);

    private static final WindowContentLifetime[] VALUES = {
        OPEN,
        CLOSING,
        CLOSED
    };

    /**
     * Creates a <code>WindowContentLifetime</code>.
     */
    protected WindowContentLifetime(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isOpen();

    public abstract boolean isClosing();

    public abstract boolean isClosed();

    public static WindowContentLifetime[] values() {
        // Returns a copy so callers cannot reorder or replace entries in the shared array.
        return(VALUES.clone());
    }

    public static WindowContentLifetime fromName(final String name) {
        // Linear search with an exact name match; any miss falls through to the exception.
        for(final WindowContentLifetime value: VALUES)
            if(value.getName().equals(name))
                return(value);

        throw new IllegalArgumentException("Unknown window-content lifetime: " + name);
    }
}
