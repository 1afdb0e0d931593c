/*
 * PANEL role that differs from a plain panel only in answering true to isContainer.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;

final class ContainerRole extends BaseRole {

    ContainerRole() {
        super(AccessibleRole.PANEL);
    }

    @Override
    boolean isContainer() {
        return true;
    }

}
