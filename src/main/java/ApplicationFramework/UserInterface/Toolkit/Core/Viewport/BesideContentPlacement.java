package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * Drawn beside the content, with arrows and a gap of two at each end.
 */
final class BesideContentPlacement extends ScrollRailPlacement {

    /**
     * Name the placement.
     *
     * @param name    the name.
     * @param ordinal the ordinal.
     */
    BesideContentPlacement(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int reservedExtent(int length, boolean hasCaption) {
        // Claims the whole length whether or not there is a caption. This placement is never
        // concealed.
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
        // Equal to ViewportMath.DEFAULT_GAP, so this placement's results match the default-gap
        // overloads.
        return 2;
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
}
