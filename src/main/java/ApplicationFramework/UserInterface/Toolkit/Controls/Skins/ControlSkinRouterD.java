/*
 * Lets the theme's menu skin measure and paint a MenuBarState; MenuSkins resolves the skin on each
 * call, and this class adds nothing of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterD implements ControlPainter<MenuBarState> {
    /**
     * Shared instance with no state, usable for every menu bar state.
     */
    static final ControlSkinRouterD INSTANCE = new ControlSkinRouterD();

    @Override
    public Size measure(MenuBarState view, LayoutContext context, Constraints constraints) {
        // The theme for measuring comes from the layout context.
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(MenuBarState view, PaintContext2 canvas) {
        // The theme for painting comes from the canvas, via toBuilder.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}
