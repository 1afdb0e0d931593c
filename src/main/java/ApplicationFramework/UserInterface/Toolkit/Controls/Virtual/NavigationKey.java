package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * The keyboard navigation keys of a virtual row view.
 */
public abstract class NavigationKey extends NamedOrdinal {

    /**
     * Names and ordinals are given by hand and must match the positions in VALUES.
     */
    public static final NavigationKey ARROW_UP = new StepNavigationKey("ARROW_UP", 0, -1, false);
    public static final NavigationKey ARROW_DOWN = new StepNavigationKey("ARROW_DOWN", 1, 1, false);
    public static final NavigationKey PAGE_UP = new StepNavigationKey("PAGE_UP", 2, -1, true);
    public static final NavigationKey PAGE_DOWN = new StepNavigationKey("PAGE_DOWN", 3, 1, true);
    static final NavigationKey HOME = new EdgeNavigationKey("HOME", 4, false);
    static final NavigationKey END = new EdgeNavigationKey("END", 5, true);

    NavigationKey(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Resolves the row the key moves to.
     *
     * @param view the current viewport
     * @param rowCount the number of available rows
     * @return the target row
     */
    abstract long move(ViewportBounds view, long rowCount);

    /**
     * The relative step of the key.
     *
     * @param view the current viewport
     * @return the step
     */
    abstract long stepFor(ViewportBounds view);

    /**
     * Reports whether the key moves to an absolute position instead of applying a relative shift.
     *
     * @return whether to move to an absolute position
     */
    abstract boolean isAbsolute();

    /**
     * Reports whether the key moves to the end.
     *
     * @return whether the key targets the end
     */
    abstract boolean isForward();

    static NavigationKey[] all() {
        // A copy is returned, so callers cannot change the shared array.
        return VALUES.clone();
    }

    static NavigationKey fromKey(String name) {
        for (var key : VALUES) {
            // The match is exact and case-sensitive; an unknown name throws instead of returning
            // null.
            if (key.getName().equals(name)) return key;
        }
        throw new IllegalArgumentException("Unknown virtual row key: " + name);
    }

    /**
     * Static fields initialise in textual order, so this array must stay below the constants or it
     * would hold nulls.
     */
    private static final NavigationKey[] VALUES = { ARROW_UP, ARROW_DOWN, PAGE_UP, PAGE_DOWN, HOME, END };
}
