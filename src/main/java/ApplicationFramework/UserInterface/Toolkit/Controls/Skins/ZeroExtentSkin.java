package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Skin metrics that report zero padding for every theme.
 */
final class ZeroExtentSkin extends SkinMetrics2
{
	/** Always returns zero. */
	@Override public long getPadding(Theme theme)
	{
		// The theme is never read, so every theme yields zero.
		return 0L;
	}
}
