/*
 * Runs as a blocking, always-transient task that closes its popup through the owner's host.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

// Closes one popup and records that it has started.
final class DeferredOpen extends DelegatingBase {
    final Nodes owner;
    private final PopupHandle target;
    /**
     * Being volatile, the flag written by effectKind is visible to isStarted callers on other
     * threads.
     */
    private volatile boolean started;

    DeferredOpen(Nodes owner, PopupHandle target) {
        this.owner = owner;
        this.target = target;
    }

    @Override boolean isBlocking() { return true; }

    @Override public Outcome effectKind() {
        // The flag is set before the close, so it reads true even if closePopup throws.
        started = true;
        return owner.host.closePopup(target, false);
    }

    boolean isStarted() { return started; }

    @Override public boolean isTransient() { return true; }
}
