/*
 * Paints an item as a flat, label-less variant of AbstractButtonSkin. Its border width comes from
 * the theme's field horizontal padding and its fill from the well surface color. The fill covers
 * the whole bounds, and the foreground color comes from SkinPaints.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ItemSkinDefaults extends AbstractButtonSkin
{
    @Override
    public int getBorderWidth(final Theme theme)
    {
        return theme.get(ThemeTokens.fieldHorizontalPadding).intValue();
    }

    @Override
    ArgbColor getBackgroundColor(final Theme theme, final boolean enabled)
    {
        // The enabled flag is ignored, so disabled items keep the same well surface fill.
        return theme.get(ThemeTokens.wellSurface);
    }

    @Override
    void paintBackground(final PaintContext2 canvas, final Rect bounds, final int borderWidth,
            final ArgbColor fillColor)
    {
        // borderWidth is not used here; the fill covers the full bounds rather than an inset area.
        canvas.fillRect(bounds, fillColor);
    }

    @Override
    ArgbColor getForegroundColor(final Theme theme, final boolean enabled)
    {
        return SkinPaints.getForegroundColor(theme, enabled);
    }

    @Override
    boolean hasTextOverlay()
    {
        return false;
    }

    @Override
    void paintOverlay(final TextLayoutView layout, final PaintContext2 canvas, final int cellSize)
    {
        // No text label for item skin.
    }
}
