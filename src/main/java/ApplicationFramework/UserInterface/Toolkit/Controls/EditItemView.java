/*
 * Exposes an edit item to skins. Hover and pressed reads are forwarded to the item, and sizing and
 * painting go through the item to the level's presenter. Alias methods map several skin-facing
 * names onto these calls.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Skin-facing view of an edit item.
 */
public final class EditItemView extends ControlSkinView {

    private final ContextMenuEditItem item;

    EditItemView(ContextMenuEditItem item) {
        super(item);
        this.item = item;
    }

    /**
     * Both flag reads go through the item's host-access assertion.
     */
    public boolean isHoveredState() { return item.isHoveredState(); }

    public boolean isPressed() { return item.isPressedState(); }

    public Size measureCore(LayoutContext layoutContext, Constraints constraints) {
        return item.measureCore(layoutContext, constraints);
    }
    public void paintLabel(PaintContext2 canvas, ArgbColor color) {
        item.paintLabel(canvas, color);
    }

    /** A row is hovered while the pointer rests on it. */
    @Override public boolean isHovered() { return isHoveredState(); }
    public boolean isHighlighted() { return isHoveredState(); }
    /**
     * Armed follows focus from the base view.
     */
    public boolean isArmed() { return isFocused(); }
    /**
     * Both size aliases return the presenter's measurement; the three paint aliases draw the label
     * in the given color.
     */
    public Size measure(LayoutContext layoutContext, Constraints constraints) { return measureCore(layoutContext, constraints); }
    public Size computeBounds(LayoutContext layoutContext, Constraints constraints) { return measureCore(layoutContext, constraints); }
    public void paint(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
    public void paintText(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
    public void render(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
}
