package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Result of opening a window popup.
 */
public final class WindowPopupOpenResult extends NamedOrdinal {
    /** Opened. */
    public static final WindowPopupOpenResult OPENED = new WindowPopupOpenResult("OPENED", 0);
    /** Occupied. */
    public static final WindowPopupOpenResult OCCUPIED = new WindowPopupOpenResult("OCCUPIED", 1);

    /**
     * Listed in ordinal order. fromName() resolves only constants listed here.
     */
    private static final WindowPopupOpenResult[] VALUES = {
        OPENED,
        OCCUPIED
    };

    /**
     * Creates a <code>WindowPopupOpenResult</code>.
     */
    private WindowPopupOpenResult(final String name, final int ordinal) {
        // The private constructor keeps OPENED and OCCUPIED as the only instances, so identity
        // comparison is enough.
        super(name, ordinal);
    }

    /**
     * Return the values in the order defined in this type.
     */
    public static WindowPopupOpenResult[] values() {
        return(VALUES.clone());
    }

    /**
     * Resolve a variant by canonical name.
     */
    public static WindowPopupOpenResult fromName(final String name) {
        // Exact, case-sensitive match. Null or unknown names throw.
        for(final WindowPopupOpenResult value: VALUES)
            if(value.getName().equals(name))
                return(value);

        throw new IllegalArgumentException("Unknown window popup open result: " + name);
    }
}
