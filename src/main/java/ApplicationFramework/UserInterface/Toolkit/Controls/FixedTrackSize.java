/*
 * Resolves a track to a fixed pixel length. When authoredSpacing is set, the length is first
 * passed through SafeScaler.scale; tracks built as scaled then also go through
 * ThemePresets.scaleLengthByFont. allocate and constrain cap that resolved length by the capacity
 * or range maximum they are given.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import java.util.OptionalInt;

final class FixedTrackSize extends TrackSize {

    private final int size;
    private final boolean scaled;

    /**
     * Zero or negative sizes throw, so every instance holds a size of at least one pixel.
     */
    FixedTrackSize(int size, boolean scaled) {
        if (size <= 0) {
            throw new IllegalArgumentException("fixed extent must be positive");
        }
        this.size = size;
        this.scaled = scaled;
    }

    /**
     * The authored-spacing step runs before the font step, so a scaled track passes through both
     * in that order; an unscaled track skips font scaling entirely.
     */
    @Override
    int resolveSize(LayoutContext context, boolean authoredSpacing) {
        var theme = context.theme();
        int multiplied = authoredSpacing ? SafeScaler.scale(theme, size) : size;
        if (!scaled) {
            return multiplied;
        }
        return ThemePresets.scaleLengthByFont(theme, multiplied);
    }

    /**
     * Both extents report zero here, while WeightedTrackSize reports its weight for both.
     */
    @Override
    int minExtent() {
        return 0;
    }

    @Override
    int maxExtent() {
        return 0;
    }

    @Override
    boolean isFlexible(boolean authored) {
        return false;
    }

    /**
     * The limit is ignored, so the result can be larger than limit.
     */
    @Override
    int resolveSizeWithin(LayoutContext context, boolean authoredSpacing, int limit) {
        return resolveSize(context, authoredSpacing);
    }

    /**
     * The result is exact and never larger than capacity: resolved 40 with capacity 25 gives
     * exactly 25, and with capacity 60 it gives exactly 40.
     */
    @Override
    SizeRange allocate(LayoutContext context, boolean authoredSpacing, int capacity) {
        int resolvedSize = resolveSize(context, authoredSpacing);
        return SizeRange.exactly(Math.min(resolvedSize, capacity));
    }

    /**
     * Only an upper bound comes back, and the incoming minimum is dropped: resolved 40 against a
     * maximum of 30 gives at most 30, and against an unbounded range gives at most 40.
     */
    @Override
    SizeRange constrain(LayoutContext context, boolean authoredSpacing, SizeRange range) {
        int resolvedSize = resolveSize(context, authoredSpacing);
        OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty()) {
            return SizeRange.atMost(resolvedSize);
        }
        return SizeRange.atMost(Math.min(resolvedSize, maximum.getAsInt()));
    }

    @Override
    boolean isFixed() {
        return true;
    }

}
