/*
 * Sends measuring and painting of MenuBarItems to the menu skin that MenuSkins returns for the
 * theme in force. The skin is fetched per call, not held.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarItems;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterE implements ControlPainter<MenuBarItems> {
    /**
     * A single stateless instance is enough, since nothing here varies per view.
     */
    static final ControlSkinRouterE INSTANCE = new ControlSkinRouterE();

    @Override
    public Size measure(MenuBarItems view, LayoutContext context, Constraints constraints) {
        // Size is computed by the skin for the layout context's theme.
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(MenuBarItems view, PaintContext2 canvas) {
        // Painting resolves the skin from the canvas theme in builder form.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}
