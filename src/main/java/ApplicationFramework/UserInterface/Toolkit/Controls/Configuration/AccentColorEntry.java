/*
 * A control style whose per-theme name is the identity's GNOME name and whose material family is
 * GNOME.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

final class AccentColorEntry extends ControlStyle
{
    AccentColorEntry(String name, int ordinal)
    {
        super(name, ordinal);
    }

    /**
     * Paired with category() below, so the name read here and the reported family both refer to
     * the GNOME variant.
     */
    @Override
    String nameFor(ThemeIdentity identity)
    {
        return identity.getGnomeName();
    }

    @Override
    MaterialFamily category()
    {
        return MaterialFamily.GNOME;
    }
}
