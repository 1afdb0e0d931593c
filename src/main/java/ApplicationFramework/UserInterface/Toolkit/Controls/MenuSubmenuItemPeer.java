/*
 * Adapts a MenuSubmenuItem to the skin layer: measurement, two painting paths, highlight and
 * open-state queries. Nothing is cached here, so canExpand and canCollapse reflect the menu bar's
 * open submenu at the moment a skin asks.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/*
 * Skin view of a submenu item; every call is forwarded to the item.
 */
public final class MenuSubmenuItemPeer extends ControlSkinView {
    private final MenuSubmenuItem menuItem;

    MenuSubmenuItemPeer(MenuSubmenuItem menuItem) {
        super(menuItem);
        this.menuItem = menuItem;
    }

    public boolean isHighlighted() {
        return menuItem.isInvoked();
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return menuItem.measureCore(context, constraints);
    }

    /**
     * Stateful painting takes an extra highlight color; renderWithIcons instead calls the item's
     * plain paint with only container and ink.
     */
    public void render(PaintContext2 canvas, ArgbColor container, ArgbColor highlight, ArgbColor ink) {
        menuItem.paintWithState(canvas, container, highlight, ink);
    }

    public void renderWithIcons(PaintContext2 canvas, ArgbColor container, ArgbColor ink) {
        menuItem.paint(canvas, container, ink);
    }

    /**
     * canCollapse and canExpand are exact opposites, both derived from whether the menu bar
     * reports this item's submenu as open.
     */
    public boolean canCollapse() {
        return menuItem.canCollapse();
    }

    public boolean canExpand() {
        return menuItem.canExpand();
    }

    /**
     * Focus and armed both report the item's expanded state.
     */
    public boolean isFocused() { return menuItem.isExpanded(); }
    public boolean isArmed() { return menuItem.isExpanded(); }
}
