package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * Floats over the content, inset by one on every side, claiming its
 * {@linkplain #totalExtent(int) total extent} only while shown.
 */
final class OverlayPlacement extends ScrollRailPlacement {

    private static final int ARROW_SIZE = 12;
    private static final int INSET = 1;
    private static final int MAX_SPAN = 30;

    /**
     * Name the behaviour.
     *
     * @param name    the name of the behaviour.
     * @param ordinal the ordinal of the behaviour.
     */
    OverlayPlacement(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int reservedExtent(int length, boolean hasCaption) {
        // 14 while a caption shows (corner 12 plus an inset of 1 on both sides), and nothing
        // otherwise, matching isConcealed.
        return hasCaption ? totalExtent(length) : 0;
    }

    @Override
    public int cornerSize(int length) {
        return ARROW_SIZE;
    }

    @Override
    public int insetAmount() {
        return INSET;
    }

    @Override
    public int thickness() {
        // No gap. Since arrows are kept, each corner reserves only the given arrow size, and only
        // when the span leaves at least 1 after both.
        return 0;
    }

    @Override
    public int maxSpan(int longAxis) {
        // Fixed, whatever the long axis.
        return MAX_SPAN;
    }

    @Override
    public boolean isConcealed(boolean hasCaption) {
        return !hasCaption;
    }

    @Override
    public boolean isBesideContent() {
        return false;
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public boolean isFloating() {
        return true;
    }
}
