package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Canvas;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Stateless adapter shared through INSTANCE; check boxes are routed to the menu skin for measuring
 * and painting.
 */
final class ControlSkinRouterG implements ControlPainter<CheckBoxControl> {
    static final ControlSkinRouterG INSTANCE = new ControlSkinRouterG();

    @Override
    public Size measure(CheckBoxControl view, LayoutContext context, Constraints constraints) {
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(CheckBoxControl view, Canvas canvas) {
        // Skin lookup happens per call, so the current canvas theme decides the look.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}
