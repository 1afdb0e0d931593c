/*
 * Measures the contrast of a theme's foreground colours against the surfaces they are drawn on and
 * reports each pairing as a ContrastResult. Each public entry point builds a fresh checker, which
 * runs one fixed sequence of checks, reads every colour through Theme.get and appends one result
 * per pairing to its private list in check order. Besides named surface tokens, text, focus and
 * accent colours are tested against raw face colours taken from the theme's gradient-sheen
 * appearance. The two filter methods rerun the whole collection and keep only the entries that
 * fail a pass test of ContrastResult.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import java.util.List;

public final class ContrastChecker
{
    /**
     * Required ratios handed to each result: 7.0 and 4.5 for normal pairs, 3.0 for the large
     * level.
     */
    public static final double aaaRatio = 7.0;
    public static final double aaRatio = 4.5;
    public static final double aaLargeRatio = 3.0;

    /**
     * Surface names used in result contexts for raw face colours, which have no theme key of their
     * own.
     */
    private static final String NEUTRAL_LABEL = "the neutral face";
    private static final String ACCENT_LABEL = "the accent face";

    private final Theme theme;
    /**
     * Filled only by addResult during runChecks; collect hands out a copy, never this list.
     */
    private final List<ContrastResult> results = new java.util.ArrayList<>();


    private ContrastChecker(Theme theme)
    {
        this.theme = theme;
    }


    /**
     * Each call builds a new checker, so results never carry over between calls or themes; any key
     * the checks read that is missing or has the wrong type makes Theme.get throw, and no list is
     * returned.
     */
    public static List<ContrastResult> collect(Theme theme)
    {
        ContrastChecker checker = new ContrastChecker(theme);
        checker.runChecks();
        // List.copyOf gives callers an unmodifiable list.
        return List.copyOf(checker.results);
    }


    /**
     * Runs the full collection again and keeps only results whose passesAa() is false, preserving
     * check order.
     */
    public static List<ContrastResult> failures(Theme theme)
    {
        List<ContrastResult> all = collect(theme);
        java.util.ArrayList<ContrastResult> out = new java.util.ArrayList<>();
        for (ContrastResult r : all)
            if (!r.passesAa()) out.add(r);
        return List.copyOf(out);
    }


    /**
     * Same as failures but filters on passesAaLarge() instead.
     */
    public static List<ContrastResult> nonLargeFailures(Theme theme)
    {
        List<ContrastResult> all = collect(theme);
        java.util.ArrayList<ContrastResult> out = new java.util.ArrayList<>();
        for (ContrastResult r : all)
            if (!r.passesAaLarge()) out.add(r);
        return List.copyOf(out);
    }


    private void runChecks()
    {
        // Each list names the surface tokens one group of colours is checked against; list order
        // sets the order of their results.
        List<ThemeKey<ArgbColor>> backgrounds = List.of(
            ThemeTokens.background, ThemeTokens.surface,
            ThemeTokens.fieldSurface, ThemeTokens.wellSurface,
            ThemeTokens.alternateRowSurface
        );
        List<ThemeKey<ArgbColor>> tones = List.of(
            ThemeTokens.background, ThemeTokens.surface,
            ThemeTokens.fieldSurface
        );
        List<ThemeKey<ArgbColor>> lift = List.of(
            ThemeTokens.background, ThemeTokens.surface,
            ThemeTokens.fieldSurface, ThemeTokens.wellSurface
        );
        List<ThemeKey<ArgbColor>> filled = List.of(
            ThemeTokens.surface, ThemeTokens.wellSurface,
            ThemeTokens.alternateRowSurface
        );
        List<ThemeKey<ArgbColor>> angles = List.of(
            ThemeTokens.background, ThemeTokens.surface,
            ThemeTokens.wellSurface, ThemeTokens.alternateRowSurface,
            ThemeTokens.fieldSurface
        );

        // Passed to Border.derive below, so whether the background counts as dark changes the
        // derived face pair.
        boolean darkBackground =
            ColorMath2.isDark(this.theme.get(ThemeTokens.background));
        Border gradient =
            this.theme.get(ThemeTokens.gradientSheenAppearance);
        AppearanceVariant neutralAppearance = gradient.neutral();
        AppearanceVariant accentAppearance = gradient.accent();

        // The first two arrays hold six colours each, including the shade pair, and serve the text
        // checks; the Primary arrays hold four and serve the large-level checks.
        ArgbColor[] neutralFaces =
            computeVariants(neutralAppearance, false, darkBackground, true);
        ArgbColor[] accentFaces =
            computeVariants(accentAppearance, true, darkBackground, true);
        ArgbColor[] neutralFacesPrimary =
            computeVariants(neutralAppearance, false, darkBackground, false);
        ArgbColor[] accentFacesPrimary =
            computeVariants(accentAppearance, true, darkBackground, false);

        checkAgainstAll(ThemeTokens.text, backgrounds);
        checkPair(ThemeTokens.text, ThemeTokens.popupSurface);
        // Adds one result per face colour, all sharing the same context string and differing only
        // in background colour.
        checkLabels(ThemeTokens.text, NEUTRAL_LABEL, neutralFaces);

        checkAgainstAll(ThemeTokens.muted, backgrounds);

        checkAgainstAll(ThemeTokens.accent, backgrounds);
        checkLabels(ThemeTokens.accentForeground, ACCENT_LABEL, accentFaces);

        checkPair(ThemeTokens.selectionForeground, ThemeTokens.selection);
        checkPair(ThemeTokens.busyForeground, ThemeTokens.busySurface);
        checkPair(ThemeTokens.busyForeground, ThemeTokens.accent);

        checkPair(ThemeTokens.focusForeground, ThemeTokens.background);
        checkPair(ThemeTokens.focusForeground, ThemeTokens.surface);

        checkPair(ThemeTokens.validationError, ThemeTokens.background);
        checkPair(ThemeTokens.validationError, ThemeTokens.surface);

        checkAgainstAll(ThemeTokens.informationText, backgrounds);
        checkAgainstAll(ThemeTokens.successText, backgrounds);
        checkAgainstAll(ThemeTokens.warningText, backgrounds);
        checkAgainstAll(ThemeTokens.errorText, backgrounds);

        // Disabled text gets the normal thresholds only on fieldSurface; on the other four
        // surfaces checkLargePair asks 4.5 for both levels.
        checkPair(ThemeTokens.disabledForeground, ThemeTokens.fieldSurface);
        checkLargePair(ThemeTokens.disabledForeground, ThemeTokens.disabledSurface);
        checkLargePair(ThemeTokens.disabledForeground, ThemeTokens.background);
        checkLargePair(ThemeTokens.disabledForeground, ThemeTokens.surface);
        checkLargePair(ThemeTokens.disabledForeground, ThemeTokens.wellSurface);

        checkLargeAgainstAll(ThemeTokens.border, tones);

        checkLargeTextPair(ThemeTokens.popupBorder, ThemeTokens.popupSurface);
        checkLargeTextPair(ThemeTokens.popupBorder, ThemeTokens.background);

        checkLargeAgainstAll(ThemeTokens.focus, tones);
        checkLargeLabels(ThemeTokens.focus, NEUTRAL_LABEL, neutralFacesPrimary);
        // When the material family reports blur, focus is not checked against the accent faces,
        // selection or busySurface; the other focus checks still run.
        if (!this.theme.get(ThemeTokens.materialFamily).hasBlur())
        {
            checkLargeLabels(ThemeTokens.focus, ACCENT_LABEL, accentFacesPrimary);
            checkLargeTextPair(ThemeTokens.focus, ThemeTokens.selection);
            checkLargeTextPair(ThemeTokens.focus, ThemeTokens.busySurface);
        }

        checkLargeAgainstAll(ThemeTokens.accent, lift);
        checkLargeLabels(ThemeTokens.accent, NEUTRAL_LABEL, neutralFacesPrimary);

        checkLargeAgainstAll(ThemeTokens.selection, filled);

        checkLargeAgainstAll(ThemeTokens.information, angles);
        checkLargeAgainstAll(ThemeTokens.success, angles);
        checkLargeAgainstAll(ThemeTokens.warning, angles);
        checkLargeAgainstAll(ThemeTokens.error, angles);

        checkLargeTextPair(ThemeTokens.caret, ThemeTokens.fieldSurface);
    }


    /**
     * Returns the face colours of the given appearance: its primary pair,
     * the pair {@link Border#derive} makes from it, and, when
     * {@code includeSecondary} is true, its shade pair.
     */
    private static ArgbColor[] computeVariants(AppearanceVariant appearance,
                                               boolean isAccent,
                                               boolean darkBackground,
                                               boolean includeSecondary)
    {
        ColorPair primary = appearance.primary();
        ColorPair glint = Border.derive(primary,
                                            1.0f,
                                            isAccent,
                                            darkBackground);
        // Array order is the primary pair, then the derived pair, then the shade pair, each first
        // then second; callers only iterate, so the order affects only result order.
        if (!includeSecondary)
            return new ArgbColor[]
                {
                    primary.first(),
                    primary.second(),
                    glint.first(),
                    glint.second()
                };

        ColorPair shade = appearance.shade();
        return new ArgbColor[]
            {
                primary.first(),
                primary.second(),
                glint.first(),
                glint.second(),
                shade.first(),
                shade.second()
            };
    }


    /**
     * Checks one text colour against raw colours at the normal 7.0 and 4.5 thresholds, naming
     * every result after surfaceName because the colours have no key.
     */
    private void checkLabels(ThemeKey<ArgbColor> textKey,
                             String surfaceName,
                             ArgbColor[] backgrounds)
    {
        for (ArgbColor bg : backgrounds)
            addResult(textKey, surfaceName, bg, aaaRatio, aaRatio);
    }


    /**
     * Reads the background through the theme, so a missing or mistyped key throws
     * IllegalArgumentException.
     */
    private void checkPair(ThemeKey<ArgbColor> textKey,
                           ThemeKey<ArgbColor> backgroundKey)
    {
        ArgbColor background = this.theme.get(backgroundKey);
        addResult(textKey, backgroundKey.name(), background,
                  aaaRatio, aaRatio);
    }


    private void checkAgainstAll(ThemeKey<ArgbColor> textKey,
                                 List<ThemeKey<ArgbColor>> backgroundKeys)
    {
        for (ThemeKey<ArgbColor> backgroundKey : backgroundKeys)
            checkPair(textKey, backgroundKey);
    }


    /**
     * Despite the name, this asks 4.5 for both levels, stricter than checkLargeTextPair's 3.0.
     */
    private void checkLargePair(ThemeKey<ArgbColor> foregroundKey,
                                ThemeKey<ArgbColor> backgroundKey)
    {
        ArgbColor background = this.theme.get(backgroundKey);
        addResult(foregroundKey, backgroundKey.name(), background,
                  aaRatio, aaRatio);
    }


    private void checkLargeAgainstAll(ThemeKey<ArgbColor> foregroundKey,
                                      List<ThemeKey<ArgbColor>> backgroundKeys)
    {
        for (ThemeKey<ArgbColor> backgroundKey : backgroundKeys)
            checkLargeTextPair(foregroundKey, backgroundKey);
    }


    /**
     * Passes 3.0 as both the AAA and the AA requirement.
     */
    private void checkLargeTextPair(ThemeKey<ArgbColor> textKey,
                                    ThemeKey<ArgbColor> backgroundKey)
    {
        ArgbColor background = this.theme.get(backgroundKey);
        addResult(textKey, backgroundKey.name(), background,
                  aaLargeRatio, aaLargeRatio);
    }


    /**
     * Same as checkLabels but at 3.0 for both levels.
     */
    private void checkLargeLabels(ThemeKey<ArgbColor> textKey,
                                  String surfaceName,
                                  ArgbColor[] backgrounds)
    {
        for (ArgbColor bg : backgrounds)
            addResult(textKey, surfaceName, bg, aaLargeRatio, aaLargeRatio);
    }


    private void addResult(ThemeKey<ArgbColor> textKey,
                           String surfaceName,
                           ArgbColor background,
                           double aaaRequired,
                           double aaRequired)
    {
        // Looked up on every call; if the key is missing, the exception aborts collect and the
        // results gathered so far are dropped with the checker.
        ArgbColor foreground = this.theme.get(textKey);
        double ratio = ColorMath2.wcagContrast(foreground, background);
        // For example, surface "the accent face" gives a context ending in " on the accent face".
        String context = textKey.name() + " on " + surfaceName;
        this.results.add(new ContrastResult(context, foreground, background,
                                            ratio, aaaRequired, aaRequired));
    }
}
