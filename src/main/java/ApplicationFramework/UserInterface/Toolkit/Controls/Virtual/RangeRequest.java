package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A pending request to present the table's window again, held against the source it was made
 * for. A new source revision takes the request over until the table serves it.
 */
final class RangeRequest {
    private OffsetMapper target;

    boolean isEmpty() {
        return target == null;
    }

    void clear() {
        target = null;
    }

    /** Moves a pending request onto the source that replaced its target. */
    void retarget(OffsetMapper source) {
        if (target != null) {
            target = source;
        }
    }
}
