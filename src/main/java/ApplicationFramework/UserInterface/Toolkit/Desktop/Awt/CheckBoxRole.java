/*
 * Turns the checked and indeterminate properties into at most one accessible state.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class CheckBoxRole extends BaseRole {

    CheckBoxRole() {
        super(AccessibleRole.CHECK_BOX);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties, final boolean required) {
        // Absent properties count as false.
        final var checked = properties.find(SemanticProperties.checked)
                .orElse(false);
        final var indeterminate = properties.find(SemanticProperties.indeterminate)
                .orElse(false);
        // Indeterminate wins: with both properties true only INDETERMINATE is added, with neither
        // nothing is added, and the boolean parameter is ignored.
        if (indeterminate) {
            states.add(AccessibleState.INDETERMINATE);
        } else if (checked) {
            states.add(AccessibleState.CHECKED);
        }
    }

}
