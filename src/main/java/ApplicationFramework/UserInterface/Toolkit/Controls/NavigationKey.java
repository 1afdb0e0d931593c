package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * A step through a completion list: to the next or the previous candidate.
 */
public final class NavigationKey extends NamedOrdinal {
    public static final NavigationKey NEXT = new NavigationKey("NEXT", 0, 1);
    public static final NavigationKey PREVIOUS = new NavigationKey("PREVIOUS", 1, -1);

    private static final NavigationKey[] VALUES = {NEXT, PREVIOUS};

    private final int step;

    private NavigationKey(String name, int ordinal, int step) {
        super(name, ordinal);
        this.step = step;
    }

    public static NavigationKey[] values() {
        return VALUES.clone();
    }

    /** The change of the highlighted index: 1 for NEXT, -1 for PREVIOUS. */
    public int step() {
        return step;
    }
}
