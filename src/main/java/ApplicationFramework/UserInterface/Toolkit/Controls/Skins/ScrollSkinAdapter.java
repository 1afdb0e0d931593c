package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Measures a tab strip by its own content and paints it through the theme's tab skin.
 */
final class ScrollSkinAdapter implements ControlPainter<Control> {
    @Override
    public Size layout(Control control, LayoutContext context, Constraints constraints) {
        return control.measureContent(context, constraints);
    }

    @Override
    public void render(Control control, PaintContext2 canvas) {
        // The tab skin is looked up per call, so a theme change applies at the next paint.
        BaseTabSkin.forTheme(canvas.getTheme().toBuilder()).applyStyle(control, canvas);
    }
}
