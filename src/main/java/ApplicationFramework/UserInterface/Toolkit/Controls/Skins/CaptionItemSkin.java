/*
 * Makes an item skin report an icon, drop its leading inset to zero, and resolve its icon key to
 * the theme's caption font token rather than an image key.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Item skin that uses the caption font and no leading inset.
 */
final class CaptionItemSkin
        extends ItemSkin
{
    @Override
    public boolean hasIcon() {
        return true;
    }

    @Override
    public int getInsetLeft(final Theme theme) {
        // Independent of the theme, so the inset is zero at every scale.
        return 0;
    }

    @Override
    public ThemeKey<Font2> getIconKey() {
        return ThemeTokens.captionFont;
    }
}
