package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Iterative search that nudges a color until it meets a minimum
 * contrast ratio against a list of opponent colors.
 */
final class ContrastSearch {

    /**
     * Default minimum ratio. searchColor takes its target as a parameter, so this value applies
     * only where a caller passes it in.
     */
    static final double contrastTarget = 4.5;

    static final int maxSteps = 1000;

    private static final float overlayWeight = 0.25F;

    private ContrastSearch() {}

    /**
     * @param startColor the color to start searching from
     * @param opponents  colors that the result must contrast against
     * @param direction  +1 to lighten, -1 to darken
     * @return the adjusted color, or the last attempt if never met
     */
    static ArgbColor searchColor(
            ArgbColor startColor,
            ArgbColor[] opponents,
            int direction,
            double target,
            ArgbColor overlay) {

        double startLightness = ColorMath2.lightness(startColor);
        ArgbColor candidate = startColor;

        for (int iteration = 0; iteration < maxSteps; iteration++) {

            if (meetsContrast(candidate, opponents, target, overlay)) {
                return candidate;
            }

            // Each step is measured from the start lightness, not the previous candidate, so no
            // error accumulates. For example, start 0.30, direction +1 and iteration 99 give 0.40.
            // By the final step the offset reaches a full 1.0, so an unmet search ends clamped at
            // 0 or 1.
            double lightness = startLightness + direction * (iteration + 1.0) / maxSteps;
            lightness = Math.clamp(lightness, 0.0, 1.0);

            candidate = ColorMath2.withLightness(startColor, lightness);
        }

        return candidate;
    }

    static boolean meetsContrast(
            ArgbColor candidate,
            ArgbColor[] opponents,
            double target,
            ArgbColor overlay) {

        // Every opponent must pass. An empty array passes trivially.
        for (ArgbColor opponent : opponents) {
            double ratio = ColorMath2.wcagContrast(candidate, opponent);
            if (ratio < target) return false;

            // With an overlay, the opponent mixed with it at weight 0.25 must also reach the
            // target.
            if (overlay != null) {
                ArgbColor overlappedOpponent = ColorMath2.mix(opponent, overlay, overlayWeight);
                double overlappedRatio = ColorMath2.wcagContrast(candidate, overlappedOpponent);

                if (overlappedRatio < target)
                    return false;
            }
        }
        return true;
    }
}
