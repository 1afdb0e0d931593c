package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Applies one presentation step (text, icon, shortcut, checked flag, visibility or tooltip) to a
 * {@link Command} and refreshes the labels cached from the presentation.
 */
final class StepExecution extends DelegatingBase {
    private final Command command;
    private final ControlPeer host;
    private final ControlStep step;

    StepExecution(Command command, ControlPeer host, ControlStep step) {
        this.command = Objects.requireNonNull(command, "command");
        this.host = Objects.requireNonNull(host, "expectedHost");
        this.step = Objects.requireNonNull(step, "operation");
    }

    @Override
    Outcome effectKind() {
        host.assertAccess();
        host.onInstalled(command);
        ControlBuilder current = command.presentation;
        ControlBuilder next = step.apply(current);
        if (next.equals(current)) {
            return Outcome.NONE;
        }
        // The host is notified before the presentation is replaced, as for state changes.
        host.onUninstalled(command);
        command.presentation = next;
        command.textLabel = Command.textLabelOf(next);
        command.shortcutLabel = Command.shortcutLabelOf(next);
        return step.getDefault();
    }
}
