/*
 * Picks a foreground colour that reaches a minimum contrast ratio against a background.
 * `bestContrastColor` starts from whichever of two candidates already contrasts more, and chooses
 * white or black as a target by the same test. `blendUntilContrast` then moves the start colour
 * toward that target in twentieths until the ratio is met, or until the target itself is reached.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;

final class ContrastColors {
    static final double MIN_CONTRAST_RATIO = 4.5;

    private static final int MAX_ITERATIONS = 20;
    private static final ArgbColor BLACK = ArgbColor.rgb(0, 0, 0);
    private static final ArgbColor WHITE = ArgbColor.rgb(255, 255, 255);

    private ContrastColors() {}

    // Blends primary toward target in steps until it contrasts enough with the background.
    static ArgbColor blendUntilContrast(ArgbColor primary, ArgbColor background, ArgbColor target) {
        ArgbColor color = primary;
        // Each pass tests before blending, so pass i checks the colour blended by (i-1)/20. The
        // final blend at fraction 20/20 is the target itself and is returned without a test.
        for (int i = 1; i <= MAX_ITERATIONS; i++) {
            if (ColorMath2.contrastRatio(color, background) >= MIN_CONTRAST_RATIO) {
                return color;
            }
            // Every step blends from the original `primary` rather than from the previous result,
            // so pass 5 gives exactly a 0.25 mix.
            color = ColorMath2.blend(primary, target, i / (float) MAX_ITERATIONS);
        }
        return color;
    }

    static ArgbColor bestContrastColor(ArgbColor first, ArgbColor second, ArgbColor background) {
        double firstContrast = ColorMath2.contrastRatio(first, background);
        double secondContrast = ColorMath2.contrastRatio(second, background);
        // A tie between the two candidates keeps `first`.
        ArgbColor primary = firstContrast >= secondContrast ? first : second;
        // Ties between white and black choose white.
        ArgbColor target = ColorMath2.contrastRatio(WHITE, background) >= ColorMath2.contrastRatio(BLACK, background) ? WHITE : BLACK;
        return blendUntilContrast(primary, background, target);
    }
}
