/*
 * A control action that installs a close handler on a tab strip when it is not the same instance
 * as the current one. computeResult returns NONE either way, but once it replaces the handler, the
 * changed flag makes isLocked false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class TabStyleChange extends ControlAction {

    final TabStrip strip;
    private final PressListener tabStyle;
    private boolean changed;

    TabStyleChange(TabStrip strip, PressListener tabStyle) {
        this.strip = Objects.requireNonNull(strip);
        this.tabStyle = tabStyle;
    }

    @Override
    public Outcome computeResult() {
        if (strip.closeHandler == tabStyle) {
            return Outcome.NONE;
        }
        strip.closeHandler = tabStyle;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
