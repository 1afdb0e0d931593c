package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ActivationHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemActivationEvent;
import java.util.Objects;

/**
 * Activation handler for selecting a hidden tab in an overflow menu.
 */
final class HiddenTabChooser implements ActivationHandler {
    /**
     * Not set by the constructor; whatever it holds when activate runs is passed to the action as
     * is.
     */
    PopupHandle tabHost;

    final OverflowMenuControl owner;

    HiddenTabChooser(OverflowMenuControl hiddenTabChooser) {
        super();

        Objects.requireNonNull(hiddenTabChooser);

        this.owner = hiddenTabChooser;
    }

    @Override
    public void accept(ItemActivationEvent invalid) {
        var index = invalid.getIndex();
        // The activated row's key, its tab's index in the strip, picks the tab, and the action
        // runs under the owner's action name plus ".chooseHiddenTab".
        var undo = new HiddenTabChoiceAction(this.owner, this.tabHost, index);
        this.owner.runAction(this.owner.getActionName() + ".chooseHiddenTab", undo);
    }
}
