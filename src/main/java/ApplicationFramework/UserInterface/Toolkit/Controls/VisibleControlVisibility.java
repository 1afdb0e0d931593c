package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** VISIBLE: laid out and shown; an ancestor that is not shown gives its own state. */
final class VisibleControlVisibility extends ControlVisibility {
    VisibleControlVisibility(String name, int ordinal) { super(name, ordinal); }
    @Override public boolean isLaidOut() { return true; }
    @Override public boolean isShown() { return true; }
    @Override
    public ControlVisibility mergeWithAncestor(ControlVisibility ancestor) {
        ControlVisibility parent = Objects.requireNonNull(ancestor, "ancestorVisibility");
        if (!parent.isShown()) return parent;
        return this;
    }
}
