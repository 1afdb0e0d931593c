package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/// Default skin behaviour flags; the theme's skin style supplies the
/// instance in use.
public class SkinStyleFlags {
    /**
     * Package-private, so only this package creates or subclasses skin flags.
     */
    SkinStyleFlags() {}

    /// Returns the skin flags of the theme's skin style.
    public static SkinStyleFlags
    forTheme(
            final Theme theme) {
        return SkinStyle.forThemeSetting(theme).labelRenderer();
    }

    public boolean isCollapsible() { return false; }

    public boolean isDraggable() { return false; }

    public boolean isSelectable() { return false; }

    /**
     * On by default: the colour picker lays its hue strip under the square, as ColorPickerSkin
     * draws it. A style whose picker painter draws the strip beside the square turns it off.
     */
    public boolean isScrollable() { return true; }

    /**
     * On by default, like isScrollable; every other flag is off.
     */
    public boolean showsValueLabels() { return true; }

    public boolean isReadOnly() { return false; }
}
