/*
 * A control action that installs a new selection handler on a tab strip, compared by identity.
 * computeResult always returns NONE. isLocked stays true until computeResult has actually replaced
 * the handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class TabSelectionChange extends ControlAction {

    final TabStrip strip;
    private final ChangeListener hostListener;
    private boolean changed;

    TabSelectionChange(TabStrip strip, ChangeListener hostListener) {
        this.strip = Objects.requireNonNull(strip);
        this.hostListener = hostListener;
    }

    @Override
    public Outcome computeResult() {
        // Compared by identity, not equals, so an equal but distinct listener still counts as a
        // change.
        if (strip.selectionHandler == hostListener) {
            return Outcome.NONE;
        }
        strip.selectionHandler = hostListener;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
