package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Stateless adapter shared through INSTANCE; menu separators are sized and drawn by the theme's menu
 * skin.
 */
final class ThemedMeasureSkin implements ControlPainter<MenuSeparatorView> {
    static final ThemedMeasureSkin INSTANCE = new ThemedMeasureSkin();

    @Override
    public Size measure(MenuSeparatorView view, LayoutContext context, Constraints constraints) {
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(MenuSeparatorView view, PaintContext2 canvas) {
        // The skin is resolved per call from the canvas theme, so nothing is cached here.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}
