/*
 * Moves the code editor's caret by word to a given index. It prepares layout first, and isLocked
 * reports false only when the move produced a non-empty outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SeekAction extends ControlAction {
    final CodeEditor owner;
    private final int index;

    private boolean changed;

    SeekAction(CodeEditor owner, int index) {
        super();
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.index = index;
    }

    @Override
    public Outcome computeResult() {
        // Layout is prepared first, so moveByWord runs against the current layout.
        owner.prepareLayout();
        Outcome outcome =
                owner.moveByWord(index);
        // Recorded from the outcome, so a move that changes nothing leaves the action locked.
        changed = !outcome.isEmpty();
        return outcome;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
