/*
 * Panel role that marks itself expandable only when the expanded property exists, using the
 * boolean argument to choose between EXPANDED and COLLAPSED.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class ExpandablePanelRole extends BaseRole {

    ExpandablePanelRole() {
        super(AccessibleRole.PANEL);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties, final boolean expanded) {
        // Only the property's presence is checked; its value is never read, the flag alone picks
        // the state, and without the property nothing is added.
        if (!properties.has(SemanticProperties.expanded))
            return;
        // Flag true adds EXPANDABLE and EXPANDED. Flag false adds EXPANDABLE and COLLAPSED.
        states.add(AccessibleState.EXPANDABLE);
        if (expanded)
            states.add(AccessibleState.EXPANDED);
        else
            states.add(AccessibleState.COLLAPSED);
    }

}
