/*
 * Slot for the "middle-color" key of the effect at lightIndex; it shows the middle color of that
 * effect's gradient as hex text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class MiddleColorSlot extends ColorSlot {

    MiddleColorSlot(int lightIndex) {
        super("middle-color", lightIndex);
    }

    @Override
    ArgbColor colorOf(LayoutSettings settings) {
        return settings.gradient().middle();
    }

}
