/*
 * A locked action that applies a new overflow mode to a label and does nothing when the mode is
 * unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** A scheduled change of the label's overflow behavior. */
final class OverflowChange extends ControlAction {

    private final TextOverflow overflow;
    final TextLabel label;

    OverflowChange(TextLabel label, TextOverflow overflow) {
        Objects.requireNonNull(label);
        this.label = label;
        this.overflow = overflow;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public Outcome computeResult() {
        if (label.overflow == overflow) {
            return Outcome.UNCHANGED;
        }
        label.overflow = overflow;
        // The cached text is kept only under the clip overflow, so it is dropped here; the change
        // asks for paint and semantics work but no relayout.
        label.cachedText = null;
        return TextLabel.changeFlags;
    }
}
