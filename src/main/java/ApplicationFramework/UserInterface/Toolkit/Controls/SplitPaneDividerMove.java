package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Moves the divider to a position, keeping any requested position in step. */
final class SplitPaneDividerMove extends KeyMapperBase {
    private final int position;
    final HorizontalSplitPane splitPane;

    /** Creates a divider-move request. */
    SplitPaneDividerMove(HorizontalSplitPane splitPane, int position) {
        this.splitPane = Objects.requireNonNull(splitPane);
        this.position = position;
    }

    /**
     * Unlike the set request, this always moves the leading extent (minimum) and then recomputes any pending
     * request.
     */
    @Override
    public Outcome computeResult() {
        boolean alreadyAtPosition = splitPane.getLeadingExtent() == position;
        if (alreadyAtPosition) {
            return Outcome.NO_CHANGE;
        }
        splitPane.minimum = position;
        if (splitPane.requestedPosition != null) {
            // The pending request becomes the distance from the far end. Example: maximum 500
            // and position 120 give 380; a position past the extent gives 0, never a negative
            // value.
            splitPane.requestedPosition =Math.max(0, splitPane.maximum - position);
        }
        return SplitPane.UNCHANGED;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
