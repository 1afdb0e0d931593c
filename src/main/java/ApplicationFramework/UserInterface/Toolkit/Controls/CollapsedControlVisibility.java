package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** COLLAPSED: neither shown nor laid out, whatever the ancestor's state. */
final class CollapsedControlVisibility extends ControlVisibility {
    CollapsedControlVisibility(String name, int ordinal) { super(name, ordinal); }
    @Override public boolean isLaidOut() { return false; }
    @Override public boolean isShown() { return false; }
    @Override
    public ControlVisibility mergeWithAncestor(ControlVisibility ancestor) {
        Objects.requireNonNull(ancestor, "ancestorVisibility");
        return this;
    }
}
