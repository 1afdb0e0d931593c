/*
 * A locked action that sets a label's emphasized flag when run, reporting a change only when the
 * value differs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * A scheduled change of the label's emphasized weight.
 */
final class EmphasizedChange extends ControlAction {

    private final boolean emphasized;
    final TextLabel label;

    EmphasizedChange(TextLabel label, boolean emphasized) {
        Objects.requireNonNull(label);
        this.label = label;
        this.emphasized = emphasized;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public Outcome computeResult() {
        // The flag picks the bold or plain body font in getFontKey, which measureCore measures
        // with, so a real change needs a relayout.
        if (label.emphasized == emphasized) {
            return Outcome.UNCHANGED;
        }
        label.emphasized = emphasized;
        return Outcome.RELAYOUT;
    }
}
