/*
 * Routes activations from a toolbar choice's item list to deferred actions. An activation on the
 * extra entry reported by ExtraEntryList schedules a ToolbarChoiceListAction that carries the
 * event's modifiers. Any other key schedules a ChooseAction for that key. Both go through the
 * owner's scheduleWrite, under an id built from the owner's semantic id.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ActivationHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemActivationEvent;

import java.util.Objects;

final class ChoiceHandler implements ActivationHandler {

    final ToolbarChoice owner;
    private final ExtraEntryList extras;
    /**
     * Not final and not set by the constructor; whatever host it holds when an activation arrives
     * is handed to the new action.
     */
    PopupHandle listHost;

    ChoiceHandler(ToolbarChoice owner, ExtraEntryList extras) {
        this.owner = Objects.requireNonNull(owner);
        this.extras = extras;
    }

    @Override
    public void accept(ItemActivationEvent event) {
        long key = event.getKey();
        if (extras.isExtraAt(key)) {
            Modifiers mods = event.getModifiers();
            ToolbarChoiceListAction action = new ToolbarChoiceListAction(owner, listHost, mods);
            String id = owner.getSemanticId() + ".listCommand";
            owner.scheduleWrite(id, action);
        } else {
            ChooseAction choose = new ChooseAction(owner, listHost, key);
            String id = owner.getSemanticId() + ".choose";
            owner.scheduleWrite(id, choose);
        }
    }
}
