/*
 * Base for selectable items: every instance adds SELECTABLE, and adds SELECTED when the selected
 * property is true; ListItemRole and RadioButtonRole extend it.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

class SelectableRole extends BaseRole {

    SelectableRole(final AccessibleRole role) {
        super(role);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties, final boolean required) {
        states.add(AccessibleState.SELECTABLE);
        // An absent selected property counts as false; the boolean parameter is ignored.
        final var selected = properties.find(SemanticProperties.selected)
                .orElse(false);
        if (selected) {
            states.add(AccessibleState.SELECTED);
        }
    }

}
