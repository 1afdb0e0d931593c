/*
 * Queued write that assigns a new font weight to the hyperlink and reports whether it differed
 * from the current one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import java.util.Objects;

/** Replaces the hyperlink's text weight. */
final class SetTextWeightCommand extends ControlAction {

    final Hyperlink owner;

    private final FontWeight textWeight;
    /**
     * False until computeResult runs, so isLocked returns true before then.
     */
    private boolean changed;

    SetTextWeightCommand(final Hyperlink owner, final FontWeight textWeight) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.textWeight = textWeight;
    }

    @Override
    public Outcome computeResult() {
        // Compared before assigning: an equal weight returns NONE and leaves the command locked,
        // while a different one requests relayout.
        this.changed = !this.textWeight.equals(this.owner.textWeight);
        this.owner.textWeight = this.textWeight;
        return this.changed ? Outcome.RELAYOUT : Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !this.changed;
    }
}
