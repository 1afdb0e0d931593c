package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets a {@link PageViewer} page index, clamped into the bound document's range.
 */
final class IndexClampAction extends ControlAction {

    private final int limit;
    final PageViewer owner;

    IndexClampAction(final PageViewer owner, final int limit) {
        this.owner = Objects.requireNonNull(owner);
        this.limit = limit;
    }

    /** Clamps the page index into the document's range and repaints when it moved. */
    @Override
    public Outcome computeResult() {
        // Only the upper bound is applied: a limit of 9 with 4 pages gives 3. An unchanged index
        // returns NONE and does not repaint.
        final int clamped = Math.min(limit, owner.document.getPageCount() - 1);
        if (clamped == owner.pageIndex) return Outcome.NONE;
        owner.pageIndex = clamped;
        return Outcome.of(InvalidationKind.PAINT);
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
