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
    public Outcome apply() {
        final ControlKey key = this.focus.key();
        // ESCAPE goes to the escape handler first while it is active.
        if(key == ControlKey.ESCAPE && this.owner.host.escapeHandler.isActive())
            return this.owner.host.escapeHandler.handleEscape();

        // Only the non-escape path gets here. Order matters: the window is raised first, then the
        // pending invalidation is taken and cleared so the key handler starts without it. All
        // three outcomes are merged in that order.
        final Outcome maketop = this.owner.host.makeTop(true);
        final Outcome invalidated = this.owner.host.takeInvalidation();
        this.owner.host.clearInvalidation();
        final Outcome rv = key.handle(this.owner.host, this.focus);
        return(maketop.merge(invalidated).merge(rv));
    }
}
