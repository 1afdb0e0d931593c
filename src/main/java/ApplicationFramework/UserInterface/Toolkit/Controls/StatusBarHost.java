/*
 * The skin view for a status bar: measure forwards the context and constraints unchanged to the
 * bar's package-private measureCore.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public final class StatusBarHost extends ControlSkinView {

    private final StatusBar statusBar;

    StatusBarHost(StatusBar statusBar) {
        super(statusBar);
        this.statusBar = statusBar;
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return statusBar.measureCore(context, constraints);
    }
}
