/*
 * Describes one of two range kinds. Each kind names the semantic keys for a current value and a
 * maximum, along with a state, role, identity and bounds adjustment, and it converts between that
 * range and a 0..100 percentage.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.List;

import javax.accessibility.AccessibleState;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

abstract class RangeMetric {
    private static final RangeMetric PRIMARY = new PrimaryRangeMetric();
    private static final RangeMetric SECONDARY = new SecondaryRangeMetric();
    /**
     * Holds the two shared instances in primary, secondary order.
     */
    static final List<RangeMetric> ALL = List.of(PRIMARY, SECONDARY);

    private final int index;

    RangeMetric(int index) {
        this.index = index;
    }

    int getIndex() {
        return index;
    }

    abstract SemanticKey<Integer> valueKey();

    abstract SemanticKey<Integer> maxKey();

    abstract AccessibleState accessibleState();

    abstract SemanticRole role();

    abstract Identified identify(SemanticId semanticId, int value);

    abstract Rect adjustBounds(Rect bounds);

    /**
     * True only when the value key is present and the maximum, which defaults to 0, is positive;
     * this guards percentage against dividing by zero.
     */
    boolean hasRange(SemanticPropertyMap properties) {
        var valueKey = valueKey();
        var maxKey = maxKey();
        var current = properties.find(valueKey);
        var max = properties.find(maxKey).orElse(0);
        return current.isPresent() && max > 0;
    }

    Integer percentage(SemanticPropertyMap properties) {
        if (hasRange(properties) == false) {
            return null;
        };
        var valueKey = valueKey();
        var max = (long) properties.find(maxKey()).orElse(0);
        // The value is clamped to 0..max in long arithmetic and then rounded half up: value 2 with
        // max 3 gives (200 + 1) / 3 = 67.
        var clampValue = Math.clamp(properties.find(valueKey).orElse(0), 0L, max);
        return (int) ((clampValue * 100 + max / 2) / max);
    }

    // Maps a percentage onto 0..max, rounding to the nearest value
    static int fromPercentage(long percent, int max) {
        // For percent 67 and max 3, (201 + 50) / 100 = 2, so a result of percentage maps back to
        // its value; 150 with max 10 gives 15, which is clamped to 10.
        return (int) Math.clamp((percent * max + 50) / 100, 0L, max);
    }
}
