package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemActivationEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ActivationHandler;
import java.util.Objects;

/**
 * Handles activation of an entry in the completion popup by queuing the
 * action that picks that completion.
 */
final class CompletionPicker implements ActivationHandler {

    private final TextField owner;

    /** Handle of the displayed completion popup. */
    PopupHandle completion;

    CompletionPicker(final TextField owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public void accept(final ItemActivationEvent selection) {
        // Throws ArithmeticException when the index does not fit in an int.
        final int index = Math.toIntExact(selection.getIndex());
        // Passes the completion field as it is when the activation fires. It is not set in the
        // constructor.
        final CompletionPickAction action = new CompletionPickAction(owner, completion, index);
        // The source id is the field id plus a suffix, for example "f1" gives "f1.pickCompletion".
        final String sourceId = owner.semanticId() + ".pickCompletion";
        owner.scheduleWrite(sourceId, action);
    }
}
