package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

/** Visitor for a table control. */
interface ControlVisitor {
    /**
     * Receives one table control.
     */
    void visit(BaseControl control);
}
