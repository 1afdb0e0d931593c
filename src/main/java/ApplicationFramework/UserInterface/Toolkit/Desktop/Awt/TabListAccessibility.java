/*
 * Exposes a tab strip as an accessible page tab list, using CollectionRole behavior and reporting
 * itself as windowed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;

final class TabListAccessibility extends CollectionRole
{
    TabListAccessibility()
    {
        super(AccessibleRole.PAGE_TAB_LIST);
    }

    @Override
    boolean isWindowed()
    {
        return true;
    }
}
