/*
 * Supplies the geometry of a thin, arrowless indicator drawn over the content. It claims room and
 * shows only while there is a caption, keeps the whole length as its track, and uses the indicator
 * style, which the base class treats as not hoverable. Its rail rectangles are strips from the
 * base class's placeAtEdge, along the right edge when vertical and the bottom edge otherwise.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * A thin indicator over the content, without arrows, whose track keeps the
 * whole span.
 */
final class OverlayIndicatorPlacement extends ScrollRailPlacement {

    private static final int ARROW_SIZE = 24;
    private static final int THICKNESS = 9;
    private static final int MAX_SPAN = 40;
    private static final int COMPACT_SPAN = 11;
    private static final int PADDING = 5;
    private static final int GAP = 10;

    /**
     * Name the behaviour.
     *
     * @param name    the name of the behaviour.
     * @param ordinal the ordinal of the behaviour.
     */
    OverlayIndicatorPlacement(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int reservedExtent(int span, boolean hasCaption) {
        // Without a caption no room is claimed, which matches isConcealed reporting the rail
        // hidden in that case.
        return hasCaption ? ARROW_SIZE : 0;
    }

    @Override
    public int cornerSize(int span) {
        return ARROW_SIZE;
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
    public boolean hasArrows() {
        return false;
    }

    @Override
    public RailStyle style() {
        return RailStyle.INDICATOR;
    }

    @Override
    public int trackLength(int length, int reserve) {
        // Overrides the base rule of rail less reserve, so the reserve never shortens this track.
        return length;
    }

    @Override
    public Rect placeRail(Rect scrollable, boolean vertical, boolean compact) {
        return placeAtEdge(scrollable, vertical, compact ? 34 : 16);
    }

    @Override
    public Rect placeRailCompact(Rect scrollable, boolean vertical, boolean compact) {
        // A compact request gets the whole region unchanged.
        if (compact) {
            return scrollable;
        }
        // Caps the strip at the region's cross-axis size: a vertical region 20 wide gives a strip
        // 11 wide starting at x + 9, while one 8 wide gives a strip covering all 8.
        int width = Math.min(COMPACT_SPAN, vertical ? scrollable.width() : scrollable.height());
        return placeAtEdge(scrollable, vertical, width);
    }
}
