/*
 * HIDDEN visibility keeps its layout space but reports that it is not shown.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** HIDDEN:不顯示但保留版面空間;祖先不顯示時取祖先的狀態。 */
public class HiddenControlVisibility extends ControlVisibility {
    protected HiddenControlVisibility(String name, int ordinal) { super(name, ordinal); }
    @Override public boolean isLaidOut() { return true; }
    @Override public boolean isShown() { return false; }
    @Override
    public ControlVisibility mergeWithAncestor(ControlVisibility ancestor) {
        ControlVisibility parent = Objects.requireNonNull(ancestor, "ancestorVisibility");
        // An ancestor that is not shown wins, so the child takes the ancestor's value; under a
        // shown ancestor the child stays HIDDEN.
        if (!parent.isShown()) return parent;
        return this;
    }
}
