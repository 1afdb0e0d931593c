/*
 * Menu role that is always expandable, both in its state set and through isExpandable.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class MenuRole extends BaseRole {

    MenuRole() {
        super(AccessibleRole.MENU);
    }

    /**
     * Unlike ExpandablePanelRole and MenuItemRole, no expanded property is required here, so a
     * menu always gains EXPANDABLE plus one of the two states.
     */
    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties, final boolean expanded) {
        // Flag true also adds EXPANDED. Flag false also adds COLLAPSED.
        states.add(AccessibleState.EXPANDABLE);
        if (expanded)
            states.add(AccessibleState.EXPANDED);
        else
            states.add(AccessibleState.COLLAPSED);
    }

    @Override
    boolean isExpandable() {
        return true;
    }

}
