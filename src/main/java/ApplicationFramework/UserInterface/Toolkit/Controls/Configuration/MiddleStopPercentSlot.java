/*
 * Slot showing an effect's gradient middle stop, offered as an integer from 1 to 99, with 50 as
 * the text when the effect is absent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class MiddleStopPercentSlot extends IntSlot {

    MiddleStopPercentSlot(int lightIndex) {
        super("middle-stop-percent", lightIndex, 1, 99, 50);
    }

    @Override
    int valueOf(LayoutSettings settings) {
        return settings.gradient().middleStop();
    }

}
