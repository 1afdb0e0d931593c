/*
 * Radio-button role built on SelectableRole that also answers true to isSelectable.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class RadioButtonRole extends SelectableRole {

    RadioButtonRole() {
        super(AccessibleRole.RADIO_BUTTON);
    }

    @Override
    boolean isToggled(final SemanticPropertyMap properties) {
        // Reads the same selected property as the inherited addStates, so toggled and the SELECTED
        // state always agree; absent counts as false.
        return properties.find(SemanticProperties.selected)
                .orElse(false);
    }

    @Override
    boolean isSelectable() {
        return true;
    }

}
