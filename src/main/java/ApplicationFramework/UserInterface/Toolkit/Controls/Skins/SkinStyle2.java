package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The structural style of a skin variant ({@link SkinStyle#getStyle()}): the flags and the few paint
 * steps in which the look of one platform family differs from the others.
 */
public abstract class SkinStyle2 extends NamedOrdinal {

    public static final SkinStyle2 CONTOUR = new PlainStyle("CONTOUR", 0);
    public static final SkinStyle2 WINUI = new FilledStyle("WINUI", 1);
    public static final SkinStyle2 ADWAITA = new PaddedSkin("ADWAITA", 2);
    public static final SkinStyle2 BREEZE = new LayoutSkin("BREEZE", 3);
    public static final SkinStyle2 APPKIT = new GhostSkin("APPKIT", 4);

    SkinStyle2(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * The style of the skin variant that the theme's material family selects.
     */
    public static SkinStyle2 fromTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).getStyle();
    }
}
