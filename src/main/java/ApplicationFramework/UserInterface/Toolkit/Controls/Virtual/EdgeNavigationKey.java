/*
 * Navigation key that jumps to row 0 or to the last row, depending on toEnd, whatever the viewport
 * shows.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Navigation to the first or last row.
 */
final class EdgeNavigationKey extends NavigationKey {

    private final boolean toEnd;

    EdgeNavigationKey(String name, int ordinal, boolean toEnd) {
        super(name, ordinal);
        this.toEnd = toEnd;
    }

    @Override
    long move(ViewportBounds view, long rowCount) {
        // With 50 rows, END gives 49 and HOME gives 0, and the viewport is not read.
        return NavigationMath.edgeRow(toEnd, rowCount);
    }

    @Override
    long stepFor(ViewportBounds view) {
        return 0;
    }

    @Override
    boolean isAbsolute() {
        return true;
    }

    @Override
    boolean isForward() {
        return toEnd;
    }
}
