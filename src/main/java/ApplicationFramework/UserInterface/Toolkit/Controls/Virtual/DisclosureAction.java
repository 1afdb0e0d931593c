/*
 * Five singleton actions that decide which disclosure marker a tree entry shows. choose maps four
 * flags to one action. Calling select on that action then picks the matching result from a
 * DisclosureImages; NONE gives ActionResult.none() instead. values and fromName give lookup by
 * name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

abstract class DisclosureAction extends NamedOrdinal {

    static final DisclosureAction EXPAND = new ExpandAction("EXPAND", 0);
    static final DisclosureAction COLLAPSE = new CollapseAction("COLLAPSE", 1);
    static final DisclosureAction CHILD = new ChildAction("CHILD", 2);
    static final DisclosureAction PARENT = new ParentAction("PARENT", 3);
    static final DisclosureAction NONE = new NoneAction("NONE", 4);

    DisclosureAction(String name, int ordinal) {
        super(name, ordinal);
    }

    abstract ActionResult select(DisclosureImages images);

    /**
     * The order of the tests matters. With row false the result is COLLAPSE or PARENT, and
     * expandable is never read. A row that is not expandable gets NONE even if it is expanded. An
     * expanded, expandable row gets CHILD only with a visible child, otherwise NONE.
     */
    static DisclosureAction choose(boolean row, boolean expandable, boolean expanded, boolean hasVisibleChild) {
        if (!row) {
            return expanded ? COLLAPSE : PARENT;
        }
        if (!expandable) {
            return NONE;
        }
        if (!expanded) {
            return EXPAND;
        }
        return hasVisibleChild ? CHILD : NONE;
    }

    private static final DisclosureAction[] VALUES = {EXPAND, COLLAPSE, CHILD, PARENT, NONE};

    static DisclosureAction[] values() {
        return VALUES.clone();
    }

    static DisclosureAction fromName(String name) {
        for (DisclosureAction value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown tree disclosure key: " + name);
    }
}
