package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;
import java.util.Optional;

/**
 * Finishes one run of a {@link Command}: for the running generation it writes the terminal status
 * and result code into the command state. A finish for any other generation is stale and changes
 * nothing.
 */
final class FinishOperation extends DelegatingBase {
    private final Command command;
    private final ControlPeer host;
    private final long generation;
    private final ApplicationCommandExecutionStatus status;
    private final String resultCode;
    private ApplicationCommandFinishResult result;

    FinishOperation(Command command, ControlPeer host, long generation,
                    ApplicationCommandExecutionStatus status, String resultCode) {
        this.command = Objects.requireNonNull(command, "command");
        this.host = Objects.requireNonNull(host, "expectedHost");
        this.generation = generation;
        this.status = Objects.requireNonNull(status, "status");
        this.resultCode = resultCode;
    }

    @Override
    Outcome effectKind() {
        host.assertAccess();
        host.onInstalled(command);
        if (command.pendingRevision != generation) {
            result = ApplicationCommandFinishResult.STALE;
            return Outcome.NONE;
        }
        CommandState current = command.state;
        // The host is notified before state is written, in the same order tryInvoke uses.
        host.onUninstalled(command);
        command.state = new CommandState(current.isEnabled(), status, Optional.ofNullable(resultCode));
        command.pendingRevision = 0L;
        result = ApplicationCommandFinishResult.APPLIED;
        return Command.ENABLED_PRESENTATION;
    }

    /** The finish result; null until the operation has run. */
    ApplicationCommandFinishResult getResult() {
        return result;
    }
}
