/*
 * A track with no size of its own: it resolves to zero, takes whatever limit or capacity it is
 * offered and passes ranges through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;

final class NoTrackSize extends TrackSize {

    private NoTrackSize() {
    }

    /**
     * This shared instance is what TrackSize.none() returns; the private constructor prevents any
     * other instance.
     */
    static final NoTrackSize INSTANCE = new NoTrackSize();

    @Override
    int resolveSize(LayoutContext context, boolean authoredSpacing) {
        return 0;
    }

    @Override
    int minExtent() {
        return 1;
    }

    @Override
    int maxExtent() {
        return 0;
    }

    /**
     * The track is flexible only when the caller passes authored as true.
     */
    @Override
    boolean isFlexible(boolean authored) {
        return authored;
    }

    @Override
    int resolveSizeWithin(LayoutContext context, boolean authoredSpacing, int limit) {
        return limit;
    }

    /**
     * Returns an upper bound rather than an exact size, so the track may end up anywhere from zero
     * to capacity.
     */
    @Override
    SizeRange allocate(LayoutContext context, boolean authoredSpacing, int capacity) {
        var range = SizeRange.atMost(capacity);
        return range;
    }

    @Override
    SizeRange constrain(LayoutContext context, boolean authoredSpacing, SizeRange range) {
        return range;
    }

    @Override
    boolean isFixed() {
        return false;
    }

}
