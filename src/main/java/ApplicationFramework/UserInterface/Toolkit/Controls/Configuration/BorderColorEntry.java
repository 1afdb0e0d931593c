/*
 * A control style whose per-theme name is the identity's relief name and whose material family is
 * RELIEF.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

final class BorderColorEntry extends ControlStyle
{
    BorderColorEntry(String name, int ordinal)
    {
        super(name, ordinal);
    }

    /**
     * Paired with category() below, so the name read here and the reported family both refer to
     * the relief variant.
     */
    @Override
    String nameFor(ThemeIdentity identity)
    {
        return identity.getReliefName();
    }

    @Override
    MaterialFamily category()
    {
        return MaterialFamily.RELIEF;
    }
}
