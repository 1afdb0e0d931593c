/*
 * Runs a ToolbarChoice's list command, with the choice's semantic id and the stored modifiers, and
 * then closes the popup if it is still open.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/// Invokes the choice list's command and then closes its popup.
final class ToolbarChoiceListAction extends KeyMapperBase {
    private final PopupHandle popup;
    private final Modifiers modifiers;
    final ToolbarChoice choice;

    ToolbarChoiceListAction(
            ToolbarChoice choice,
            PopupHandle popup, Modifiers modifiers) {
        this.choice = Objects.requireNonNull(choice);
        this.popup = popup;
        this.modifiers = modifiers;
    }

    @Override
    protected Outcome computeResult() {
        // Does nothing while the choice's chain is not shown.
        if (!choice.isChainShown()) return Outcome.NONE;
        final var owner = choice.getSemanticId();
        final var request = choice.listCommand.getCommand();
        // A failed invocation returns NONE and leaves the popup open.
        if (!request.invoke(
                owner,
                "invoke:toolbar-choice:list",
                modifiers).isSuccess()) {
            return Outcome.NONE;
        }
        // Success reports CHANGED even when the popup had already closed.
        if (!popup.getState().isOpen()) return Outcome.CHANGED;
        return Outcome.CHANGED.merge(popup.closePopup());
    }
}
