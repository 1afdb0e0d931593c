package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The answer to "should this row wrap right now?", carried at the {@code setWrapPolicy} seam.
 *
 * <p>The decision depends on the active {@link Theme} handed to {@link #wrapsFor}, so it is
 * re-evaluated at each layout pass.
 */
public interface WrapPolicy {

    /**
     * Whether the row wraps under {@code theme}.
     *
     * @param theme the active theme
     * @return {@code true} when the row should wrap
     */
    boolean wrapsFor(Theme theme);

    /**
     * The shared {@link ThemeFlagFilter} policy.
     *
     * @return the shared policy
     */
    static WrapPolicy noWrap() {
        // Always the same shared instance; what it answers for a theme is decided by
        // ThemeFlagFilter.
        return ThemeFlagFilter.INSTANCE;
    }
}
