/*
 * Gives the skin read-only access to a find bar's drawing state: strip and count-label bounds,
 * whether it is open, and the count text. Each value is forwarded live from the find bar on every
 * call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** The skin's view of a stepper. */
public final class StepperView extends ControlSkinView {
    private final FindBar stepper;

    StepperView(FindBar stepper) {
        super(stepper);
        this.stepper = stepper;
    }

    public Rect getOuterBounds() {
        return stepper.getStripBounds();
    }

    public Rect getInnerBounds() {
        return stepper.getCountLabelBounds();
    }

    public boolean isActive() {
        return stepper.isOpen();
    }

    public TextSource getTextStyle() {
        return stepper.getCountText();
    }

    /**
     * Delegates sizing to the find bar's measureCore, passing the caller's layout context and
     * constraints unchanged.
     */
    public Size measure(LayoutContext layoutContext, Constraints constraints) {
        return stepper.measureCore(layoutContext, constraints);
    }
}
