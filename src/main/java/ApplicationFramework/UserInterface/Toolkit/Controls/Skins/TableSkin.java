/*
 * Serves as the ControlPainter for ItemListControl by forwarding each measure call, with the same
 * item, layout context and constraints, to a ToolbarSkin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Takes its size from ToolbarSkin and paints nothing of its own.
 */
final class TableSkin implements ControlPainter<ItemListControl> {

    /**
     * One ToolbarSkin per TableSkin, created with it and reused for every measure call.
     */
    private final ToolbarSkin delegate = new ToolbarSkin();

    @Override
    public Size measure(ItemListControl item, LayoutContext lc, Constraints constraints) {
        return delegate.measure(item, lc, constraints);
    }

    @Override
    public void paint(ItemListControl item, PaintContext2 pc) {}
}
