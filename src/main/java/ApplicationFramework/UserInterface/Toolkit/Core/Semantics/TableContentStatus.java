package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/// Outcome of a table content request.
public abstract class TableContentStatus extends NamedOrdinal {
    /// The request completed.
    public static final TableContentStatus DONE = new DoneTableContentStatus("DONE", 0);
    /// The request was denied.
    public static final TableContentStatus DENIED = new DeniedTableContentStatus("DENIED", 1);
    /// The view is not current.
    public static final TableContentStatus STALE_VIEW = new SimpleTableContentStatus("STALE_VIEW", 2);
    /// The requested source revision is not current.
    public static final TableContentStatus STALE_REVISION = new StaleRevisionTableContentStatus("STALE_REVISION", 3);
    /// The requested content is gone.
    public static final TableContentStatus GONE = new SimpleTableContentStatus("GONE", 4);
    /// The request is not supported.
    public static final TableContentStatus NOT_SUPPORTED = new SimpleTableContentStatus("NOT_SUPPORTED", 5);
    /// A limit prevented the request from completing.
    public static final TableContentStatus LIMIT_EXCEEDED = new SimpleTableContentStatus("LIMIT_EXCEEDED", 6);
    /// The content was malformed.
    public static final TableContentStatus MALFORMED_CONTENT = new SimpleTableContentStatus("MALFORMED_CONTENT", 7);

    /**
     * The array is kept in ordinal order, as allStatuses promises, and is declared after the
     * constants so none of them is still null here.
     */
    private static final TableContentStatus[] ALL_STATUSES = {
            DONE, DENIED, STALE_VIEW, STALE_REVISION, GONE, NOT_SUPPORTED, LIMIT_EXCEEDED, MALFORMED_CONTENT
    };

    /**
     * Each constant fixes its name and ordinal here, and statusByName returns the first status
     * whose name matches.
     */
    protected TableContentStatus(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isReady();

    public abstract boolean isRejected();

    public abstract boolean isRetryable();

    public boolean isDenied() {
        return isRejected();
    }

    /// Returns every status in ordinal order.
    public static TableContentStatus[] allStatuses() {
        // A copy is returned so callers cannot reorder or replace the shared lookup array.
        return ALL_STATUSES.clone();
    }

    /// Looks up a status by its name.
    public static TableContentStatus statusByName(final String name) {
        // Names must match exactly, and an unknown name throws instead of returning null.
        for (TableContentStatus status : ALL_STATUSES) {
            if (status.getName().equals(name)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown table content status: " + name);
    }
}
