/*
 * Routes hit testing and press handling to the InteractionSkin instance supplied by the theme's
 * SkinStyle. In the base instance the calls chain downward: handleEvent calls hitTestDeep, which
 * calls hitTest, which returns false. A subclass that overrides only hitTest therefore changes all
 * three results, and isBlocking defaults to false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

class InteractionSkin {
    static boolean dispatchHit(PaintContext2 paintContext, Theme theme, Rect bounds, int mouseX, int mouseY) {
        return resolveSkin(theme).hitTest(paintContext, theme, bounds, mouseX, mouseY);
    }

    static boolean dispatchHitDeep(PaintContext2 paintContext, Theme theme, Rect bounds, int mouseX, int mouseY,
            int styleCode) {
        return resolveSkin(theme).hitTestDeep(paintContext, theme, bounds, mouseX, mouseY, styleCode);
    }

    static boolean dispatchPress(PaintContext2 paintContext, Theme theme, Rect bounds, int mouseX, int mouseY,
            int styleCode) {
        return resolveSkin(theme).handleEvent(paintContext, theme, bounds, mouseX, mouseY, styleCode);
    }

    static boolean isInteractive(Theme theme) {
        return resolveSkin(theme).isBlocking();
    }

    /**
     * The instance is looked up anew on every dispatch, so a change of theme setting takes effect
     * on the next call.
     */
    private static InteractionSkin resolveSkin(Theme theme) {
        return SkinStyle.forThemeSetting(theme).interactionSkin();
    }

    boolean hitTest(PaintContext2 paintContext, Theme theme, Rect bounds, int mouseX, int mouseY) {
        return false;
    }

    boolean hitTestDeep(PaintContext2 paintContext, Theme theme, Rect bounds, int mouseX, int mouseY, int styleCode) {
        return hitTest(paintContext, theme, bounds, mouseX, mouseY);
    }

    boolean handleEvent(PaintContext2 paintContext, Theme theme, Rect bounds, int mouseX, int mouseY,
            int styleCode) {
        // By default a press counts as handled exactly when the deep hit test succeeds; styleCode
        // is dropped once the chain reaches hitTest.
        return hitTestDeep(paintContext, theme, bounds, mouseX, mouseY, styleCode);
    }

    boolean isBlocking() {
        return false;
    }
}
