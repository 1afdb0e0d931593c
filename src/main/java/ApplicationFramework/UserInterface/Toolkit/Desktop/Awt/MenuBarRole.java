/*
 * Menu-bar role that is always horizontal, both in its state set and through isHorizontal.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class MenuBarRole extends BaseRole {

    MenuBarRole() {
        super(AccessibleRole.MENU_BAR);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties,
            final boolean containsExpandable) {
        // Added whatever the properties or flag hold, matching isHorizontal below so both views
        // agree.
        states.add(AccessibleState.HORIZONTAL);
    }

    @Override
    boolean isHorizontal() {
        return true;
    }

}
