package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * {@link ThemeMetrics#scale(Theme, int) Theme scaling} that returns
 * {@link Integer#MAX_VALUE} instead of throwing on arithmetic overflow.
 */
final class SafeScaler {

    private SafeScaler() {
    }

    /**
     * Any ArithmeticException from scaling yields Integer.MAX_VALUE, so callers get an oversized
     * value instead of an exception.
     */
    static int scale(Theme l, int logicalPixels) {
        try {
            return ThemeMetrics.scale(l, logicalPixels);
        } catch (ArithmeticException ex) {
            return Integer.MAX_VALUE;
        }
    }
}
