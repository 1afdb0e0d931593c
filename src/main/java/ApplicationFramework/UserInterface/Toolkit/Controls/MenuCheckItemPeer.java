/*
 * Adapts a MenuCheckItem to the skin layer so a skin can measure, paint and query highlight,
 * checked and focus state. The peer keeps no state besides the item reference, so each answer
 * reflects the item at the moment of the call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/*
 * Skin view of a check item; every call is forwarded to the item.
 */
public final class MenuCheckItemPeer extends ControlSkinView {
    /**
     * Fixed at construction; the skin view and this field refer to the same item.
     */
    private final MenuCheckItem menuItem;

    MenuCheckItemPeer(MenuCheckItem menuItem) {
        super(menuItem);
        this.menuItem = menuItem;
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return menuItem.measureCore(context, constraints);
    }

    /**
     * The returned rectangle is whatever the item's content painting reports.
     */
    public Rect layoutContent(PaintContext2 canvas) {
        return menuItem.paintContent(canvas);
    }

    public void render(PaintContext2 canvas, ArgbColor container, ArgbColor highlight) {
        menuItem.paint(canvas, container, highlight);
    }

    public boolean isHighlighted() {
        return menuItem.isInvoked();
    }

    public boolean isChecked() {
        return menuItem.isChecked();
    }

    /**
     * Focus and armed both report the item's expanded state, so the two can never disagree.
     */
    public boolean isFocused() { return menuItem.isExpanded(); }
    public boolean isArmed() { return menuItem.isExpanded(); }
}
