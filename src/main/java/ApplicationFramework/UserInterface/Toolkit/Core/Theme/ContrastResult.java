package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * One measured foreground and background pair with the ratios it is held to.
 */
public record ContrastResult(
        String context,
        ArgbColor foreground,
        ArgbColor background,
        double ratio,
        double aaaRequired,
        double aaRequired) {

    /**
     * Whether the ratio reaches the minimum for normal text.
     */
    public boolean passesAa() {
        return ratio >= aaRequired;
    }

    /**
     * Whether the ratio reaches the minimum for large text.
     */
    public boolean passesAaLarge() {
        return ratio >= ContrastChecker.aaLargeRatio;
    }
}
