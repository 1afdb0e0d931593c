package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ValueInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.Map;
import java.util.Objects;

/**
 * The states a skin family paints and the theme tokens it reads, each token with the states it
 * reacts to and, for animated tokens, the interpolator that blends it between state themes.
 * Built with {@link StyleSheetBuilder}; themes check their per-state tokens against it.
 */
public final class ItemSchema {
    /** Paints no states and declares no tokens. */
    public static final ItemSchema DEFAULT = new ItemSchema(ControlStateSet.NONE, Map.of(), Map.of());

    private final ControlStateSet paintedStates;
    /** Each declared token with the union of the state sets bound to it (NONE when unbound). */
    private final Map<ThemeKey<?>, ControlStateSet> tokenStates;
    private final Map<ThemeKey<?>, ValueInterpolator<?>> interpolators;

    ItemSchema(ControlStateSet paintedStates, Map<ThemeKey<?>, ControlStateSet> tokenStates,
               Map<ThemeKey<?>, ValueInterpolator<?>> interpolators) {
        this.paintedStates = Objects.requireNonNull(paintedStates, "paintedStates");
        this.tokenStates = Map.copyOf(tokenStates);
        this.interpolators = Map.copyOf(interpolators);
    }

    public static StyleSheetBuilder builder() {
        return new StyleSheetBuilder();
    }

    /** The same as {@link #builder()}. */
    public static StyleSheetBuilder create() {
        return builder();
    }

    /** The states the family paints. */
    public ControlStateSet getPaintedStates() {
        return paintedStates;
    }

    /** Whether the family paints {@code state}. */
    public boolean supports(ControlState state) {
        return paintedStates.has(state);
    }

    /** Whether the family reads {@code key} at all. */
    public boolean supports(ThemeKey<?> key) {
        return tokenStates.containsKey(key);
    }

    /** Whether {@code key} is read and reacts to every state of {@code scope}. */
    public boolean supports(ThemeKey<?> key, ControlStateSet scope) {
        ControlStateSet bound = tokenStates.get(key);
        return bound != null && scope.containsAll(bound);
    }

    /**
     * Whether a per-state value of {@code key} is kept in {@code state}: the token reacts to at
     * least one state of it. Otherwise the base value applies.
     */
    boolean excludes(ThemeKey<?> key, ControlStateSet state) {
        ControlStateSet bound = tokenStates.get(key);
        return bound != null && (bound.getBits() & state.getBits()) != 0;
    }

    /**
     * Checks that {@code base} gives a value for every declared token.
     *
     * @throws IllegalArgumentException naming {@code name} for the first missing token
     */
    void validate(Theme base, String name) {
        for (ThemeKey<?> key : tokenStates.keySet()) {
            if (!base.hasValue(key)) {
                throw new IllegalArgumentException(name + " has no value for " + key.getName());
            }
        }
    }

    /**
     * Checks the tokens a theme gives for one state combination: each must have a base value and
     * react to every state of the combination.
     *
     * @throws IllegalArgumentException naming {@code what} for the first token that fails
     */
    void checkStateTokens(Theme baseline, Theme values, ControlStateSet combination, String what) {
        for (ThemeKey<?> key : values.keys()) {
            if (!baseline.hasValue(key)) {
                throw new IllegalArgumentException(what + " gives " + key.getName()
                        + ", which has no base value");
            }
            if (!supports(key, combination)) {
                throw new IllegalArgumentException(what + " gives " + key.getName()
                        + ", which does not vary in " + combination);
            }
        }
    }

    /**
     * Blends two state themes: animated tokens present in both are interpolated by
     * {@code fraction}; everything else takes the value of {@code to}.
     */
    Theme interpolate(Theme from, Theme to, float fraction) {
        ThemeBuilder builder = to.toBuilder();
        for (Map.Entry<ThemeKey<?>, ValueInterpolator<?>> entry : interpolators.entrySet()) {
            blend(builder, entry.getKey(), entry.getValue(), from, to, fraction);
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void blend(ThemeBuilder builder, ThemeKey<T> key, ValueInterpolator<?> interpolator,
                                  Theme from, Theme to, float fraction) {
        if (!from.hasValue(key) || !to.hasValue(key)) {
            return;
        }
        ValueInterpolator<T> typed = (ValueInterpolator<T>) interpolator;
        T start = from.get(key);
        T end = to.get(key);
        if (typed.canInterpolate(start, end)) {
            builder.put(key, typed.interpolate(start, end, fraction));
        }
    }
}
