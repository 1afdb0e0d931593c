package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

// Dispatches an input event to its key's handler.
final class ResolveFocusAction extends DelegatingBase {
    private final InputEvent focus;
    final FocusRouter owner;

    /**
     * Creates a <code>ResolveFocusAction</code>.
     */
    ResolveFocusAction(final FocusRouter owner, final InputEvent focus) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        super();
        this.focus = focus;
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    Outcome effectKind() {
        final ControlKey key = this.focus.key();
        // ESCAPE ends a drag the window runs before anything else.
        if(key == ControlKey.ESCAPE && this.owner.host.dragController.isDragging())
            return this.owner.host.dragController.endDrag();

        // Only the non-escape path gets here. Order matters: the window is made active first, then
        // the pending invalidation is taken and cleared so the key handler starts without it. All
        // three outcomes are merged in that order.
        final Outcome maketop = this.owner.host.setActive(true);
        final Outcome invalidated = this.owner.host.takeInvalidation();
        this.owner.host.clearInvalidation();
        final Outcome rv = key.handleContentKey(this.owner.host, this.focus);
        return(maketop.merge(invalidated).merge(rv));
    }
}
