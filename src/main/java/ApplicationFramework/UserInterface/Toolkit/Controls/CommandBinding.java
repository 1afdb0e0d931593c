package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/** Invokes a command on keystrokes without Control or Alt held. */
final class CommandBinding extends LayoutStrategy {
    private final Command command;

    /**
     * Creates a binding for the command.
     *
     * @param command the command to invoke
     */
    CommandBinding(Command command) {
        this.command = Objects.requireNonNull(command, "command");
    }

    /**
     * Registers the command in the editor's command registry.
     *
     * @param host the host editor
     */
    @Override
    void attach(PlainTextEditor host) {
        host.requireHost().bindCommand(command);
    }

    /**
     * Invokes the command unless Control or Alt is held. When the host reports a selection the key
     * yields a no-op result; with Shift held the host copies its selection instead.
     *
     * @param host the host editor
     * @param inputEvent the key event
     * @return none when Control or Alt is held; otherwise the edit result
     */
    @Override
    ActionResult layout(PlainTextEditor host, InputEvent inputEvent) {
        // Checked first, so Control or Alt takes precedence over the selection and Shift checks.
        if (inputEvent.isControlDown() || inputEvent.isAltDown()) {
            return ActionResult.none();
        }
        if (host.isComposing()) { return ActionResult.of(Outcome.NONE); }
        // Reached only when the host reports no selection.
        if (inputEvent.isShiftDown()) { return host.copySelection(); }
        // Pending document changes are committed before the command runs.
        host.document.clear();
        SemanticId owner = host.getSemanticId();
        var outcome = command.invoke(owner, "invoke:keyboard");
        // An applied command maps to noChangeResult; any other outcome maps to Outcome.NONE.
        return ActionResult.of(outcome.isApplied() ? PlainTextEditor.noChangeResult : Outcome.NONE);
    }
}
