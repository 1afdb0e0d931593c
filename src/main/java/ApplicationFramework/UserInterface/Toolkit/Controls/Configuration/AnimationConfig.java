/*
 * Reads per-animation durations in milliseconds from one config section and turns each into a rule
 * entry, and publishes one duration option spec per animation. parseInto finds the section named
 * after this property and rejects keys that are not animation names. It then reads an optional
 * integer for each known animation. Absent keys are skipped, values below 1 raise an error, and
 * each accepted value becomes an AnimationAssignment added under "<property>.<name>". Parsing and
 * spec generation iterate the same static list, so both cover the same five animations.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class AnimationConfig extends ConfigProperty<Interpolator> {

    /**
     * ANIMATIONS must stay declared before ANIMATION_NAMES because static fields initialize in
     * textual order; swapped, collectAnimationNames would iterate a null list and class
     * initialization would fail.
     */
    private static final List<TransitionStyle> ANIMATIONS = createAnimations();
    private static final Set<String> ANIMATION_NAMES = collectAnimationNames();

    AnimationConfig(String key, ThemeKey<Interpolator> themeKey) {
        super(key, themeKey);
    }

    @Override
    ConfigErrors defaultValue() {
        return ConfigErrors.of(ThemeProblemKind.MOTION_KIND);
    }

    @Override
    void parseInto(ConfigReader reader, ConfigNode root,
            String path, String sourceId,
            List<ConfigRule<?>> rules) {
        String propertyKey = getName();
        ConfigNode animations = reader.section(root, propertyKey, path);
        // Unknown keys are checked before any value is read, so a misspelt animation name is
        // reported even when every known key is absent.
        reader.checkKnownKeys(animations, ANIMATION_NAMES, path);
        for (TransitionStyle animation : ANIMATIONS) {
            String key = animation.name;
            String animationPath = path + "." + key;
            Integer milliseconds = reader.optionalInteger(
                    animations, key, animationPath, null);
            if (milliseconds == null) {
                continue;
            }
            // Zero and negative values are rejected, so the smallest accepted duration is 1 ms;
            // for example "hover-fade": 0 fails at "<path>.hover-fade".
            if (milliseconds.intValue() < 1) {
                throw reader.error(animationPath,
                        ThemeProblemKind.POSITIVE_DURATION);
            }
            AnimationAssignment assignment = new AnimationAssignment(
                    animation, milliseconds.intValue());
            String propertyName = propertyKey + "." + key;
            addEntry(rules, propertyName, assignment, reader,
                    animationPath, sourceId);
        }
    }

    @Override
    ConfigValue<Interpolator> toValue(Interpolator value, String sourceId) {
        return ConfigValue.constant(value);
    }

    @Override
    void addSpecs(List<ConfigOptionSpec> specs) {
        ThemeKey<Interpolator> key = getKey();
        for (TransitionStyle animation : ANIMATIONS) {
            addSpecNamed(specs, animation.name, ValueKind.duration(),
                    new AnimationLabel(key, animation));
        }
    }

    private static List<TransitionStyle> createAnimations() {
        return List.of(
                new HoverFadeAnimation(),
                new RevealProperty(),
                new ChartRevealAnimation(),
                new PageTransitionStyle(),
                new ProgressCycleProperty()
        );
    }

    private static Set<String> collectAnimationNames() {
        Set<String> names = new HashSet<>();
        for (TransitionStyle animation : ANIMATIONS) {
            names.add(animation.name);
        }
        // The HashSet only gathers the names; Set.copyOf returns an unmodifiable set, and any
        // repeated name would collapse into one entry.
        return Set.copyOf(names);
    }

}
