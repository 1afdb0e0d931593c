/*
 * Handles top and bottom docking, trading width for height relative to the left and right case; it
 * keeps the default reserveExtent and consumeExtent, so measuring never narrows the width offered
 * to later children.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/** The top or bottom side of a dock panel. */
final class VerticalDockSide extends DockSide {

    private final VerticalAlignment alignment;

    VerticalDockSide(String name, int ordinal, VerticalAlignment vertical) {
        super(name, ordinal);
        this.alignment = vertical;
    }

    @Override
    Size combineSize(Size first, Size second, int gap, int spacing) {
        int width = Math.max(first.width(), second.width());
        // A fixed extent replaces the child's height, and then the later children's height and the
        // spacing are stacked on top, in long.
        long height = (long) (gap == 0 ? first.height(): gap) + second.height() + spacing;
        return Constraints.unbounded().constrain(width, height);
    }

    @Override
    Rect placeRect(Rect area, Size size, int spacing) {
        int height = spacing == 0 ? size.height(): spacing;
        int usedHeight = Math.min(area.height(), height);
        int verticalOffset = alignment.offsetFor(area.height() - usedHeight);
        return new Rect(area.x(), area.y() + verticalOffset, area.width(), usedHeight);
    }

    @Override
    Rect shrinkRect(Rect area, Rect rest, int spacing) {
        int consumed = (int) Math.min(area.height(), (long) rest.height() + spacing);
        // The top edge moves down by the consumed height minus the alignment's offset for it,
        // while the height always drops by the full consumed amount.
        int verticalOffset = consumed - alignment.offsetFor(consumed);
        return new Rect(area.x(), area.y() + verticalOffset, area.width(), area.height() - consumed);
    }
}
