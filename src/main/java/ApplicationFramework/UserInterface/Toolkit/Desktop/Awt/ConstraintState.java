package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

import java.util.Objects;

/** The constraints, count and theme a component was fitted with, with guards for their transitions. */
final class ConstraintState {

    /** The constraints as specified. */
    private final WindowSizeConstraints specificationConstraints;

    /** The current constraints, replaced by {@link #setConstraints}. */
    private WindowSizeConstraints resolvedConstraints;

    /** The resolved constraints, replaced by {@link #setConstraints} and {@link #setConstraintsAndCount}. */
    private WindowSizeConstraints constraints;

    /** The last recorded count. */
    private int lastCount;

    /** Whether a count change has been accepted and not yet cleared. */
    private boolean countPending;

    /** The theme last fitted. */
    private Theme theme;

    /** The stamp of the theme last fitted. */
    private long themeStamp;

    /** Whether a theme change has been accepted and not yet cleared. */
    boolean applied;

    /**
     * Null arguments fail fast. Resolved and current constraints start as the same object, and the
     * count starts from the preferred width.
     */
    ConstraintState(WindowSizeConstraints specificationConstraints, WindowSizeConstraints constraints,
            Theme theme, long themeStamp) {
        this.specificationConstraints = Objects.requireNonNull(specificationConstraints, "specificationConstraints");
        this.constraints = Objects.requireNonNull(constraints, "resolvedConstraints");
        this.resolvedConstraints = constraints;
        this.lastCount = constraints.getPreferredWidth();
        this.theme = Objects.requireNonNull(theme, "fittedTheme");
        this.themeStamp = themeStamp;
    }

    WindowSizeConstraints getSpecificationConstraints() { return specificationConstraints; }
    WindowSizeConstraints getResolvedConstraints() { return constraints; }
    WindowSizeConstraints getCurrentConstraints() { return resolvedConstraints; }

    /** Accepts a theme change once, while constraints can be applied. A change that keeps the theme
     * family only records the new theme and is not accepted.
     *
     * @param theme the new theme
     * @param themeStamp the new theme's stamp
     * @return true if the change was accepted */
    boolean tryAcceptTheme(Theme theme, long themeStamp) {
        // Only one accepted change may be outstanding; clearApplied must run before another is
        // accepted. Constraints that are neither content-minimum nor native never accept.
        if (applied || !canApplyConstraints() || !isThemeChanged(theme, themeStamp)) {
            return false;
        }
        // A change within one family is absorbed here. Recording it stops the same change from
        // being seen again.
        if (!ConstraintState.differsInFamily(this.theme, theme)) {
            this.theme = theme;
            this.themeStamp = themeStamp;
            return false;
        }
        // Acceptance does not record the theme, so updateTheme must do it, or the change is seen
        // again after clearApplied.
        applied = true;
        return true;
    }

    /** Clears an accepted theme change. */
    void clearApplied() {
        applied = false;
    }

    /** Records a new theme if it differs from the fitted one.
     *
     * @param theme the new theme
     * @param themeStamp the new theme's stamp
     * @return true if the theme was recorded */
    boolean updateTheme(Theme theme, long themeStamp) {
        if (!isThemeChanged(theme, themeStamp)) {
            return false;
        }
        // The fitted theme is never null, so a null theme always counts as changed and throws
        // here.
        this.theme = Objects.requireNonNull(theme, "theme");
        this.themeStamp = themeStamp;
        return true;
    }

    /** Whether the specified constraints are content-minimum or carry native constraints. */
    private boolean canApplyConstraints() {
        if (specificationConstraints.isContentMinimum()) {
            return true;
        }
        return specificationConstraints.getNativeConstraints().isPresent();
    }

    /** Whether the theme is another instance, or, for content-minimum constraints, has another stamp. */
    private boolean isThemeChanged(Theme theme, long themeStamp) {
        // Identity comparison: an equal but distinct instance counts as changed.
        if (theme != this.theme) {
            return true;
        }
        // Only content-minimum constraints react to a new stamp on the same instance.
        return specificationConstraints.isContentMinimum() && themeStamp != this.themeStamp;
    }

    /** Replaces both the resolved and the current constraints. */
    void setConstraints(WindowSizeConstraints constraints) {
        this.constraints = Objects.requireNonNull(constraints, "constraints");
        this.resolvedConstraints = constraints;
    }

    /** Accepts a count change once, for content-minimum constraints.
     *
     * @param count the new count
     * @return true if the change was accepted */
    boolean tryAcceptCount(int count) {
        // Same one-outstanding rule as themes. The count is not recorded here; updateCount or
        // setConstraintsAndCount does that.
        if (countPending || count == lastCount || !specificationConstraints.isContentMinimum()) {
            return false;
        }
        countPending = true;
        return true;
    }

    /** Clears an accepted count change. */
    void clearCountPending() {
        countPending = false;
    }

    /** Records a new count if it differs from the last one.
     *
     * @param count the new count
     * @return true if the count was recorded */
    boolean updateCount(int count) {
        if (count == lastCount) {
            return false;
        }
        lastCount = count;
        return true;
    }

    /** Replaces the resolved constraints and the count together.
     *
     * @param constraints the new resolved constraints
     * @param count the new count */
    void setConstraintsAndCount(WindowSizeConstraints constraints, int count) {
        // Unlike setConstraints, the current constraints are left unchanged.
        this.constraints = Objects.requireNonNull(constraints, "constraints");
        this.lastCount = count;
    }

    /** Whether two themes belong to different families; a custom skin on either counts as different.
     *
     * @param first one theme
     * @param second the other theme
     * @return true if the families differ */
    static boolean differsInFamily(Theme first, Theme second) {
        // A custom skin on either side always counts as different, even when both themes have one.
        if (usesCustomSkin(first) || usesCustomSkin(second)) {
            return true;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme firstTokens = first.getTokens();
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme secondTokens = second.getTokens();
        return ThemeMetrics.familyOf(firstTokens) != ThemeMetrics.familyOf(secondTokens);
    }

    /** Whether the theme uses a custom skin. */
    private static boolean usesCustomSkin(Theme theme) {
        return PlatformStyle.fromTheme(theme.getTokens()).isCustom();
    }
}
