/*
 * Scales a value by five quarters in long arithmetic and truncates toward zero: 10 gives 12 and
 * -10 gives -12. A result outside int range throws.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ScaledSkin extends ShadowMetrics {
    private static final int SCALE_NUMERATOR = 5;
    private static final int SCALE_DENOMINATOR = 4;

    @Override
    public int passThrough(Theme theme, int value) {
        return Math.toIntExact((long) value * SCALE_NUMERATOR / SCALE_DENOMINATOR);
    }
}
