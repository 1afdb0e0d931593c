/*
 * Composes configuration rules onto a base theme and, when the result fails validation, picks one
 * rule to blame. Rules are deduplicated by key, and earlier rules for a key are kept as a
 * dependency chain of the last one. The remaining rules are sorted by rank and composed by
 * RuleResolver, and the candidate is checked by building a control theme from it. On failure the
 * rules are shrunk to a smaller failing set, and the localized error is attached to one rule.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;


import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

final class ConfigResolver {

    private ConfigResolver() {
    }

    static Theme resolve(Theme baseTheme, List<ConfigRule<?>> entries, String category) {
        return resolve(baseTheme, entries, Map.of(), category);
    }

    static Theme resolve(
        Theme baseTheme,
        List<ConfigRule<?>> entries,
        Map<ConfigRule<?>, List<ConfigRule<?>>> dependencies,
        String category
    ) {
        // With no rules there is nothing to apply, so the base theme is returned without
        // validation.
        if (entries.isEmpty()) {
            return baseTheme;
        }

        List<ConfigRule<?>> ordered = dedupeByKey(entries);
        Map<ConfigRule<?>, List<ConfigRule<?>>> chains = groupDependencies(entries, dependencies);
        Theme candidate = build(baseTheme, ordered, chains, category);

        if (validateTheme(candidate).isEmpty()) {
            return candidate;
        }

        List<ConfigRule<?>> valid = new ArrayList<>(ordered);

        // Drop every rule that is not needed to reproduce the failure.
        for (ConfigRule<?> entry : ordered) {
            List<ConfigRule<?>> trial = new ArrayList<>(valid);
            trial.remove(entry);

            Optional<Theme> resolved = tryBuild(baseTheme, trial, chains, category);
            // A rule is kept when building without it fails outright or the theme becomes valid;
            // otherwise it is dropped, so valid keeps reproducing the failure.
            if (resolved.isEmpty() || validateTheme(resolved.orElseThrow()).isEmpty()) {
                continue;
            }

            valid = trial;
        }

        Theme validated = build(baseTheme, valid, chains, category);
        IllegalArgumentException problem = validateTheme(validated).orElseThrow();
        // Key names among the error arguments are shown as token names, and a note with the base
        // theme's amount is added when that amount differs from 100.
        ConfigErrors rawOrigin = localize(ConfigErrors.fromException(problem));
        ConfigErrors resolved = applyDefault(rawOrigin, baseTheme);

        // Blame the last rule whose removal makes the theme valid.
        for (int i = valid.size() - 1; i >= 0; i--) {
            List<ConfigRule<?>> trial = new ArrayList<>(valid);
            ConfigRule<?> entry = trial.remove(i);
            Optional<Theme> theme = tryBuild(baseTheme, trial, chains, category);
            if (theme.isPresent() && validateTheme(theme.orElseThrow()).isEmpty()) {
                throw ConfigErrors.wrap(entry.describe(resolved, category), problem);
            }
        }

        // No single removal made the theme valid, so the last remaining rule is blamed.
        ConfigRule<?> representative = valid.getLast();
        throw ConfigErrors.wrap(representative.describe(resolved, category), problem);
    }

    /**
     * Keeps the last rule for each key, placed where that rule appears. A rule for a whole
     * property also drops earlier rules for its nested keys, so border.width followed by border
     * keeps only border, while border followed by border.width keeps both.
     */
    static List<ConfigRule<?>> dedupeByKey(List<ConfigRule<?>> entries) {
        Map<String, ConfigRule<?>> deduped = new LinkedHashMap<>();
        for (ConfigRule<?> entry : entries) {
            String key = entry.getKey();
            deduped.remove(key);
            String root = entry.getProperty().getName();
            if (key.equals(root)) {
                removePrefixed(deduped, root);
            }
            deduped.put(key, entry);
        }

        return List.copyOf(deduped.values());
    }

    /**
     * Groups all rules by key, overridden ones included. The last rule of each group maps to the
     * earlier rules, newest first, followed by any dependencies recorded for the group's first
     * rule. For rules r1, r2 and r3 on one key, r3 maps to [r2, r1, ...]. The map compares rules
     * by identity.
     */
    static Map<ConfigRule<?>, List<ConfigRule<?>>> groupDependencies(
        List<ConfigRule<?>> entries,
        Map<ConfigRule<?>, List<ConfigRule<?>>> dependencies
    ) {
        Map<String, List<ConfigRule<?>>> byKey = new LinkedHashMap<>();
        for (ConfigRule<?> entry : entries) {
            String key = entry.getKey();
            List<ConfigRule<?>> group = byKey.get(key);

            if (group == null) {
                group = new ArrayList<>();
                byKey.put(key, group);
            }

            group.add(entry);
        }

        Map<ConfigRule<?>, List<ConfigRule<?>>> chains = new IdentityHashMap<>();
        for (List<ConfigRule<?>> group : byKey.values()) {
            List<ConfigRule<?>> dependents = new ArrayList<>();
            for (int i = group.size() - 2; i >= 0; i--) {
                dependents.add(group.get(i));
            }

            List<ConfigRule<?>> nested = dependencies.get(group.getFirst());
            if (nested != null) {
                dependents.addAll(nested);
            }

            if (dependents.isEmpty()) {
                continue;
            }

            chains.put(group.getLast(), List.copyOf(dependents));
        }

        return chains;
    }

    private static void removePrefixed(Map<String, ConfigRule<?>> deduped, String root) {
        String nestedPrefix = root + ".";
        Iterator<String> iterator = deduped.keySet().iterator();

        while (iterator.hasNext()) {
            if (iterator.next().startsWith(nestedPrefix)) {
                iterator.remove();
            }
        }
    }

    static Theme build(Theme baseTheme, List<ConfigRule<?>> entries, Map<ConfigRule<?>, List<ConfigRule<?>>> chains, String category) {
        // Sorts a copy so the caller's list keeps dedupe order; List.sort is stable, so rules of
        // equal rank also keep that order.
        List<ConfigRule<?>> ordered = new ArrayList<>(entries);
        ordered.sort(PRIORITY_ORDER);

        return new RuleResolver(baseTheme, ordered, chains, category).compose();
    }

    /**
     * Only ThemeConfigurationException counts as a failed build; other exceptions propagate.
     */
    private static Optional<Theme> tryBuild(Theme baseTheme, List<ConfigRule<?>> entries, Map<ConfigRule<?>, List<ConfigRule<?>>> chains, String category) {
        try {
            return Optional.of(build(baseTheme, entries, chains, category));
        } catch (ThemeConfigurationException ignored) {
            return Optional.empty();
        }
    }

    private static ConfigErrors localize(ConfigErrors error) {
        List<Object> args = new ArrayList<>();
        List<ConfigProperty<?>> tokens = ThemeTokenRegistry.getTokens();

        // Each argument becomes the name of the first token whose key name equals it; other
        // arguments pass through unchanged.
        for (Object arg : error.getArgs()) {
            Object displayName = arg;

            for (ConfigProperty<?> property : tokens) {
                if (property.getKey().name().equals(arg)) {
                    displayName = property.getName();
                    break;
                }
            }

            args.add(displayName);
        }

        return new ConfigErrors(error.getKind(), args);
    }

    private static ConfigErrors applyDefault(ConfigErrors error, Theme baseTheme) {
        int amount = ThemeMetrics.amount(baseTheme);

        if (amount == DEFAULT_VALUE) {
            return error;
        }

        return ConfigErrors.of(
            ThemeProblemKind.AT_ZOOM,
            error,
            amount
        );
    }

    private static Optional<IllegalArgumentException> validateTheme(Theme theme) {
        try {
            // Fully qualified because the Core Theme class is imported under the same simple name;
            // an IllegalArgumentException while building or computing metrics marks the theme
            // invalid.
            ApplicationFramework.UserInterface.Toolkit.Controls.Theme.builder("Configured values", theme).build().getMetrics();
            return Optional.empty();
        } catch (IllegalArgumentException exception) {
            return Optional.of(exception);
        }
    }

    private static final int DEFAULT_VALUE = 100;
    private static final Comparator<ConfigRule<?>> PRIORITY_ORDER = new PriorityComparator();
}
