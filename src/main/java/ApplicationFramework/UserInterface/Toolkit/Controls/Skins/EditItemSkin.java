package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Painter that hands edit items to the base skin of the current theme.
 */
final class EditItemSkin implements ControlPainter<EditItemView> {

    /**
     * The class has no fields, so one shared instance serves every item.
     */
    static final EditItemSkin INSTANCE = new EditItemSkin();

    /**
     * Measures the item with the theme's base skin.
     */
    @Override
    public Size layout(
        EditItemView item,
        LayoutContext context,
        Constraints constraints) {

        // Layout looks up the base skin from the context theme as it is.
        MenuSkins shape = MenuSkins.forTheme(context.getTheme());
        return shape.measureMenu(item,context,constraints);
    }

    /**
     * Draws the item with the theme's base skin.
     */
    @Override
    public void paint(EditItemView item, PaintContext2 context) {

        // Paint looks up the base skin from the builder copy of the theme, not from the context
        // theme directly.
        MenuSkins skinBase = MenuSkins.forTheme(context.getTheme().toBuilder());
        skinBase.paintMenu(item,context);
    }
}
