/*
 * Navigation key that moves by a fixed step, or by that step times the visible row count when
 * paged. It resolves the target from the viewport's start and fallback rows through
 * NavigationMath.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Keyboard navigation by one row or one viewport.
 */
final class StepNavigationKey extends NavigationKey {

    private final long step;
    private final boolean paged;

    StepNavigationKey(String name, int ordinal, long step, boolean paged) {
        super(name, ordinal);
        this.step = step;
        this.paged = paged;
    }

    @Override
    long move(ViewportBounds view, long rowCount) {
        long stepSize = stepFor(view);
        return NavigationMath.resolveMove(view.firstRow(), view.lastRow(), stepSize, rowCount);
    }

    @Override
    long stepFor(ViewportBounds view) {
        if (!paged) return step;
        // For a paged key, step -1 with 20 visible rows gives -20, and resolveMove then stops at
        // row 0.
        return step * view.visibleRows();
    }

    @Override
    boolean isAbsolute() {
        return false;
    }

    @Override
    boolean isForward() {
        return false;
    }
}
