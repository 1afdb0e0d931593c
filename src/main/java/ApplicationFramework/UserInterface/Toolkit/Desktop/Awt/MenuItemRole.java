/*
 * Marks menu items transient and derives expandable and checked states from properties and the
 * expanded flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class MenuItemRole extends BaseRole {

    MenuItemRole() {
        super(AccessibleRole.MENU_ITEM);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties, final boolean expanded) {
        // Added unconditionally, before any other state.
        states.add(AccessibleState.TRANSIENT);
        // Only the presence of the expanded property is checked; the flag picks EXPANDED or
        // COLLAPSED.
        if (properties.has(SemanticProperties.expanded)) {
            states.add(AccessibleState.EXPANDABLE);
            if (expanded)
                states.add(AccessibleState.EXPANDED);
            else
                states.add(AccessibleState.COLLAPSED);
        }
        final var checked = properties.find(SemanticProperties.checked)
                .orElse(false);
        final var selected = properties.find(SemanticProperties.selected)
                .orElse(false);
        // Either property suffices: checked absent and selected true still adds CHECKED; absent
        // properties count as false.
        if (checked || selected)
            states.add(AccessibleState.CHECKED);
    }

}
