package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Canvas;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Stateless adapter shared through INSTANCE; toggle controls are routed to the menu skin for
 * measuring and painting.
 */
final class ControlSkinRouterH implements ControlPainter<ToggleControl> {
    static final ControlSkinRouterH INSTANCE = new ControlSkinRouterH();

    @Override
    public Size measure(ToggleControl view, LayoutContext context, Constraints constraints) {
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(ToggleControl view, Canvas canvas) {
        // The skin is looked up per call, so a theme change applies at the next paint.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}
