package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Scheduled write for an entry picked in a code editor's completion popup. It applies only while
 * that popup is still the editor's open one, and stays locked until it has.
 */
final class PickCompletionAction extends ControlAction {

    private final CodeEditor owner;
    private final PopupHandle popup;
    private final int index;
    private boolean picked;

    PickCompletionAction(CodeEditor owner, PopupHandle popup, int index) {
        this.owner = Objects.requireNonNull(owner);
        this.popup = popup;
        this.index = index;
    }

    @Override
    public Outcome computeResult() {
        if (popup == null || owner.completionPopup != popup) {
            return Outcome.NONE;
        }
        picked = true;
        return owner.applyCompletion(index, false);
    }

    @Override
    public boolean isLocked() {
        return !picked;
    }
}
