/*
 * Enum-like set of five popup lifecycle constants, ordinals 0 to 4 in the order NOT_OPEN,
 * OPEN_PENDING, OPEN, CLOSE_PENDING, CLOSED, each built from its own subclass that answers the
 * five is-queries. VALUES fixes that order for values() and fromName.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Popup-side lifecycle of a window.
 */
public abstract class WindowPopupLifetime extends NamedOrdinal {
    /** Not opened. */
    public static final WindowPopupLifetime NOT_OPEN = new NotOpenPopup("NOT_OPEN", 0);
    /** Opening requested. */
    public static final WindowPopupLifetime OPEN_PENDING = new OpenPendingPopup("OPEN_PENDING", 1);
    /** Opened. */
    public static final WindowPopupLifetime OPEN = new OpenPopup("OPEN", 2);
    /** Closing requested. */
    public static final WindowPopupLifetime CLOSE_PENDING = new ClosePendingPopup("CLOSE_PENDING", 3);
    /** Closed. */
    public static final WindowPopupLifetime CLOSED = new ClosedPopup("CLOSED", 4);

    /**
     * Must list each constant once, in ordinal order, since values() copies it and fromName
     * searches it.
     */
    private static final WindowPopupLifetime[] VALUES = {
        NOT_OPEN,
        OPEN_PENDING,
        OPEN,
        CLOSE_PENDING,
        CLOSED
    };

    /**
     * Creates a <code>WindowPopupLifetime</code>.
     */
    protected WindowPopupLifetime(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isNotOpen();

    public abstract boolean isOpenPending();

    public abstract boolean isOpen();

    public abstract boolean isClosePending();

    public abstract boolean isClosed();

    /**
     * Return the values in the order defined in this type.
     */
    public static WindowPopupLifetime[] values() {
        // Cloned so each caller gets its own array and the shared one stays intact.
        return(VALUES.clone());
    }

    /**
     * Resolve a variant by canonical name.
     */
    public static WindowPopupLifetime fromName(final String name) {
        for(final WindowPopupLifetime value: VALUES)
            if(value.getName().equals(name))
                return(value);

        // Reached for any name no constant has, for example "open" in lower case, since the match
        // is exact.
        throw new IllegalArgumentException("Unknown window popup lifetime: " + name);
    }
}
