/*
 * Integer layout slot named vertical-drift-percent that takes its value from LayoutSettings and
 * passes the caller's default with bounds 0 and 100.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class VerticalDriftConfig extends IntSlot
{
	VerticalDriftConfig(int defaultPercent)
	{
		super("vertical-drift-percent", defaultPercent, 0, 100, 0);
	}


	@Override
	int valueOf(LayoutSettings settings)
	{
		return settings.verticalDriftPercent();
	}
}
