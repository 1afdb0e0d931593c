/*
 * Compact variant that keeps the button-face painting of the indented skin. It reports metric 16
 * as its outer size and draws a plus icon instead of a triangle for its indicator.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ToggleSkinCompact extends ToggleSkinIndented
{
	@Override
	public int getOuterSize (final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme)
	{
		return ThemeMetrics.getMetric(theme,16);
	}

	@Override
	void paintIndicator (final PaintContext2 g,final Theme theme,final Rect bounds,
			final boolean open)
	{
		final ArgbColor color=open
			?theme.get(ThemeTokens.muted)
			:theme.get(ThemeTokens.disabledForeground);
		// The icon is a square of metric 16 centred in the bounds, coloured muted when open and
		// disabled foreground otherwise.
		final Rect icon=ControlSkin3.centeredSquare(bounds,
			ThemeMetrics.getMetric(theme,16));

		IconPaths.drawPlus(g,icon,color);
	}
}
