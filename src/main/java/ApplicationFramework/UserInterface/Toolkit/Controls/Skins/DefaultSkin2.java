package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/// Default skin behaviour flags; the theme's skin style supplies the
/// instance in use.
public class DefaultSkin2 {
    /**
     * Package-private, so only this package creates or subclasses skin flags.
     */
    DefaultSkin2() {}

    /// Returns the skin flags of the theme's skin style.
    public static DefaultSkin2
    forTheme(
            final Theme theme) {
        return SkinStyle.forThemeSetting(theme).labelRenderer();
    }

    public boolean isCollapsible() { return false; }

    public boolean isDraggable() { return false; }

    public boolean isSelectable() { return false; }

    public boolean isScrollable() { return false; }

    /**
     * The only flag on by default; every other one is off.
     */
    public boolean showsValueLabels() { return true; }

    public boolean isReadOnly() { return false; }
}
