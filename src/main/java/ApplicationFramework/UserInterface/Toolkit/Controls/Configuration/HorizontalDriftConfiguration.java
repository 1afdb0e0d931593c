/*
 * Supplies the integer slot named "horizontal-drift-percent" at the index chosen by the caller.
 * Its value is taken from the horizontal drift percentage of a LayoutSettings.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class HorizontalDriftConfiguration extends IntSlot {

    HorizontalDriftConfiguration(int index) {
        super("horizontal-drift-percent", index, 0, 100, 0);
    }

    @Override
    int valueOf(LayoutSettings settings) {
        return settings.horizontalDriftPercent();
    }
}
