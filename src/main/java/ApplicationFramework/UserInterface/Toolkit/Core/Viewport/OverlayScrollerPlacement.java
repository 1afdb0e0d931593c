package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * A scroller floating over the content, without arrows, drawn in the
 * {@linkplain RailStyle#SCROLLER scroller style}.
 */
final class OverlayScrollerPlacement extends ScrollRailPlacement {

    private static final int ARROW_SIZE = 17;
    private static final int THICKNESS = 3;
    private static final int MAX_SPAN = 20;

    /**
     * Name the behaviour.
     *
     * @param name    the name of the behaviour.
     * @param ordinal the ordinal of the behaviour.
     */
    OverlayScrollerPlacement(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int reservedExtent(int length, boolean hasCaption) {
        // Claims the corner size only while a caption shows, matching isConcealed.
        return hasCaption ? ARROW_SIZE : 0;
    }

    @Override
    public int cornerSize(int length) {
        return ARROW_SIZE;
    }

    @Override
    public int insetAmount() {
        return 0;
    }

    @Override
    public int thickness() {
        // Without arrows, the gap of 3 is reserved at each end only when the span is at least 7.
        return THICKNESS;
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

    @Override
    public boolean isScroller() {
        // Reports a scroller. style() below switches drawing to the scroller style as well.
        return true;
    }

    @Override
    public boolean hasArrows() {
        return false;
    }

    @Override
    public RailStyle style() {
        return RailStyle.SCROLLER;
    }
}
