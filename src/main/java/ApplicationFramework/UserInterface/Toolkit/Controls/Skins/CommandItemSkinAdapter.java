/*
 * Routes measuring and painting of a CommandItemView to the menu skin that MenuSkins picks for the
 * current theme, the same path check items take, and returns the skin's result unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Measures and paints {@link CommandItemView} through the theme's skin.
 */
final class CommandItemSkinAdapter implements ControlPainter<CommandItemView> {

    /**
     * One shared instance serves every command item, since the adapter keeps no state of its own.
     */
    static final CommandItemSkinAdapter INSTANCE = new CommandItemSkinAdapter();

    @Override
    public Size layout(CommandItemView control, LayoutContext context,
                              Constraints constraints) {
        // Sizing looks up the skin from the layout context's theme.
        return MenuSkins.forTheme(context.getTheme())
                .measureMenu(control, context, constraints);
    }

    @Override
    public void render(CommandItemView control, PaintContext2 canvas) {
        // Painting looks up the skin from the builder form of the canvas theme, not from the theme
        // object itself.
        MenuSkins.forTheme(canvas.getTheme().toBuilder())
                .paintMenu(control, canvas);
    }
}
