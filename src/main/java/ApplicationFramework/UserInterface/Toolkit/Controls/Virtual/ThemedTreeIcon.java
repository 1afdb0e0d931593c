/*
 * Supplies the colour and primitive that BaseTreeIcon.draw needs. The enabled fill is the theme's
 * error colour contrasted against the row's category colour. The icon is painted by IconDrawing's
 * filled-icon routine.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.IconDrawing;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Built-in default tree icon, coloured from the theme palette. */
final class ThemedTreeIcon extends BaseTreeIcon {
    @Override
    ArgbColor pickColor(final PaintContext2 tree, final ArgbColor category) {
        final ArgbColor error = tree.getTheme().get(ThemeTokens.error);
        return ThemeColors.contrast(error, category);
    }

    @Override
    void drawBackground(final PaintContext2 tree, final Rect slot,
            final ArgbColor fill, final ArgbColor stroke) {
        // The stroke here is the category colour that BaseTreeIcon.draw passes, whether or not the
        // icon is enabled.
        IconDrawing.drawFilledIcon(tree, slot, fill, stroke);
    }
}
