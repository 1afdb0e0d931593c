/*
 * Control action that installs a ScrollMarks viewport on the table. Replacing it with a different
 * instance returns LAYOUT, and passing the current one again returns UNCHANGED. isLocked always
 * returns true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;

import java.util.Objects;

/** Applies a viewport change to the table. */
final class ViewportUpdateCommand extends ControlAction {
    private final ScrollMarks viewport;
    final VirtualTable model;

    ViewportUpdateCommand(VirtualTable modelRef, ScrollMarks newViewport) {
        super();
        Objects.requireNonNull(modelRef);
        this.model = modelRef;
        this.viewport = newViewport;
    }

    @Override
    public Outcome computeResult() {
        // Identity comparison: an equal but distinct ScrollMarks instance still replaces the
        // current one and triggers layout.
        if (model.viewport == viewport) return Outcome.UNCHANGED;
        model.viewport = viewport;
        // A new viewport changes what rows are placed, so layout must be redone.
        return Outcome.LAYOUT;
    }

    /**
     * Unlike the handler commands, this returns true whether or not the viewport was applied.
     */
    @Override
    public boolean isLocked() { return true; }
}
