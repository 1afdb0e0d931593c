/*
 * Exposes the breathing percentage of LayoutSettings as an integer slot named "breathing-percent",
 * passing 0, 100 and 0 to IntSlot.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class BreathingPercentSlot extends IntSlot {
    BreathingPercentSlot(int index) {
        super("breathing-percent", index, 0, 100, 0);
    }

    @Override
    int valueOf(LayoutSettings settings) {
        return settings.breathingPercent();
    }
}
