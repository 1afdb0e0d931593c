/*
 * Turns an item activation in the selector's options popup into a ChoiceCommit for the activated
 * key, scheduled as a write named after the selector's semantic id plus ".choose".
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ActivationHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemActivationEvent;
import java.util.Objects;

final class ChoicePopupListener
        implements ActivationHandler {
    final VirtualChoiceSelector owner;
    /**
     * The selector assigns this only after the popup handle exists, which is after this listener
     * is built.
     */
    PopupHandle popup;

    ChoicePopupListener(
            VirtualChoiceSelector owner) {
        this.owner =
                Objects.requireNonNull(owner);
    }

    @Override
    public void accept(ItemActivationEvent event) {
        long key = event.key();
        ChoiceCommit action =
                new ChoiceCommit(
                        owner, popup, key);
        String name =
                owner.semanticId() + ".choose";
        owner.scheduleWrite(name, action);
    }
}
