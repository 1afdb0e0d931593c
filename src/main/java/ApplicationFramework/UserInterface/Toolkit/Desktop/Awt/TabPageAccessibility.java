/*
 * Exposes a tab as an accessible page tab whose checked state follows the selected property and
 * whose content is treated as text.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

import javax.accessibility.AccessibleRole;

final class TabPageAccessibility extends SelectableRole
{
    TabPageAccessibility()
    {
        super(AccessibleRole.PAGE_TAB);
    }

    @Override
    boolean isChecked(final SemanticPropertyMap properties)
    {
        // An absent selected property reads as not checked.
        return properties.get(SemanticProperties.selected).orElse(false);
    }

    @Override
    boolean isTextual()
    {
        return true;
    }
}
