/*
 * Validates a command item's owner, presenter and command, and reads the command's semantic id and
 * label once so the base control receives them at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * Validated constructor arguments of a command item.
 */
final class CommandItemSpec {

    final ContextMenuController owner;
    final ContextMenuPresenter layout;
    final MenuCommand command;
    final SemanticId semanticId;
    final String label;

    CommandItemSpec(ContextMenuController owner, ContextMenuPresenter layout, MenuCommand command) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.layout = Objects.requireNonNull(layout, "levelLayout");
        // A null command fails with the message "specification".
        this.command = Objects.requireNonNull(command, "specification");
        this.semanticId = command.getSemanticId();
        this.label = command.getLabel();
    }
}
