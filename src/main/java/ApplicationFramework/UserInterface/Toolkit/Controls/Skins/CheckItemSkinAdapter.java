/*
 * Routes measuring and painting of a CheckItemView to the menu skin that MenuSkins picks for the
 * current theme, and returns the skin's result unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Measures and paints {@link CheckItemView} through the theme's skin.
 */
final class CheckItemSkinAdapter implements ControlPainter<CheckItemView> {

    /**
     * One shared instance serves every check item, since the adapter keeps no state of its own.
     */
    static final CheckItemSkinAdapter INSTANCE = new CheckItemSkinAdapter();

    @Override
    public Size layout(CheckItemView control, LayoutContext context,
                              Constraints constraints) {
        // Sizing looks up the skin from the layout context's theme.
        return MenuSkins.forTheme(context.getTheme())
                .measureMenu(control, context, constraints);
    }

    @Override
    public void render(CheckItemView control, PaintContext2 canvas) {
        // Painting looks up the skin from the builder form of the canvas theme, not from the theme
        // object itself.
        MenuSkins.forTheme(canvas.getTheme().toBuilder())
                .paintMenu(control, canvas);
    }
}
