/*
 * Defines four control kinds, each a NamedOrdinal with a constant name, an ordinal from 0 to 3 and
 * a lowercase key.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public final class ControlKind extends NamedOrdinal {
    public static final ControlKind OWN = new ControlKind("OWN", 0, "own");
    public static final ControlKind THEME = new ControlKind("THEME", 1, "theme");
    public static final ControlKind FALLBACK = new ControlKind("FALLBACK", 2, "fallback");
    public static final ControlKind NONE = new ControlKind("NONE", 3, "none");
    private static final ControlKind[] VALUES = {OWN, THEME, FALLBACK, NONE};

    private final String key;

    private ControlKind(String kind, int ordinal, String key) {
        super(kind, ordinal);
        this.key = key;
    }

    /**
     * Returns a copy of the four constants in ordinal order, so a caller that changes the array
     * can't alter the shared one.
     */
    public static ControlKind[] values() {
        return VALUES.clone();
    }

    public String key() {
        return key;
    }
}
