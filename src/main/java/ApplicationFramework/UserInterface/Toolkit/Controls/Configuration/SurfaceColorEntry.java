/*
 * A control style whose per-theme name is the identity's macOS name and whose material family is
 * MAC_OS.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

final class SurfaceColorEntry extends ControlStyle
{
    SurfaceColorEntry(String name, int ordinal)
    {
        super(name, ordinal);
    }

    /**
     * Paired with category() below, so the name read here and the reported family both refer to
     * the macOS variant.
     */
    @Override
    String nameFor(ThemeIdentity identity)
    {
        return identity.getMacOsName();
    }

    @Override
    MaterialFamily category()
    {
        return MaterialFamily.MAC_OS;
    }
}
