/*
 * A track sized by a weight: on its own it resolves to zero, reports the weight as both its
 * minimum and maximum extent, is flexible for any argument, and takes the whole limit or capacity
 * it is offered.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;

final class WeightedTrackSize extends TrackSize {

    private final int weight;

    /**
     * Zero, negative and above-million weights throw, so extents stay between 1 and 1,000,000.
     */
    WeightedTrackSize(int weight) {
        if (weight <= 0 || weight > 1_000_000) {
            throw new IllegalArgumentException("weight must be 1..1000000");
        }
        this.weight = weight;
    }

    @Override
    int resolveSize(LayoutContext context, boolean authoredSpacing) {
        return 0;
    }

    @Override
    int minExtent() {
        return weight;
    }

    @Override
    int maxExtent() {
        return weight;
    }

    @Override
    boolean isFlexible(boolean authored) {
        return true;
    }

    @Override
    int resolveSizeWithin(LayoutContext context, boolean authoredSpacing, int limit) {
        return limit;
    }

    /**
     * Returns exactly the capacity, whereas NoTrackSize returns only an upper bound of it.
     */
    @Override
    SizeRange allocate(LayoutContext context, boolean authoredSpacing, int capacity) {
        var range = SizeRange.exactly(capacity);
        return range;
    }

    /**
     * The incoming range is returned unchanged, with no extra bound applied.
     */
    @Override
    SizeRange constrain(LayoutContext context, boolean authoredSpacing, SizeRange range) {
        return range;
    }

    @Override
    boolean isFixed() {
        return false;
    }

}
