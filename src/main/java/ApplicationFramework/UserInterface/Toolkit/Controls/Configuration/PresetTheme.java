/*
 * Represents a named preset theme that holds either a parsed ThemeDescriptor or a PresetFailure
 * that can be turned into a localized report. load reads a ThemeFile and either reports its read
 * failure through fromReason or hands its text to fromText, which parses it and stores the
 * problems if parsing throws. apply then test-builds a parsed theme for an identity, zoom and
 * system look and returns a new failed preset if the build throws. Instances never change.
 * describe and getEntries only read the stored failure, and equality compares name, source, text
 * and failure but not the parsed descriptor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class PresetTheme {
    public static final int MAX_LISTED_ENTRIES = 8;

    /**
     * The only instance with an empty presetName, because every factory rejects blank names;
     * getPresetName therefore reports it as having no name. load returns it for a blank name or a
     * file without text.
     */
    public static final PresetTheme EMPTY = new PresetTheme("", null, null, null, null);

    private static final List<ThemeDescriptor> NO_THEMES = List.of();

    private final String presetName;

    private final String sourceName;

    private final String text;

    private final ThemeDescriptor theme;

    /**
     * Either theme and text are set and failure is null (a parsed preset), or theme and text are
     * null and failure is set; EMPTY has all three null.
     */
    private final PresetFailure failure;

    private PresetTheme(
            String presetName, String sourceName, String text, ThemeDescriptor theme, PresetFailure failure) {
        this.presetName = presetName;
        this.sourceName = sourceName;
        this.text = text;
        this.theme = theme;
        this.failure = failure;
    }

    /**
     * A blank presetName or sourceName throws IllegalArgumentException and a null text throws
     * NullPointerException. A parse problem does not throw but becomes a failure with the parser's
     * problems, no reason, no identity and zoom 0.
     */
    public static PresetTheme fromText(String presetName, String sourceName, String text) {
        String checkedPresetName = requireText(presetName, "presetName");
        String checkedSourceName = requireText(sourceName, "sourceName");
        Objects.requireNonNull(text, "text");
        try {
            ThemeDescriptor theme = ConfigReader.of(checkedSourceName, text).parse();
            return new PresetTheme(checkedPresetName, checkedSourceName, text, theme, null);
        } catch (ThemeConfigurationException failure) {
            return withFailure(checkedPresetName, checkedSourceName,
                    new PresetFailure(failure.getProblems(), null, null, 0));
        }
    }

    /**
     * Same as fromReason, with the message wrapped as a plain ConfigErrors; a blank reason is
     * rejected like a blank name.
     */
    public static PresetTheme fromMessage(String presetName, String sourceName, String reason) {
        return fromReason(requireText(presetName, "presetName"), requireText(sourceName, "sourceName"),
                ConfigErrors.plain(requireText(reason, "reason")));
    }

    public static PresetTheme fromReason(
            String presetName, String sourceName, ConfigErrors reason) {
        String checkedPresetName = requireText(presetName, "presetName");
        String checkedSourceName = requireText(sourceName, "sourceName");
        Objects.requireNonNull(reason, "reason");
        return withFailure(checkedPresetName, checkedSourceName,
                new PresetFailure(List.of(), reason, null, 0));
    }

    /**
     * A blank name returns EMPTY without reading the directory. A read failure is checked before
     * the text, so a file that reports a failure never reaches parsing.
     */
    public static PresetTheme load(Path directory, String presetName) {
        if (presetName == null || presetName.isBlank()) {
            return EMPTY;
        }
        ThemeFile file = ThemeFile.load(directory, presetName);
        String sourceName = file.getPath();
        Optional<ConfigErrors> failure = file.failureDiagnostic();
        if (failure.isPresent()) {
            return fromReason(presetName, sourceName, failure.get());
        }
        Optional<String> text = file.getText();
        if (text.isEmpty()) {
            return EMPTY;
        }
        return fromText(presetName, sourceName, text.get());
    }

    /**
     * The arguments are checked even on a failed preset, so a yardstickHeight of 0 throws before
     * the null-theme shortcut. A successful build is discarded and this instance is returned. A
     * failed build returns a new preset whose failure keeps the identity as resolved for
     * systemLook together with the zoom, which describe later reports.
     */
    public PresetTheme apply(
            ThemeChoice identity, boolean truecolor, int yardstickHeight, LookOptions systemLook) {
        Objects.requireNonNull(identity, "identity");
        Objects.requireNonNull(systemLook, "look");
        if (yardstickHeight < 1) {
            throw new IllegalArgumentException("a theme's zoom must be positive: " + yardstickHeight);
        }
        if (theme == null) {
            // A preset that did not load keeps its own failure.
            return this;
        }
        List<ThemeDescriptor> themes = List.of(theme);
        try {
            identity.buildTheme(truecolor, themes, yardstickHeight, systemLook);
            return this;
        } catch (ThemeConfigurationException failure) {
            // The theme parsed but failed to build: keep the identity and zoom it was built with.
            ThemeChoice effectiveIdentity = identity.resolveFor(systemLook);
            return withFailure(presetName, sourceName,
                    new PresetFailure(failure.getProblems(), null, effectiveIdentity, yardstickHeight));
        }
    }

    /**
     * Returns an empty list for a failed preset or EMPTY, otherwise a one-element list.
     */
    public List<ThemeDescriptor> getThemes() {
        if (theme == null) {
            return NO_THEMES;
        }
        return List.of(theme);
    }

    /**
     * Describes with an empty vocabulary and the axis names "dark" and "light".
     */
    public Optional<String> getDescription() {
        return describe(ThemeVocabulary.empty(),
                ThemeIdentity.builder().setDarkName("dark").setLightName("light").build());
    }

    /**
     * Empty when there is no failure. A reason takes precedence over the problem list. Only
     * failures from apply carry an identity, and their detail is wrapped in an OVERLAY_CONTEXT
     * message naming dark or light, palette, contrast and zoom before the outer PRESET_REPORT adds
     * the preset and source names.
     */
    public Optional<String> describe(ThemeVocabulary messages, ThemeIdentity axisNames) {
        Objects.requireNonNull(messages, "words");
        Objects.requireNonNull(axisNames, "identities");
        if (failure == null) {
            return Optional.empty();
        }
        String detail;
        if (failure.reason() != null) {
            detail = failure.reason().format(messages);
        } else {
            detail = describeEntries(failure.problems(), sourceName, messages);
        }
        if (failure.identity() != null) {
            ThemeChoice identity = failure.identity();
            String theme = identity.isDark() ? axisNames.getDarkName() : axisNames.getLightName();
            String palette = identity.getFamily().localize(axisNames);
            String contrast = identity.getScheme().describe(axisNames);
            int yardstickHeight = failure.zoom();
            detail = ConfigErrors.of(ThemeProblemKind.OVERLAY_CONTEXT,
                    detail, theme, palette, contrast, yardstickHeight).format(messages);
        }
        return Optional.of(ConfigErrors.of(ThemeProblemKind.PRESET_REPORT,
                presetName, sourceName, detail).format(messages));
    }

    /**
     * A failure built from a reason has an empty problem list, so this is also empty in that case.
     */
    public List<ProblemLocation> getEntries() {
        if (failure == null) {
            return List.of();
        }
        return failure.problems();
    }

    public Optional<String> getPresetName() {
        if (presetName.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(presetName);
    }

    public Optional<String> getSourceName() {
        return Optional.ofNullable(sourceName);
    }

    /**
     * Two presets without a parsed theme count as the same source whatever their names, for
     * example EMPTY and any failed preset. A parsed and an unparsed preset never match, and two
     * parsed ones match only on equal source name and identical text.
     */
    public boolean isSameSource(PresetTheme other) {
        PresetTheme checkedOther = Objects.requireNonNull(other, "other");
        if (theme == null || checkedOther.theme == null) {
            return theme == null && checkedOther.theme == null;
        }
        return sourceName.equals(checkedOther.sourceName) && text.equals(checkedOther.text);
    }

    /**
     * presetName is never null (EMPTY holds ""), so it is compared directly. The parsed descriptor
     * is left out, so two presets parsed from the same text are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PresetTheme that)) {
            return false;
        }
        return presetName.equals(that.presetName) && Objects.equals(sourceName, that.sourceName)
                && Objects.equals(text, that.text) && Objects.equals(failure, that.failure);
    }

    @Override
    public int hashCode() {
        return Objects.hash(presetName, sourceName, text, failure);
    }

    private static PresetTheme withFailure(
            String presetName, String sourceName, PresetFailure failure) {
        return new PresetTheme(presetName, sourceName, null, null, failure);
    }

    /**
     * Lists at most MAX_LISTED_ENTRIES problems, one per line. Each line names its source only
     * when it differs from the preset's own, shows its line number only when it is not 0, and ends
     * with "key: message". For 11 problems, 8 are shown and a MANY_MORE footer counts 3; for 9,
     * the footer is ONE_MORE.
     */
    private static String describeEntries(
            List<ProblemLocation> entries, String presetSourceName, ThemeVocabulary messages) {
        StringBuilder report = new StringBuilder();
        int shown = Math.min(entries.size(), MAX_LISTED_ENTRIES);
        for (int index = 0; index < shown; index++) {
            ProblemLocation entry = entries.get(index);
            String entrySource = entry.source();
            int line = entry.line();
            String key = entry.key();
            String problem = entry.message(messages);
            if (!report.isEmpty()) {
                report.append('\n');
            }
            if (!entrySource.equals(presetSourceName)) {
                report.append(entrySource).append(", ");
            }
            if (line != 0) {
                report.append(ConfigErrors.of(
                        ThemeProblemKind.PROBLEM_LINE, line).format(messages));
            }
            report.append(key).append(": ").append(problem);
        }
        int remaining = entries.size() - shown;
        if (remaining > 0) {
            String footer = remaining == 1
                    ? ConfigErrors.of(ThemeProblemKind.ONE_MORE).format(messages)
                    : ConfigErrors.of(ThemeProblemKind.MANY_MORE, remaining).format(messages);
            report.append('\n').append(footer);
        }
        return report.toString();
    }

    /**
     * A null value throws NullPointerException with the parameter's name, and a blank one throws
     * IllegalArgumentException.
     */
    private static String requireText(String value, String name) {
        String checked = Objects.requireNonNull(value, name);
        if (checked.isBlank()) {
            throw new IllegalArgumentException("a preset's theme needs a " + name + " that is not blank");
        }
        return checked;
    }
}
