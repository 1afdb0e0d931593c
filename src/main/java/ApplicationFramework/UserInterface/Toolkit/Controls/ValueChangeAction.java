/*
 * Scheduled write that sets a HorizontalSlider's value directly and recomputes its geometry,
 * returning CHANGED only when the value differs. Unlike input-driven changes, it dispatches no
 * handler notification.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ValueChangeAction extends KeyMapperBase {
    private final long value;
    final HorizontalSlider owner;

    ValueChangeAction(final HorizontalSlider owner, final long value) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.value = value;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        if (owner.value == value) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        owner.value = value;
        owner.updateGeometry();
        return HorizontalSlider.CHANGED;
    }

    /**
     * Always reports locked, whether or not the value changed.
     */
    @Override
    public boolean isLocked() {
        return true;
    }
}
