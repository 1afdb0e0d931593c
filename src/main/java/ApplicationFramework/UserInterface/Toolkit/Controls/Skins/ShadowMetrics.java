package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Per-style metric hooks. The defaults return their input or a plain derived
 * value and report every optional effect as off.
 */
public class ShadowMetrics {

    /**
     * Package-private, so only classes in this package can create or subclass it.
     */
    ShadowMetrics() {
    }

    /** The metrics of the active style for the given theme. */
    public static ShadowMetrics forTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).getShadowMetrics();
    }

    /** Returns {@code y} unchanged by default. */
    public int top(Theme theme, int y) {
        return y;
    }

    /** Half of {@code width} by default. */
    public int foldVertical(Theme theme, int x, int width) {
        // Integer division rounds down, so width 7 gives 3; x is ignored.
        return width / 2;
    }

    /** {@code x} less {@code padding}, never below zero. */
    public int iconX(Theme theme, int x, int padding) {
        // With x 3 and padding 5 the result is 0, not -2.
        return Math.max(0, x - padding);
    }

    /*
     * The three hooks above under the names the sliders use; each goes through the hook, so a
     * style's override applies.
     */

    public int passThrough(Theme theme, int y) {
        return top(theme, y);
    }

    public int halve(Theme theme, int x, int width) {
        return foldVertical(theme, x, width);
    }

    public int subtractClamped(Theme theme, int x, int padding) {
        return iconX(theme, x, padding);
    }

    /** Whether the metrics carry any shadow at all. */
    public boolean hasShadow() {
        return false;
    }

    /** Whether the metrics paint the sheen overlay. */
    public boolean hasSheen() {
        return false;
    }

    /** Whether the metrics paint the glow. */
    public boolean hasGlow() {
        return false;
    }
}
