/*
 * Swaps a split pane's divider handler as a key-mapper mutation. It reports NO_CHANGE whether or
 * not the handler was replaced.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Replaces the split pane's divider handler. */
final class SplitPaneHandlerUpdate extends KeyMapperBase {
    private final SplitPaneHandler handler;
    private boolean changed;
    final HorizontalSplitPane splitPane;

    /** Creates a handler-update request. */
    SplitPaneHandlerUpdate(HorizontalSplitPane splitPane, SplitPaneHandler handler) {
        this.splitPane = Objects.requireNonNull(splitPane);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        // Compared by identity, so an equal but distinct handler still counts as a change.
        if (splitPane.dividerHandler == handler) {
            return Outcome.NO_CHANGE;
        }
        splitPane.dividerHandler =handler;
        changed =true;
        return Outcome.NO_CHANGE;
    }

    @Override
    public boolean isLocked() {
        // Stays locked until a swap has actually happened; after one, this returns false.
        return !changed;
    }
}
