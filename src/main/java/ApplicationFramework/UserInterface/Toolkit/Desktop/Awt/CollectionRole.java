/*
 * Role for collections whose state set always gains MANAGES_DESCENDANTS, whatever the properties
 * or flag; TreeRole extends it and RoleMapper builds it for lists and tables.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

class CollectionRole extends BaseRole {

    CollectionRole(final AccessibleRole role) {
        super(role);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties,
            final boolean containsExpandable) {
        states.add(AccessibleState.MANAGES_DESCENDANTS);
    }

}
