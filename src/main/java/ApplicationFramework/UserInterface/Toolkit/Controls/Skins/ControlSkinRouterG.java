/*
 * Delegates size and painting of a MenuCommandItemHandle to the menu skin MenuSkins chooses for
 * the current theme, looked up again on each request.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterG implements ControlPainter<MenuCommandItemHandle> {
    /**
     * Stateless shared instance; one object handles every command item handle.
     */
    static final ControlSkinRouterG INSTANCE = new ControlSkinRouterG();

    @Override
    public Size measure(MenuCommandItemHandle view, LayoutContext context, Constraints constraints) {
        // Measuring resolves the skin from the theme in the layout context.
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(MenuCommandItemHandle view, PaintContext2 canvas) {
        // Painting resolves the skin from the canvas theme in builder form.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}
