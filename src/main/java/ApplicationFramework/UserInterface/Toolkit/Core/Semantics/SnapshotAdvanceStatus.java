package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Outcome of advancing a snapshot.
 */
public abstract class SnapshotAdvanceStatus extends NamedOrdinal {

    /**
     * All snapshot-advancement outcomes in ordinal order.
     */
    private static final SnapshotAdvanceStatus[] allStatuses = new SnapshotAdvanceStatus[3];

    /**
     * The snapshot advanced.
     */
    public static final SnapshotAdvanceStatus ADVANCED = new AdvancedSnapshotStatus("ADVANCED", 0);

    /**
     * The snapshot was stale.
     */
    public static final SnapshotAdvanceStatus STALE = new StaleSnapshotStatus("STALE", 1);

    /**
     * The owner was closed.
     */
    public static final SnapshotAdvanceStatus CLOSED = new ClosedSnapshotStatus("CLOSED", 2);

    static {
        // Runs after the three constants because static initializers run in text order; placed
        // earlier, it would store nulls. Each index must equal its constant's ordinal.
        allStatuses[0] = ADVANCED;
        allStatuses[1] = STALE;
        allStatuses[2] = CLOSED;
    }

    /**
     * Creates an outcome.
     *
     * @param name outcome name
     * @param ordinal zero-based ordinal
     */
    protected SnapshotAdvanceStatus(String name, int ordinal) {
        // Ordinals 0, 1 and 2 used by the constants must match their positions in allStatuses.
        super(name, ordinal);
    }

    /**
     * @return {@code true} for the advanced outcome; otherwise {@code false}
     */
    public abstract boolean isAdvanced();

    /**
     * @return {@code true} for the stale outcome; otherwise {@code false}
     */
    public abstract boolean isStale();

    /**
     * @return {@code true} for the closed outcome; otherwise {@code false}
     */
    public abstract boolean isClosed();

    /**
     * Returns a fresh array containing every outcome.
     *
     * @return every known outcome in ordinal order
     */
    public static SnapshotAdvanceStatus[] values() {
        // A clone, so callers cannot overwrite the shared table that fromName searches.
        return allStatuses.clone();
    }

    /**
     * Resolves one outcome by name.
     *
     * @param name requested name
     * @return matching outcome
     * @throws IllegalArgumentException when no outcome has this name
     */
    public static SnapshotAdvanceStatus fromName(String name) {
        // Linear scan over three entries with exact equals matching; a name in a different case
        // matches nothing.
        for (SnapshotAdvanceStatus status : allStatuses) {
            if (status.getName().equals(name)) {
                return status;
            }
        }
        // Reached for every name that is not exactly ADVANCED, STALE or CLOSED.
        throw new IllegalArgumentException("Unknown snapshot advance status: " + name);
    }
}
