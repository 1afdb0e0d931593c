package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

// Returns the root outcome of the window's control host, or no outcome when the window is gone.
final class DeferredWindowState extends Mutation {
    private final long windowId;
    final FocusRouter owner;

    /**
     * Creates a <code>DeferredWindowState</code>.
     */
    DeferredWindowState(final FocusRouter owner, final long windowId) {
        // Checked before super() so a null owner fails before any superclass construction runs.
        Objects.requireNonNull(owner);
        this.owner = owner;
        super();
        this.windowId = windowId;
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    public Outcome effectKind() {
        final ControlHost data = this.owner.host.findControlHost(this.windowId);
        // A window without a control host yields Outcome.NONE instead of failing.
        return(data == null ? Outcome.NONE : data.getRoot());
    }
}
