/*
 * Skin-facing view of a SplitMenuItemNode. Every getter forwards to the node: isChecked reports
 * whether the node's menu is open, and measure hands layout to the node's measureCore.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public final class SplitMenuItemControl extends ControlSkinView {
    private final SplitMenuItemNode item;

    SplitMenuItemControl(SplitMenuItemNode item) {
        super(item);
        this.item = item;
    }

    public float getProgress() {
        return item.getProgress();
    }

    public boolean isChecked() {
        return item.isMenuOpen();
    }

    public boolean isArmed() {
        return item.isArmed();
    }

    public Size measure(LayoutContext context,
                               Constraints constraints) {
        return item.measureCore(context, constraints);
    }
}
