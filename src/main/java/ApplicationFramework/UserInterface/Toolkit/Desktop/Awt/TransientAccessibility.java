/*
 * Wraps any AccessibleRole passed in and always marks the object as transient.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

final class TransientAccessibility extends BaseRole
{
    TransientAccessibility(
        final AccessibleRole role)
    {
        super(role);
    }

    @Override
    void addStates(
        final AccessibleStateSet states,
        final SemanticPropertyMap properties,
        final boolean editableValues)
    {
        // Added unconditionally, whatever the properties or editableValues say.
        states.add(AccessibleState.TRANSIENT);
    }
}
