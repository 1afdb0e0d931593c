/*
 * LIST_ITEM role with SelectableRole's state handling; isSelectable stays false.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;

final class ListItemRole extends SelectableRole {

    ListItemRole() {
        super(AccessibleRole.LIST_ITEM);
    }

}
