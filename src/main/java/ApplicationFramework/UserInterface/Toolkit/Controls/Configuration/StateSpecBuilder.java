/*
 * Turns per-state styling rules for a control into theme variants. mergeStates adds a piece's
 * state rules to the map after checking them against the control's schema, and normalize
 * deduplicates each state's rules. buildStateSpecs composes one theme for each non-empty
 * combination of the states that have rules, keeping only values that differ from the base theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemSchema;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StateSpecBuilder {

    private StateSpecBuilder() {
    }

    static Map<ControlState, List<ConfigRule<?>>> mergeStates(
        Map<ControlState, List<ConfigRule<?>>> pieceMap,
        Styling piece,
        SkinFamily<?> control,
        String category
    ) {
        // Each list is copied into a new map, so the appends below leave the caller's map and
        // lists unchanged.
        Map<ControlState, List<ConfigRule<?>>> result = new LinkedHashMap<>();
        for (Map.Entry<ControlState, List<ConfigRule<?>>> entry : pieceMap.entrySet()) {
            ControlState key = entry.getKey();
            List<ConfigRule<?>> list = entry.getValue();
            result.put(key, new ArrayList<>(list));
        }

        ItemSchema schema = control.getStates();
        ThemeProblemFactory localizer = piece.getProblems();
        Map<ControlState, String> names = piece.getNames();

        for (Map.Entry<ControlState, StateRules> entry : piece.getStates().entrySet()) {
            ControlState key = entry.getKey();
            StateRules group = entry.getValue();

            String namePath = names.get(key);
            String name = Styling.stateName(key);
            // An unsupported state fails at the path where the state was named, before any of its
            // rules are checked.
            if (!schema.supports(key)) {
                throw localizer.problem(
                    namePath,
                    ThemeProblemKind.UNPAINTED_STATE,
                    category,
                    name
                );
            }

            List<ConfigRule<?>> entries = group.getRules();
            ControlStateSet scope = ControlStateSet.of(key);

            // A key the schema never supports gives UNCHANGED_STATE_KEY; a key supported only in
            // other states gives UNPAINTED_STATE_KEY with the state name. One bad rule throws, so
            // a state's rules are added together or not at all.
            for (ConfigRule<?> rule : entries) {
                ConfigProperty<?> property = rule.getProperty();
                ThemeKey<?> themeKey = property.getKey();
                boolean supported = schema.supports(themeKey, scope);
                String propertyName = property.getName();
                String path = rule.getPath();
                if (supported) {
                    continue;
                }

                if (!schema.supports(themeKey)) {
                    throw localizer.problem(
                        path,
                        ThemeProblemKind.UNCHANGED_STATE_KEY,
                        category,
                        propertyName
                    );
                }

                throw localizer.problem(
                    path,
                    ThemeProblemKind.UNPAINTED_STATE_KEY,
                    category, propertyName, name
                );
            }

            List<ConfigRule<?>> merged = result.get(key);
            if (merged == null) {
                merged = new ArrayList<>();
                result.put(key, merged);
            }

            // Appended after the rules the state already holds, so the newer piece wins when they
            // are deduplicated by key.
            merged.addAll(entries);
        }

        return result;
    }

    static Map<ControlState, List<ConfigRule<?>>> normalize(Map<ControlState, List<ConfigRule<?>>> pieceMap) {
        Map<ControlState, List<ConfigRule<?>>> result = new LinkedHashMap<>();
        for (Map.Entry<ControlState, List<ConfigRule<?>>> entry : pieceMap.entrySet()) {
            // Each state keeps the last rule per key.
            result.put(entry.getKey(), ConfigResolver.dedupeByKey(entry.getValue()));
        }

        return result;
    }

    static List<VerticalSplitPaneDefinition> buildStateSpecs(
        Theme theme,
        Map<ControlState, List<ConfigRule<?>>> pieceMap,
        SkinFamily<?> control,
        String category
    ) {
        // Active states follow ControlState.values() order, and bit i of each mask selects
        // active.get(i).
        List<ControlState> active = new ArrayList<>();
        for (ControlState state : ControlState.values()) {
            List<ConfigRule<?>> entry = pieceMap.get(state);
            if (entry != null && !entry.isEmpty()) {
                active.add(state);
            }
        }

        ItemSchema schema = control.getStates();
        int count = active.size();
        // With two active states A and B, masks 1, 2 and 3 give {A}, {B} and {A, B}; mask 0, the
        // empty set, is skipped.
        int variants = 1 << count;
        List<VerticalSplitPaneDefinition> result = new ArrayList<>();

        // One variant for every non-empty combination of the active states.
        for (int mask = 1; mask < variants; mask++) {
            ControlStateSet states = ControlStateSet.NONE;
            List<ConfigRule<?>> entries = new ArrayList<>();
            List<String> labels = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                if ((mask & (1 << i)) == 0) {
                    continue;
                }

                ControlState state = active.get(i);
                states = states.with(state);
                // Rules are concatenated in active order, so for the same key a later state's rule
                // overrides an earlier one when resolve deduplicates.
                entries.addAll(pieceMap.get(state));
                labels.add(Styling.stateName(state));
            }

            String path = category + ".states." + String.join("+", labels);
            // Rules whose key does not apply to the whole combination are dropped before
            // composing.
            filterBy(entries, schema, states);
            Theme composed = ConfigResolver.resolve(theme, entries, path);
            Theme emphasis = diffTheme(theme, composed, schema, states);
            result.add(new VerticalSplitPaneDefinition(states, emphasis));
        }

        return result;
    }

    /**
     * Removes entries in place through the iterator, so the list passed in is changed.
     */
    private static void filterBy(List<ConfigRule<?>> entries, ItemSchema schema, ControlStateSet states) {
        Iterator<ConfigRule<?>> iterator = entries.iterator();

        while (iterator.hasNext()) {
            ConfigRule<?> entry = iterator.next();
            ThemeKey<?> key = entry.getProperty().getKey();

            if (!schema.supports(key, states)) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps only keys that apply to the states and whose composed value differs from the base
     * theme's value under equals.
     */
    private static Theme diffTheme(Theme baseTheme, Theme composed, ItemSchema schema, ControlStateSet states) {
        ThemeBuilder builder = Theme.builder();

        for (ThemeKey<?> key : composed.keys()) {
            if (!schema.supports(key, states)) {
                continue;
            }

            recordDiff(builder, key, baseTheme, composed);
        }

        return builder.build();
    }

    private static <T> void recordDiff(ThemeBuilder builder, ThemeKey<T> key, Theme baseTheme, Theme composed) {
        T value = baseTheme.get(key);
        T covered = composed.get(key);
        if (!value.equals(covered)) {
            builder.put(key, covered);
        }
    }
}
