/*
 * Sizing policy for a layout track, built only through four factories. none returns the shared
 * NoTrackSize, fixed and scaled build FixedTrackSize with its scaled flag off or on, and weighted
 * builds WeightedTrackSize. Subclasses answer resolve, allocate and constrain queries against a
 * LayoutContext.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;

public abstract class TrackSize {

    /**
     * The package-private constructor limits subclasses to this package.
     */
    TrackSize() {
    }

    public static TrackSize none() {
        var size = NoTrackSize.INSTANCE;
        return size;
    }

    /**
     * Non-positive pixel values throw IllegalArgumentException from FixedTrackSize.
     */
    public static TrackSize fixed(int pixels) {
        var trackSize = new FixedTrackSize(pixels, false);
        return trackSize;
    }

    public static TrackSize scaled(int basePixels) {
        var trackSize = new FixedTrackSize(basePixels, true);
        return trackSize;
    }

    /**
     * Weights outside 1 to 1,000,000 throw IllegalArgumentException.
     */
    public static TrackSize weighted(int fractionWeight) {
        var trackSize = new WeightedTrackSize(fractionWeight);
        return trackSize;
    }

    abstract int resolveSize(LayoutContext context, boolean authoredSpacing);

    abstract int minExtent();

    abstract int maxExtent();

    abstract boolean isFlexible(boolean authored);

    abstract int resolveSizeWithin(LayoutContext context, boolean authoredSpacing, int limit);

    abstract SizeRange allocate(LayoutContext context, boolean authoredSpacing, int capacity);

    abstract SizeRange constrain(LayoutContext context, boolean authoredSpacing, SizeRange range);

    abstract boolean isFixed();

}
