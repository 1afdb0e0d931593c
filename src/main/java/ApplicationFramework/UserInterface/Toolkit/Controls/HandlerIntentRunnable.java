/*
 * An enabled-state request that rewrites the command's state and disabled reason together.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;
import java.util.Optional;

final class HandlerIntentRunnable extends DelegatingBase {
    private final ControlPeer host;
    private final boolean enabled;
    private final Optional<String> reason;
    final Command target;

    HandlerIntentRunnable(
            Command target,
            ControlPeer host,
            boolean enabled,
            Optional<String> reason) {
        this.target = Objects.requireNonNull(target);
        this.host = Objects.requireNonNull(host, "expectedHost");
        this.enabled = enabled;
        this.reason = Objects.requireNonNull(reason, "reason");
    }

    /**
     * Returns UNCHANGED when both the enabled value and the disabled reason already match, so
     * repeating setDisabledReason with the same text does nothing. Otherwise the host is notified
     * before the write. The new state keeps the old status and state reason, and only the
     * presentation's disabled reason is replaced.
     */
    @Override
    public Outcome effectKind() {
        host.assertAccess();
        host.onInstalled(target);
        CommandState state = target.state;
        ControlBuilder presentation = target.presentation;
        Optional<String> currentReason = presentation.getDisabledReason();
        if (state.isEnabled() == enabled && currentReason.equals(reason)) {
            return Outcome.UNCHANGED;
        }
        host.onUninstalled(target);
        ApplicationCommandExecutionStatus status = state.getStatus();
        Optional<String> stateReason = state.getReason();
        target.state = new CommandState(enabled, status, stateReason);
        target.presentation = presentation.withDisabledReason(reason);
        return Command.ENABLED_PRESENTATION;
    }

    @Override
    public boolean isTransient() {
        return true;
    }
}
