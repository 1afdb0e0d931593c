/*
 * Three outcomes of advancing a window topology, ADVANCED, STALE and CLOSED, as NamedOrdinal
 * constants whose subclasses answer isAdvanced, isStale and isClosed. values copies the private
 * array. fromName returns the constant with exactly the given name and throws
 * IllegalArgumentException otherwise, including for null.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** Outcome of a window-topology advance. */
public abstract class WindowTopologyAdvanceStatus extends NamedOrdinal {
    public static final WindowTopologyAdvanceStatus ADVANCED = new KeyAction("ADVANCED", 0);
    public static final WindowTopologyAdvanceStatus STALE = new StaleTopologyAdvance("STALE", 1);
    public static final WindowTopologyAdvanceStatus CLOSED = new ClosedTopologyAdvance("CLOSED", 2);

    /**
     * Listed in the order of the ordinals 0, 1 and 2 given to the constants above.
     */
    private static final WindowTopologyAdvanceStatus[] VALUES = {ADVANCED, STALE, CLOSED};

    protected WindowTopologyAdvanceStatus(String name, int ordinal) { super(name, ordinal); }

    public abstract boolean isAdvanced();

    public abstract boolean isStale();

    public abstract boolean isClosed();

    public static WindowTopologyAdvanceStatus[] values() { return VALUES.clone(); }

    public static WindowTopologyAdvanceStatus fromName(String name) {
        for (WindowTopologyAdvanceStatus status : VALUES) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown window-topology advance status: " + name);
    }
}
