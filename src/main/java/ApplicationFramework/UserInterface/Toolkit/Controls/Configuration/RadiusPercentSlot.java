/*
 * Slot showing an effect's radius percent, offered as 1 through 100 with 50 as the default text,
 * so 0 is excluded.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class RadiusPercentSlot extends IntSlot {

    RadiusPercentSlot(int lightIndex) {
        super("radius-percent", lightIndex, 1, 100, 50);
    }

    @Override
    int valueOf(LayoutSettings settings) {
        return settings.radiusPercent();
    }

}
