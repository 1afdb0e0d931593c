/*
 * Supplies the edge colour of the LayoutSettings colours as a colour slot named "edge-color" at
 * the index the caller passes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

final class EdgeColorSlot extends ColorSlot {
    EdgeColorSlot(int index) {
        super("edge-color", index);
    }

    @Override
    ArgbColor colorOf(LayoutSettings settings) {
        return settings.colors().edge();
    }
}
