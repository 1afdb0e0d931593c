/*
 * Wraps one BaseControl in a ContainerElement that reports itself as a semantic root; layout
 * passes straight through, with measuring asked of the control under the given constraints and
 * arranging placing the control in this element's own bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * Hosts a single control as a semantic root: measuring is delegated to the
 * control, which is arranged into this element's bounds.
 */
final class PanelControl extends ContainerElement {

    private final BaseControl control;

    PanelControl(SemanticId id, BaseControl control) {
        // The control goes to the superclass and is also kept here so measure and arrange can
        // reach it directly.
        super(id, control);
        this.control = control;
    }

    @Override
    public boolean isSemanticRoot() {
        return true;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        return control.measureWithin(context, constraints);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        control.arrange(getBounds(), context);
    }
}
