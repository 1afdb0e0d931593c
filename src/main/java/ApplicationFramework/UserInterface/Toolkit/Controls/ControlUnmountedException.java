package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/** Thrown when a control is used after it lost its mounted live state. */
public final class ControlUnmountedException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public ControlUnmountedException(SemanticId id) {
        // String concatenation still yields a message when the id is null.
        super("control no longer has mounted live-state authority: " + id);
    }
}
