/*
 * Binds a hyperlink's activation to a Command. The command is bound to the host when the link
 * mounts, invoked with the link's semantic id when activated, and its state is published as
 * semantic properties. Enablement, busy status and tooltip label read the command's current state
 * on every call rather than caching it, so they follow the command as it changes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import java.util.Objects;
import java.util.Optional;

/** Command activation retained by a command-backed hyperlink. */
final class CommandActivation extends HyperlinkActivation {
    private final Command command;

    CommandActivation(final Command command) {
        // Never null afterwards; a null command fails here with a NullPointerException naming
        // "command".
        this.command = Objects.requireNonNull(command, "command");
    }

    @Override
    boolean isEnabled() {
        return this.command.canStart();
    }

    @Override
    void attach(final Hyperlink owner) {
        // Runs from Hyperlink.onMount, so the command is bound to the owner's host each time the
        // link mounts.
        owner.requireHost().bindCommand(this.command);
    }

    @Override
    Outcome activate(final Hyperlink owner, final String source) {
        final SemanticId target = owner.getSemanticId();
        // The caller's source tag is appended, e.g. "pointer" becomes "invoke:hyperlink:pointer".
        final String sourceId =
                "invoke:hyperlink:" + source;
        // Only a started invocation returns ACTIVATED, which requests paint and semantics
        // invalidation; a refused start returns NONE, so nothing is redrawn.
        return this.command.invoke(target, sourceId)
                .isStarted() ? Hyperlink.ACTIVATED : Outcome.NONE;
    }

    @Override
    void describeSemantics(final SemanticsBuilder semanticProperties) {
        final CommandState state = this.command.getState();
        semanticProperties.put(
                SemanticProperties.applicationCommandId, this.command.getId().value());
        semanticProperties.put(SemanticProperties.applicationCommandEnabled, state.isEnabled());
        semanticProperties.put(
                SemanticProperties.applicationCommandExecutionStatus, state.getExecutionStatus().getName());
        // The result code key is written only when the state has a code; otherwise it is left out
        // of the map.
        state.getResultCode()
                .ifPresent(code -> semanticProperties.put(
                        SemanticProperties.applicationCommandResultCode, code));
        semanticProperties.put(SemanticProperties.busy, state.isBusy());
    }

    @Override
    boolean hasDirectAction() {
        // Reports whether the command is currently busy.
        return this.command.getState().isBusy();
    }

    @Override
    Optional<String> getLabel() {
        return this.command.getPresentationData().tooltip();
    }
}
