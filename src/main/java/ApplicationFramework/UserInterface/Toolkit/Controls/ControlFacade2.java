package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public final class ControlFacade2 extends ControlSkinView {
    private final SplitButtonControl control;

    ControlFacade2(SplitButtonControl control) {
        super(control);
        this.control = control;
    }

    public EditorViewport getPalette() {
        Button button = control.getButton();
        // The palette comes from the button's type, not from this control.
        return Button.buttonType.paletteFor(button);
    }

    public Size layoutAt(LayoutContext layoutContext, Constraints constraints, int slot) {
        return control.layoutAt(layoutContext, constraints, slot);
    }

    public Rect getBounds() {
        // Reports the control's face bounds rather than bounds of its own.
        return control.getFaceBounds();
    }

    public boolean canAdvance() {
        return control.canAdvance();
    }

    public boolean isCollapsed() {
        return control.isCollapsed();
    }
}
