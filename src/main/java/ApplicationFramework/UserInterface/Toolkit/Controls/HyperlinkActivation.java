/*
 * Defines the defaults that each activation kind may override: enabled, no attach or semantics
 * work, not busy, no label and nothing to reset, while direct-action calls throw
 * IllegalStateException. Only activate must be supplied by each subclass.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import java.util.Optional;

/**
 * Selects whether a hyperlink targets a command or directly supplied handler.
 */
abstract class HyperlinkActivation {
    boolean isEnabled() {
        return true;
    }

    void attach(final Hyperlink owner) {
    }

    abstract Outcome activate(final Hyperlink owner, final String source);

    void describeSemantics(final SemanticsBuilder semanticProperties) {
    }

    boolean hasDirectAction() {
        return false;
    }

    Optional<String> getLabel() {
        return Optional.empty();
    }

    /**
     * CommandActivation keeps this throwing default, so setActionHandler fails before queuing
     * anything.
     */
    void rejectDirectAction() {
        throw new IllegalStateException(
                "a command-backed hyperlink has no direct-action handler");
    }

    boolean setDirectAction(final IndexListener handler) {
        throw new IllegalStateException(
                "a command-backed hyperlink has no direct-action handler");
    }

    void reset() {
    }
}
