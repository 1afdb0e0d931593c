/*
 * Supplies skin defaults that are never selectable and take border and focus widths from the
 * theme's horizontal and vertical button padding.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class PaddingMetrics extends SkinDefaults
{
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getBorderWidth(final Theme theme) {
        return theme.get(ThemeTokens.buttonHorizontalPadding);
    }

    @Override
    public int getFocusWidth(final Theme theme) {
        return theme.get(ThemeTokens.buttonVerticalPadding);
    }
}
