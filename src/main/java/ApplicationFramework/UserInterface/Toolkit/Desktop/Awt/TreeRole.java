/*
 * Collection role for TREE that keeps MANAGES_DESCENDANTS and answers true to isHierarchical.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;

final class TreeRole extends CollectionRole {

    TreeRole() {
        super(AccessibleRole.TREE);
    }

    @Override
    boolean isHierarchical() {
        return true;
    }

}
