/*
 * Tree icon that paints a triangle shape in the theme's warning color.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.IconDrawing;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorResolver;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ThemedPaintDelegate extends BaseTreeIcon
{
    @Override
    ArgbColor pickColor(PaintContext2 canvas, ArgbColor fallback)
    {
        // Looks up the warning token in the canvas theme's palette and lets ColorResolver fall
        // back to the given color.
        return ColorResolver.resolve(canvas.getTheme().getPalette()
            .get(ThemeTokens.warning), fallback);
    }
    @Override
    void drawBackground(PaintContext2 canvas, Rect bounds, ArgbColor fill, ArgbColor line)
    {
        // The triangle shape itself is drawn by the shared IconDrawing skin helper.
        IconDrawing.drawTriangleIcon(canvas, bounds, fill, line);
    }
}
