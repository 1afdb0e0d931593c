/*
 * Gives the skin its view of one radio row: each query or paint call is forwarded to the owning
 * row, and the alias methods at the end route through those forwarders, so changing a forwarder
 * changes its aliases too.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/** Pluggable-view handle for {@link ContextMenuRadioItem}. */
public final class ContextMenuRadioItemView extends ControlSkinView {
    private final ContextMenuRadioItem owner;

    ContextMenuRadioItemView(ContextMenuRadioItem owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * The row paints its content and returns the rectangle it reports for it; getIndicatorBounds
     * returns this same value.
     */
    public Rect computeBounds(PaintContext2 canvas) {
        return owner.paintContent(canvas);
    }

    public boolean isActive() {
        return owner.isHoveredState();
    }

    public boolean isPressed() {
        return owner.isPressedState();
    }

    /**
     * Returns the row's measured size for the given constraints, as computed by the row's
     * measureCore.
     */
    public Size hitTest(LayoutContext layoutContext, Constraints constraints) {
        return owner.measureCore(layoutContext, constraints);
    }

    public void render(PaintContext2 canvas, ArgbColor color) {
        owner.paintLabel(canvas, color);
    }

    /** Returns whether the row is the selected member of its group. */
    public boolean isMenuOpen() {
        // Read from the group on each call, so the value can change without this view being told;
        // isChecked reports the same value.
        return owner.isSelectedInGroup();
    }

    /** A row is hovered while the pointer rests on it, and armed while it has the focus. */
    @Override public boolean isHovered() { return isActive(); }
    public boolean isHighlighted() { return isActive(); }
    /**
     * Armed follows the view's focus state, not the row's pressed state.
     */
    public boolean isArmed() { return isFocused(); }
    public boolean isChecked() { return isMenuOpen(); }
    public Rect getIndicatorBounds(PaintContext2 canvas) { return computeBounds(canvas); }
    public void paintText(PaintContext2 canvas, ArgbColor color) { render(canvas, color); }
}
