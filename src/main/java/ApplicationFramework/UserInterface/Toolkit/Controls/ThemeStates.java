/*
 * Precomputes one Theme for every state combination at construction, indexed by the combination's
 * bits, so themeFor is a plain array read and blend just delegates to the interpolator. create
 * first merges each non-empty override onto the base and validates it with
 * ThemeBindings.applyTheme. It then picks, for each combination, the union of all override keys
 * that contain it. resolveStateTheme then adjusts the chosen theme key by key against the base.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.HashMap;
import java.util.Map;

final class ThemeStates {
    private final ItemSchema interpolator;
    private final Theme[] stateThemes;

    private ThemeStates(ItemSchema interpolator, Theme[] stateThemes) {
        this.interpolator = interpolator;
        this.stateThemes = stateThemes;
    }

    // Resolves one theme per state combination from the base theme and the per-state overrides.
    static ThemeStates create(
            ItemSchema interpolator,
            String name,
            Theme base,
            Map<ControlStateSet, Theme> overrides) {
        // The base is validated before any merge, so errors in the base are reported under the
        // name alone.
        interpolator.validate(base, name);
        int count = ControlStateSet.combinationCount();
        // Slot i holds the theme for ControlStateSet.fromBits(i); themeFor relies on this to index
        // by getBits().
        Theme[] themes = new Theme[count];
        HashMap<ControlStateSet, Theme> resolved = new HashMap<>();
        for (Map.Entry<ControlStateSet, Theme> entry : overrides.entrySet()) {
            ControlStateSet key = entry.getKey();
            Theme value = entry.getValue();
            // An override with no keys maps straight to the base, with no merge and no validation.
            if (value.keys().isEmpty()) {
                resolved.put(key, base);
            } else {
                ThemeBuilder builder = base.toBuilder();
                builder.putAll(value);
                Theme merged = builder.build();
                try {
                    ThemeBindings.applyTheme(merged);
                } catch (IllegalArgumentException ex) {
                    // Rethrown with the name and the state key, so the message points at the
                    // override that failed.
                    throw new IllegalArgumentException(
                            name + " in " + key + ": " + ex.getMessage(), ex);
                }
                resolved.put(key, merged);
            }
        }

        for (int i = 0; i < count; i++) {
            ControlStateSet state = ControlStateSet.fromBits(i);
            ControlStateSet selector = ControlStateSet.NONE;
            for (ControlStateSet candidate : overrides.keySet()) {
                // Every override whose state set contains this combination adds to the selector;
                // for example, overrides A and B that both contain the state give the selector A ∪
                // B.
                if (candidate.containsAll(state)) {
                    selector = selector.union(candidate);
                }
            }
            themes[i] = resolveStateTheme(
                    interpolator,
                    base,
                    selector.isEmpty() ? base : resolved.get(selector),
                    overrides.get(selector),
                    state);
        }
        return new ThemeStates(interpolator, themes);
    }

    // Resets override keys the interpolator does not handle for the state back to the base values.
    private static Theme resolveStateTheme(
            ItemSchema interpolator,
            Theme base,
            Theme fallback,
            Theme override,
            ControlStateSet state) {
        // With no override under the selector, the chosen theme is returned unchanged.
        if (override == null) {
            return fallback;
        }
        ThemeBuilder builder = null;
        for (ThemeKey<?> key : override.keys()) {
            if (interpolator.excludes(key, state)) {
                continue;
            }
            // The builder is created only when a key needs copying, so a theme with nothing to
            // change is returned as the same instance.
            if (builder == null) {
                builder = fallback.toBuilder();
            }
            copyEntry(builder, base, key);
        }
        if (builder == null) {
            return fallback;
        }
        Theme merged = builder.build();
        // Validated the same way as the merged themes in create.
        ThemeBindings.applyTheme(merged);
        return merged;
    }

    /**
     * The generic parameter ties the key's type to the value read from base, so the put
     * type-checks.
     */
    private static <T> void copyEntry(ThemeBuilder builder, Theme base, ThemeKey<T> key) {
        builder.put(key, base.get(key));
    }

    Theme themeFor(ControlStateSet state) {
        int bits = state.getBits();
        return stateThemes[bits];
    }

    Theme blend(Theme from, Theme to, float fraction) {
        return interpolator.interpolate(from, to, fraction);
    }
}
