/*
 * Closed set of two placement states, RESTORED and MAXIMIZED, built as NamedOrdinal constants
 * whose subclasses answer isMaximized. values and fromName give enum-like access over the private
 * VALUES array.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** Window placement state. */
public abstract class WindowPlacementState extends NamedOrdinal {
    public static final WindowPlacementState RESTORED =
            new RestoredPlacementState("RESTORED", 0);
    public static final WindowPlacementState MAXIMIZED =
            new MaximizedPlacementState("MAXIMIZED", 1);

    private static final WindowPlacementState[] VALUES = {RESTORED, MAXIMIZED};

    protected WindowPlacementState(String name, int ordinal) { super(name, ordinal); }

    public abstract boolean isMaximized();

    /**
     * Returns a copy, so callers cannot reorder or replace entries in the shared array.
     */
    public static WindowPlacementState[] values() { return VALUES.clone(); }

    /**
     * Matches names exactly and case-sensitively, so "maximized" or a null name throws
     * IllegalArgumentException.
     */
    public static WindowPlacementState fromName(String name) {
        for (WindowPlacementState state : VALUES) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        throw new IllegalArgumentException("Unknown window placement state: " + name);
    }
}
