/*
 * A control style whose per-theme name is the identity's Windows name and whose material family is
 * WINDOWS.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

final class TextColorEntry extends ControlStyle
{
    TextColorEntry(String name, int ordinal)
    {
        super(name, ordinal);
    }

    /**
     * Paired with category() below, so the name read here and the reported family both refer to
     * the Windows variant.
     */
    @Override
    String nameFor(ThemeIdentity identity)
    {
        return identity.getWindowsName();
    }

    @Override
    MaterialFamily category()
    {
        return MaterialFamily.WINDOWS;
    }
}
