/*
 * Supplies the centre colour of the LayoutSettings colours as a colour slot named "center-color"
 * at the index the caller passes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class CenterColorSlot extends ColorSlot {
    CenterColorSlot(int index) {
        super("center-color", index);
    }

    @Override
    ArgbColor colorOf(LayoutSettings settings) {
        return settings.colors().center();
    }
}
