/*
 * A locked control action that stores a new overflow button name on the bar, reporting CHANGED
 * only when the name differs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Applies overflow button text to the bar.
 */
final class ItemNameUpdate extends ControlAction {
    private final String name;
    final BreadcrumbBar bar;

    ItemNameUpdate(BreadcrumbBar bar, String name) {
        this.bar = Objects.requireNonNull(bar);
        this.name = name;
    }

    @Override
    protected Outcome computeResult() {
        // equals is called on the bar's current name, so that field must be non-null; a null new
        // name compares unequal and is stored.
        if (bar.overflowButtonName.equals(name)) {
            return Outcome.UNCHANGED;
        }
        bar.overflowButtonName = name;
        return Outcome.CHANGED;
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
