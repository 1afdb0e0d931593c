package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Scrolls a text field to a vertical pixel offset, resolved against its current layout.
 */
final class VerticalOffsetRequest extends ControlAction {
    final TextFieldBase owner;
    private final int offset;
    private boolean changed;

    VerticalOffsetRequest(TextFieldBase owner, int offset) {
        this.owner = Objects.requireNonNull(owner);
        this.offset = offset;
    }

    @Override
    protected Outcome computeResult() {
        // Layout is prepared first so the offset is clamped against the current content height.
        owner.prepareLayout();
        Outcome outcome = owner.getCell(offset);
        changed = !outcome.isEmpty();
        return outcome;
    }

    @Override
    protected boolean isLocked() {
        return !changed;
    }
}
