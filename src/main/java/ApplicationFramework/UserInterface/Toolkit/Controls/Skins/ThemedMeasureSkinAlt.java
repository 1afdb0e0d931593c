package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Stateless adapter shared through INSTANCE; submenu items are sized and drawn by the theme's menu
 * skin.
 */
final class ThemedMeasureSkinAlt implements ControlPainter<MenuSubmenuItemPeer> {
    static final ThemedMeasureSkinAlt INSTANCE = new ThemedMeasureSkinAlt();

    @Override
    public Size layout(MenuSubmenuItemPeer view, LayoutContext context, Constraints constraints) {
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void render(MenuSubmenuItemPeer view, PaintContext2 canvas) {
        MenuSkins.forTheme(canvas.getTheme().getTokens()).paintMenu(view, canvas);
    }
}
