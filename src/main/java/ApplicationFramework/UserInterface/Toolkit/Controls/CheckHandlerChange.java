/*
 * A Mutation that replaces the check handler of a MenuCheckState after the host peer confirms
 * access. It records whether the handler really changed. isTransient reads that record, so it
 * gives a meaningful answer only after effectKind has run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class CheckHandlerChange extends Mutation {
    private final ControlPeer host;
    private final MenuActionListener handler;
    private boolean changed;
    final MenuCheckState owner;

    CheckHandlerChange(MenuCheckState owner, ControlPeer expectedHost, MenuActionListener value) {
        this.owner = Objects.requireNonNull(owner);
        this.host = Objects.requireNonNull(expectedHost, "expectedHost");
        this.handler = value;
    }

    @Override
    Outcome effectKind() {
        host.assertAccess();
        // The handlers are compared by identity. When the same handler is set again, changed stays
        // false, so the mutation reports itself transient. Both branches return Outcome.NONE,
        // while a checked-state change returns PAINT and SEMANTICS.
        if (owner.checkHandler == handler) {
            return Outcome.NONE;
        }
        owner.checkHandler = handler;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    boolean isTransient() {
        return !changed;
    }
}
