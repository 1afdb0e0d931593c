/*
 * Exposes the vertical centre percentage of LayoutSettings as integer slot "center-y-percent",
 * passing 0, 100 and 50 to IntSlot.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class CenterYPercentSlot extends IntSlot {
    CenterYPercentSlot(int index) {
        super("center-y-percent", index, 0, 100, 50);
    }

    @Override
    int valueOf(LayoutSettings settings) {
        return settings.centerYPercent();
    }
}
