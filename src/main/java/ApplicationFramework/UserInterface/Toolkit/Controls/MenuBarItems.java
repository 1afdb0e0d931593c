/*
 * Skin view over a menu bar's items that reads the bar's item list afresh on each call, so its
 * count and measurements follow the current items.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public final class MenuBarItems extends ControlSkinView {
    private final MenuBar menuBar;
    MenuBarItems(MenuBar menuBar) {
        super(menuBar);
        this.menuBar = menuBar;
    }
    public int size2() {
        return menuBar.getItems().size();
    }
    public Size measureItem(int i, LayoutContext ctx, Constraints c) {
        // i indexes the same list whose size size2 reports, so valid values run from 0 to size2()
        // - 1.
        return menuBar.getItems().get(i).measureWithin(ctx, c);
    }
}
