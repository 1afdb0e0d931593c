/*
 * Turns an item activation into a scheduled completion pick on the code editor, tagged with the
 * editor's semantic id plus ".pickCompletion".
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemActivationEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ActivationHandler;

final class CompletionListener implements ActivationHandler {
    final CodeEditor owner;
    /**
     * Package-visible and assigned outside this class; each pick receives whatever it holds at
     * activation time, including null if it was never set.
     */
    PopupHandle popup;

    CompletionListener(CodeEditor owner) {
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public void accept(ItemActivationEvent event) {
        // toIntExact throws ArithmeticException for an index outside the int range instead of
        // truncating it.
        int index = Math.toIntExact(event.getIndex());
        PickCompletionAction completion =
                new PickCompletionAction(owner, popup, index);
        String pendingOrigin =
                owner.getSemanticId() + ".pickCompletion";
        owner.scheduleWrite(pendingOrigin, completion);
    }
}
