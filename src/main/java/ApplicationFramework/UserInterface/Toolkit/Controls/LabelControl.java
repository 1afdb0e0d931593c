/*
 * Presents a SeparatorControl through ControlSkinView: measuring, painting and the exposed text
 * all forward to the bridge given at construction, which is kept as a SeparatorControl so that its
 * measureCore, paintRule and createTextSource can be called.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

public final class LabelControl extends ControlSkinView {
    private final SeparatorControl bridge;

    LabelControl(SeparatorControl bridge) {
        super(bridge);
        this.bridge = bridge;
    }

    public Size measure(LayoutContext context, Constraints available) {
        return bridge.measureCore(context, available);
    }

    public void paint(PaintContext2 canvas, ArgbColor background, ArgbColor foreground) {
        bridge.paintRule(canvas, background, foreground);
    }

    public TextSource text() {
        return bridge.createTextSource();
    }
}
