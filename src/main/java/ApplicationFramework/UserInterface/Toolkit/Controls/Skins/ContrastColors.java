package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Color;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath;

final class ContrastColors {
    static final double MIN_CONTRAST_RATIO = 4.5;

    private static final int MAX_ITERATIONS = 20;
    private static final Color BLACK = Color.rgb(0, 0, 0);
    private static final Color WHITE = Color.rgb(255, 255, 255);

    private ContrastColors() {}

    // Blends primary toward target in steps until it contrasts enough with the background.
    static Color blendUntilContrast(Color primary, Color background, Color target) {
        Color color = primary;
        // The current colour is tested before each blend. Step i moves i/20 toward target, so step
        // 1 is 5% and step 20 is the target itself. That last blend is returned untested and may
        // still fall below 4.5.
        for (int i = 1; i <= MAX_ITERATIONS; i++) {
            if (ColorMath.contrastRatio(color, background) >= MIN_CONTRAST_RATIO) {
                return color;
            }
            color = ColorMath.blend(primary, target, i / (float) MAX_ITERATIONS);
        }
        return color;
    }

    static Color bestContrastColor(Color first, Color second, Color background) {
        double firstContrast = ColorMath.contrastRatio(first, background);
        double secondContrast = ColorMath.contrastRatio(second, background);
        // On a tie the first colour wins.
        Color primary = firstContrast >= secondContrast ? first : second;
        // Blending heads toward whichever of white or black contrasts more with the background;
        // ties choose white.
        Color target = ColorMath.contrastRatio(WHITE, background) >= ColorMath.contrastRatio(BLACK, background) ? WHITE : BLACK;
        return blendUntilContrast(primary, background, target);
    }
}
