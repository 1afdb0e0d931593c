/*
 * Routes measuring and painting of a ContextMenuRadioItemView to the menu skin that MenuSkins
 * picks for the current theme. The skin is looked up anew on every call, so a theme change takes
 * effect without rebuilding this router.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterA implements ControlPainter<ContextMenuRadioItemView> {
    /**
     * Shared stateless instance; the class has no fields, so one object can serve every view.
     */
    static final ControlSkinRouterA INSTANCE = new ControlSkinRouterA();

    @Override
    public Size measure(ContextMenuRadioItemView view, LayoutContext context, Constraints constraints) {
        // Measurement takes its theme from the layout context.
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(ContextMenuRadioItemView view, PaintContext2 canvas) {
        // Painting takes its theme from the canvas, in builder form.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}
