/*
 * Exposes a toggle button role whose only added state is CHECKED, taken from the checked semantic
 * property.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

final class ToggleButtonAccessibility extends BaseRole
{
    ToggleButtonAccessibility()
    {
        super(AccessibleRole.TOGGLE_BUTTON);
    }

    @Override
    void addStates(
        final AccessibleStateSet states,
        final SemanticPropertyMap properties,
        final boolean editableValues)
    {
        // Nothing is added when the property is false or missing, so an unchecked button carries
        // no checked-related state.
        if (properties.get(SemanticProperties.checked).orElse(false))
        {
            states.add(AccessibleState.CHECKED);
        }
    }
}
