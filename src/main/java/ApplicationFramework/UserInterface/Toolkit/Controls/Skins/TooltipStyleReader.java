/*
 * Reads tooltip styling from the theme. Gap, inset and spacing come from the tooltip appearance
 * and are scaled by ThemeMetrics, while the font and colour are returned as stored. The border is
 * drawn by ElevatedFramePainter using the tooltip corner radius and the whole appearance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class TooltipStyleReader
        extends ThemeStyleReader {
    @Override
    public int getGap(final Theme theme) {
        // Each metric is looked up again on every call, so nothing is cached across theme changes;
        // scaling is applied after the lookup.
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.tooltipAppearance).gap());
    }

    @Override
    public int getInset(final Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.tooltipAppearance).inset());
    }

    @Override
    public int getSpacing(final Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.tooltipAppearance).spacing());
    }

    @Override
    public Font2 getFont(final Theme theme) {
        return theme.get(ThemeTokens.tooltipFont);
    }

    @Override
    public ArgbColor getColor(final Theme theme) {
        return theme.get(ThemeTokens.tooltipAppearance).color();
    }

    @Override
    public void paintBorder(final PaintContext2 canvas, final Theme theme, final Rect bounds) {
        final var elev = theme.get(ThemeTokens.tooltipAppearance);
        ElevatedFramePainter.paintBorder(canvas, theme, bounds, theme.get(ThemeTokens.tooltipCornerRadius),
                elev);
    }
}
