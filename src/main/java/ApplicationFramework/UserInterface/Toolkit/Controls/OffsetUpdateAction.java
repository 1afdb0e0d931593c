/*
 * Writes a fixed pair of values into a RangeSlider as one action: extent becomes lowerValue and
 * position becomes upperValue, with NONE reported when both already match.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class OffsetUpdateAction extends KeyMapperBase {

    private final long extent;
    private final long position;
    final RangeSlider owner;

    OffsetUpdateAction(RangeSlider owner, long extent, long position) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.extent = extent;
        this.position = position;
    }

    @Override
    public Outcome computeResult() {
        if (owner.lowerValue == extent && owner.upperValue == position) {
            return Outcome.NONE;
        }
        owner.lowerValue = extent;
        owner.upperValue = position;
        // Thumb bounds are recomputed only after both values are stored, so they reflect the new
        // pair rather than a half-updated one.
        owner.updateThumbBounds();
        return RangeSlider.VALUE_CHANGED;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
