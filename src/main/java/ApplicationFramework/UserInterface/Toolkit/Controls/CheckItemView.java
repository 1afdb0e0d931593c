/*
 * Exposes a check item to skins. Each method forwards to the item, which either reads its own
 * pressed and hover flags or hands measuring and painting to the level's presenter. The alias
 * methods (measure, computeBounds, paint, render and the rest) collapse onto five core calls, so a
 * skin gets the same result from any of them. Hovered and pressed reads go through the item's
 * host-access assertion.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Skin-facing view of a check item.
 */
public final class CheckItemView extends ControlSkinView {

    private final ContextMenuCheckItem item;

    CheckItemView(ContextMenuCheckItem item) {
        super(item);
        this.item = item;
    }

    public Rect paintContent(PaintContext2 canvas) { return item.paintContent(canvas); }

    public boolean isHoveredState() { return item.isHoveredState(); }

    public boolean isPressed() { return item.isPressedState(); }

    public Size measureCore(LayoutContext layoutContext, Constraints constraints) {
        return item.measureCore(layoutContext, constraints);
    }
    public void paintLabel(PaintContext2 canvas, ArgbColor color) {
        item.paintLabel(canvas, color);
    }

    /**
     * Returns the item's canToggle(), which is the source's isChecked(); isChecked() and
     * canToggle() below both read it.
     */
    public boolean getHostChecked() { return item.canToggle(); }

    /** A row is hovered while the pointer rests on it. */
    @Override public boolean isHovered() { return isHoveredState(); }
    public boolean isHighlighted() { return isHoveredState(); }
    /**
     * Armed follows focus from the base view, not the pressed flag.
     */
    public boolean isArmed() { return isFocused(); }
    public boolean isActive() { return isPressed(); }
    public boolean isChecked() { return getHostChecked(); }
    public boolean canToggle() { return getHostChecked(); }
    public Size measure(LayoutContext layoutContext, Constraints constraints) { return measureCore(layoutContext, constraints); }
    public Size computeBounds(LayoutContext layoutContext, Constraints constraints) { return measureCore(layoutContext, constraints); }
    public void paint(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
    public void paintText(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
    public void render(PaintContext2 canvas, ArgbColor color) { paintLabel(canvas, color); }
    /**
     * All three bounds aliases return the presenter's iconBounds for this item.
     */
    public Rect checkMarkBounds(PaintContext2 canvas) { return paintContent(canvas); }
    public Rect getIndicatorBounds(PaintContext2 canvas) { return paintContent(canvas); }
    public Rect layoutContent(PaintContext2 canvas) { return paintContent(canvas); }
}
