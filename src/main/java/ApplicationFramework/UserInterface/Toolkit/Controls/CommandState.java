package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

/**
 * The run state of a {@link Command}: whether it is enabled, its execution status and the result
 * code of its last finished run. Replaced whole, never changed in place.
 */
public final class CommandState {
    private final boolean enabled;
    private final ApplicationCommandExecutionStatus status;
    private final Optional<String> resultCode;

    public CommandState(boolean enabled, ApplicationCommandExecutionStatus status,
                        Optional<String> resultCode) {
        this.enabled = enabled;
        this.status = Objects.requireNonNull(status, "status");
        this.resultCode = Objects.requireNonNull(resultCode, "resultCode");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ApplicationCommandExecutionStatus getExecutionStatus() {
        return status;
    }

    /** Same as {@link #getExecutionStatus()}. */
    public ApplicationCommandExecutionStatus getStatus() {
        return getExecutionStatus();
    }

    /** The result code of the last finished run, if it had one. */
    public Optional<String> getResultCode() {
        return resultCode;
    }

    /** Same as {@link #getResultCode()}. */
    public Optional<String> getReason() {
        return getResultCode();
    }

    /** Whether a run is in progress. */
    public boolean isBusy() {
        return status.isRunning();
    }

    /** Same as {@link #isBusy()}. */
    public boolean isChecked() {
        return isBusy();
    }

    /** Same as {@link #getExecutionStatus()}. */
    public ApplicationCommandExecutionStatus status() {
        return getExecutionStatus();
    }

    /** Same as {@link #getResultCode()}. */
    public Optional<String> resultCode() {
        return getResultCode();
    }

    /** Whether a result code is present. */
    public boolean hasReason() {
        return resultCode.isPresent();
    }

    /** Same as {@link #isBusy()}. */
    public boolean isActive() {
        return isBusy();
    }

    public boolean isPressed() {
        return isBusy();
    }

    /** Same as {@link #isBusy()}. */
    public boolean isRunning() {
        return isBusy();
    }
}
