/*
 * The view a skin gets over a MenuCommandItem. Every query and paint call is passed straight to
 * the item. isChecked reports the item's invoked flag. isFocused and isArmed both report the
 * item's expanded flag. getState and render simply call getDisplayState and paint, and the state
 * read asserts host access on the item.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public final class MenuCommandItemHandle extends ControlSkinView {
    private final MenuCommandItem item;

    MenuCommandItemHandle(MenuCommandItem item) {
        super(item);
        this.item = item;
    }

    public boolean isItemEnabled() {
        return item.isEnabled();
    }

    public boolean isChecked() {
        return item.isInvoked();
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return item.measureCore(context, constraints);
    }

    public void paint(PaintContext2 canvas, ArgbColor primary, ArgbColor secondary) {
        item.paint(canvas, primary, secondary);
    }

    public CommandState getDisplayState() {
        return item.getCommandState();
    }

    public boolean isSelectable() {
        return item.isSelectable();
    }

    public boolean isFocused() { return item.isExpanded(); }
    public boolean isArmed() { return item.isExpanded(); }
    public CommandState getState() { return getDisplayState(); }
    public void render(PaintContext2 canvas, ArgbColor primary, ArgbColor secondary) { paint(canvas, primary, secondary); }
}
