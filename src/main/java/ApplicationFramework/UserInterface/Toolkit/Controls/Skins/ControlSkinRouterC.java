/*
 * Hands measurement and painting of a ControlDelegate to the menu skin MenuSkins selects for the
 * active theme. Nothing is cached here, so each call resolves the skin again.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterC implements ControlPainter<ControlDelegate> {
    /**
     * One stateless instance serves all delegates, since the class holds no fields.
     */
    static final ControlSkinRouterC INSTANCE = new ControlSkinRouterC();

    @Override
    public Size measure(ControlDelegate control, LayoutContext context, Constraints constraints) {
        // Layout uses the theme from the layout context to pick the skin.
        return MenuSkins.forTheme(context.theme()).measureMenu(control, context, constraints);
    }

    @Override
    public void paint(ControlDelegate control, PaintContext2 canvas) {
        // Painting picks the skin from the canvas theme, taken in builder form.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(control, canvas);
    }
}
