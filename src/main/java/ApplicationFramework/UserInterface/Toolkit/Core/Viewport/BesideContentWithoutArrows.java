package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * Drawn beside the content without arrows, with a gap of three at each end.
 */
final class BesideContentWithoutArrows extends ScrollRailPlacement {

    /**
     * Used as the gap at each end. With no arrows, the gap is reserved only when the span is at
     * least 7, leaving 1 after both gaps.
     */
    private static final int THICKNESS = 3;

    /**
     * Name the behaviour.
     *
     * @param name    the name of the behaviour.
     * @param ordinal the ordinal of the behaviour.
     */
    BesideContentWithoutArrows(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int reservedExtent(int length, boolean hasCaption) {
        return length;
    }

    @Override
    public int cornerSize(int length) {
        return length;
    }

    @Override
    public int insetAmount() {
        return 0;
    }

    @Override
    public int thickness() {
        return THICKNESS;
    }

    @Override
    public int maxSpan(int longAxis) {
        return longAxis;
    }

    @Override
    public boolean isConcealed(boolean hasCaption) {
        return false;
    }

    @Override
    public boolean isBesideContent() {
        return true;
    }

    @Override
    public boolean isOverlay() {
        return false;
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public boolean hasArrows() {
        // Overrides the default, so only the gap is reserved at each corner.
        return false;
    }
}
