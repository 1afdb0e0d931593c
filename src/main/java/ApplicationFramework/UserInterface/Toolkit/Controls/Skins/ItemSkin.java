/*
 * Supplies default insets, a font key and size adjustments for an item, with resolve returning the
 * instance chosen by the theme's SkinStyle. The insets grow with half the theme spacing, rounded
 * up, and hasIcon gates three of them: when it answers true, the top and bottom insets and the
 * overlap drop to zero. The base reports no icon, keeps the intrinsic width and answers 0 for
 * height; its methods are public and not final, so the resolved instance may override any of them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ItemSkin {

    static final int insetStep = 0x03;
    static final int unitStep = 1;

    /**
     * Package-private, so only code in this package can construct one.
     */
    ItemSkin() {
    }

    public static ItemSkin resolve(Theme theme) {
        return SkinStyle.forThemeSetting(theme).itemSkin();
    }

    public boolean hasIcon() {
        return false;
    }

    public ThemeKey<Font2> getIconKey() {
        return ThemeTokens.bodyFont;
    }

    public int getInsetLeft(Theme theme) {
        // Spacing 6 gives halfWidth 3 and a left inset of 4; spacing 5 also gives 3.
        return Math.toIntExact(1L + halfWidth(theme));
    }

    public int getInsetTop(Theme theme) {
        if (hasIcon()) {
            return 0;
        }
        // insetStep 3 replaces the 1 used on the left and bottom, so spacing 6 gives a top inset
        // of 6 against 4.
        return Math.toIntExact(insetStep + halfWidth(theme));
    }

    public int getInsetBottom(Theme theme) {
        if (hasIcon()) {
            return 0;
        }
        return Math.toIntExact(1L + halfWidth(theme));
    }

    public int getOverlap(Theme theme) {
        if (hasIcon()) {
            return 0;
        }
        long padding = SkinMetrics2.forTheme(theme).getPadding(theme);
        // Clamped at zero: padding 0 or 1 gives an overlap of 1, padding 2 or more gives 0.
        return Math.toIntExact(Math.max(0L, 1L - padding / 2));
    }

    private static long halfWidth(Theme theme) {
        long spacing = theme.get(ThemeTokens.spacing);
        // Rounds up, so spacing 7 gives 4; the long sum keeps spacing + 1 from overflowing.
        return (spacing + 1L) / 2L;
    }

    public int adjustWidth(LayoutContext ctx, LabelAccessor control, int intrinsic,
                           BaseControl firstChild, int firstChildHeight) {
        return intrinsic;
    }

    public int adjustHeight(int intrinsic, BaseControl firstChild, int firstChildHeight) {
        // Unlike adjustWidth, the base ignores intrinsic and answers 0.
        return 0;
    }
}
