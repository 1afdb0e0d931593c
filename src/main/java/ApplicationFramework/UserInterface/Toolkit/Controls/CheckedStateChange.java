/*
 * A Mutation that writes a MenuCheckState's checked flag after the host confirms access. It asks
 * for a PAINT and SEMANTICS invalidation only when the value really changes. It always reports
 * itself as transient.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class CheckedStateChange extends Mutation {
    private final ControlPeer host;
    private final boolean checked;
    final MenuCheckState owner;

    CheckedStateChange(MenuCheckState owner, ControlPeer expectedHost, boolean value) {
        this.owner = Objects.requireNonNull(owner);
        this.host = Objects.requireNonNull(expectedHost, "expectedHost");
        this.checked = value;
    }

    @Override
    Outcome effectKind() {
        host.assertAccess();
        // Setting the current value again returns Outcome.NONE and leaves the state untouched.
        if (owner.checked == checked) {
            return Outcome.NONE;
        }
        owner.checked = checked;
        return MenuCheckState.NO_CHANGE;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
