/*
 * GROUP_BOX role that differs from a plain one only by answering true to isGroup.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;

final class GroupBoxRole extends BaseRole {

    GroupBoxRole() {
        super(AccessibleRole.GROUP_BOX);
    }

    @Override
    boolean isGroup() {
        return true;
    }

}
