/*
 * Slot showing an effect's phase in degrees, offered as 0 through 359, so 360 is out of range; the
 * default text is 0.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class PhaseDegreesSlot extends IntSlot {

    PhaseDegreesSlot(int lightIndex) {
        super("phase-degrees", lightIndex, 0, 359, 0);
    }

    @Override
    int valueOf(LayoutSettings settings) {
        return settings.phaseDegrees();
    }

}
