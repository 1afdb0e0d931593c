package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public final class SplitButtonView extends ControlSkinView {
    private final SplitButtonControl control;

    SplitButtonView(SplitButtonControl control) {
        super(control);
        this.control = control;
    }

    public EditorViewport getPalette() {
        Button button = control.getButton();
        // The palette comes from the button's type, not from this control.
        return Button.buttonType.resolveValue(button);
    }

    public Size layoutAt(LayoutContext layoutContext, Constraints constraints, int slot) {
        return control.measureMain(layoutContext, constraints, slot);
    }

    public Rect getBounds() {
        // Reports the bounds of the menu part rather than bounds of its own.
        return control.getMenuBounds();
    }

    public boolean canAdvance() {
        return control.canOpenMenu();
    }

    public boolean isCollapsed() {
        return !control.isMenuOpen();
    }

    /** The menu part, right of the divider. */
    public Rect getInnerBounds() {
        return getBounds();
    }

    public boolean hoverState() {
        return control.isHovered();
    }

    public boolean pressState() {
        return control.isPressed();
    }

    /** Whether the control has focus and shows it. */
    public boolean isFocusVisible() {
        return control.getInteractionState().isFocusVisible();
    }

    /** Whether the control's window is the active one. */
    public boolean isActive() {
        return control.isWindowActive();
    }
}
