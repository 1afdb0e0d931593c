/*
 * Handles left and right docking: the child takes a full-height strip of the remaining width,
 * sized by its fixed extent when one is given and by its measured width otherwise.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import java.util.OptionalInt;

/** The left or right side of a dock panel. */
final class HorizontalDockSide extends DockSide {
    private final HorizontalAlignment alignment;

    HorizontalDockSide(String name, int ordinal, HorizontalAlignment horizontal) {
        super(name, ordinal);
        this.alignment = horizontal;
    }

    @Override
    SizeRange reserveExtent(SizeRange remaining, int gap) {
        // With an upper bound of 300, extent 50 gives exactly 50 and extent 400 gives exactly 300,
        // while extent 0 gives at most 300; with no bound, a positive extent gives exactly itself.
        OptionalInt remainingWidth = remaining.upperBound();
        if (gap > 0) {
            return SizeRange.exactly(Math.min(gap, remainingWidth.orElse (gap)));
        }
        if (remainingWidth.isPresent()) {
            return SizeRange.atMost(remainingWidth.getAsInt());
        }
        return remaining;
    }

    @Override
    SizeRange consumeExtent(SizeRange remaining, Size childSize, int spacing) {
        OptionalInt remainingWidth = remaining.upperBound();
        if (remainingWidth.isEmpty()) {
            return remaining;
        }
        // The subtraction runs in long and is clamped at 0: 300 wide, a 50-wide child and spacing
        // 8 leave exactly 242, while a 320-wide child leaves 0.
        long width = (long) remainingWidth.getAsInt() - childSize.width() - spacing;
        return SizeRange.exactly((int) Math.max(0L, width));
    }

    @Override
    Size combineSize(Size first, Size second, int gap, int spacing) {
        int height = Math.max(first.height(), second.height());
        // Height is the taller side because the strip sits beside the rest; the width sum runs in
        // long so it cannot wrap before constrain sees it.
        long width = (long) (gap == 0 ? first.width(): gap) + second.width() + spacing;
        return Constraints.unbounded().constrain(width, height);
    }

    @Override
    Rect placeRect(Rect area, Size size, int spacing) {
        int width = spacing == 0 ? size.width(): spacing;
        int usedWidth = Math.min(area.width(), width);
        int horizontalOffset = alignment.align(area.width() - usedWidth);
        return new Rect(area.x() + horizontalOffset, area.y(), usedWidth, area.height());
    }

    @Override
    Rect shrinkRect(Rect area, Rect rest, int spacing) {
        // Example: width 300, a 50-wide rectangle and spacing 8 consume 58; x moves by 58 minus
        // the alignment's value for 58, so it moves the full 58 only when that value is 0.
        int consumed = (int) Math.min(area.width(), (long) rest.width() + spacing);
        int horizontalOffset = consumed - alignment.align(consumed);
        return new Rect(area.x() + horizontalOffset, area.y(), area.width() - consumed, area.height());
    }
}
