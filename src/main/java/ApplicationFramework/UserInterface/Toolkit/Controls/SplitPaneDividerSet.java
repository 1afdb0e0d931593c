package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Sets the divider position, or the requested position when one is pending. */
final class SplitPaneDividerSet extends KeyMapperBase {
    private final int position;
    final HorizontalSplitPane splitPane;

    /** Creates a divider-position request. */
    SplitPaneDividerSet(HorizontalSplitPane splitPane, int position) {
        this.splitPane = Objects.requireNonNull(splitPane);
        this.position = position;
    }

    /**
     * When a requested position is pending, only that is replaced and the leading extent (minimum) is left as
     * is; otherwise the leading extent is set directly. A real change returns SplitPane.UNCHANGED,
     * not NO_CHANGE.
     */
    @Override
    public Outcome computeResult() {
        if (splitPane.currentPosition() == position) {
            return Outcome.NO_CHANGE;
        }
        if (splitPane.requestedPosition == null) {
            splitPane.minimum = position;
        } else {
            splitPane.requestedPosition =position;
        }
        return SplitPane.UNCHANGED;
    }

    /**
     * Locked whether or not anything changed.
     */
    @Override
    public boolean isLocked() {
        return true;
    }
}
