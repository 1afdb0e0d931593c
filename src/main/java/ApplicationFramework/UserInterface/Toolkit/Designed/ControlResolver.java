package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

/**
 * Lets a host supply property values and controls while the controls of a document are built.
 */
public interface ControlResolver {

    /** Returns the value to use for the node's property; by default the given one. */
    default <T> T resolveValue(FormNode node,
                               Property<?, T> property,
                               T deferredValue) {
        // Only mapControl is abstract, so a lambda can implement this interface. The given value
        // is then used unchanged.
        return deferredValue;
    }

    /** Returns the control to use for the node. */
    BaseControl mapControl(FormNode node, BaseControl deferredDefault);
}
