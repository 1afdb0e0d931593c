package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ValueInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Builds an {@link ItemSchema}: first the painted states, then the tokens (optionally with the
 * interpolator that animates them), then each token bound to two state sets, the states in which
 * it applies and the states that suppress it. A token is bound only after it has been added.
 * Callers use several names for each step; every name delegates to one body. Token keys that are
 * aliases of one another count as one token.
 */
public final class StyleSheetBuilder {
    private ControlStateSet states = ControlStateSet.NONE;
    /** Declared tokens with the union of the state sets bound to them. */
    private final Map<ThemeKey<?>, ControlStateSet> tokenStates = new LinkedHashMap<>();
    /** Tokens declared with an interpolator. */
    private final Map<ThemeKey<?>, ValueInterpolator<?>> interpolators = new LinkedHashMap<>();

    StyleSheetBuilder() {
    }

    /** Declares a painted state. */
    public StyleSheetBuilder addState(ControlState state) {
        states = states.with(state);
        return this;
    }

    public StyleSheetBuilder add(ControlState state) {
        return addState(state);
    }

    public StyleSheetBuilder declare(ControlState state) {
        return addState(state);
    }

    public StyleSheetBuilder state(ControlState state) {
        return addState(state);
    }

    /** Declares a token that changes without animation. */
    public StyleSheetBuilder addToken(ThemeKey<?> key) {
        return addInterpolatedToken(key, null);
    }

    public StyleSheetBuilder add(ThemeKey<?> key) {
        return addToken(key);
    }

    public StyleSheetBuilder declare(ThemeKey<?> key) {
        return addToken(key);
    }

    public StyleSheetBuilder token(ThemeKey<?> key) {
        return addToken(key);
    }

    public StyleSheetBuilder registerToken(ThemeKey<?> key) {
        return addToken(key);
    }

    public StyleSheetBuilder addProperty(ThemeKey<?> key) {
        return addToken(key);
    }

    /**
     * Declares a token blended between state themes by {@code interpolator}, or switched without
     * blending when it is {@code null}.
     */
    public StyleSheetBuilder addInterpolatedToken(ThemeKey<?> key, ValueInterpolator<?> interpolator) {
        tokenStates.putIfAbsent(Objects.requireNonNull(key, "key"), ControlStateSet.NONE);
        if (interpolator != null) {
            interpolators.put(key, interpolator);
        }
        return this;
    }

    public StyleSheetBuilder addAnimatedToken(ThemeKey<?> key, ValueInterpolator<?> interpolator) {
        return addInterpolatedToken(key, interpolator);
    }

    public StyleSheetBuilder addToken(ThemeKey<?> key, ValueInterpolator<?> interpolator) {
        return addInterpolatedToken(key, interpolator);
    }

    public StyleSheetBuilder add(ThemeKey<?> key, ValueInterpolator<?> interpolator) {
        return addInterpolatedToken(key, interpolator);
    }

    public StyleSheetBuilder declare(ThemeKey<?> key, ValueInterpolator<?> interpolator) {
        return addInterpolatedToken(key, interpolator);
    }

    public StyleSheetBuilder token(ThemeKey<?> key, ValueInterpolator<?> interpolator) {
        return addInterpolatedToken(key, interpolator);
    }

    public StyleSheetBuilder addProperty(ThemeKey<?> key, ValueInterpolator<?> interpolator) {
        return addInterpolatedToken(key, interpolator);
    }

    /**
     * Binds a declared token to the states in which it applies and the states that suppress it.
     *
     * @throws IllegalArgumentException if the token has not been added
     */
    public StyleSheetBuilder bindTokenStates(ThemeKey<?> key, ControlStateSet applied,
                                             ControlStateSet suppressed) {
        ControlStateSet bound = tokenStates.get(Objects.requireNonNull(key, "key"));
        if (bound == null) {
            throw new IllegalArgumentException("token bound before it was added: " + key.getName());
        }
        tokenStates.put(key, bound.union(applied).union(suppressed));
        return this;
    }

    public StyleSheetBuilder addRule(ThemeKey<?> key, ControlStateSet applied, ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder rule(ThemeKey<?> key, ControlStateSet applied, ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder addStateRule(ThemeKey<?> key, ControlStateSet applied,
                                          ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder addStateToken(ThemeKey<?> key, ControlStateSet applied,
                                           ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder addTokenStates(ThemeKey<?> key, ControlStateSet applied,
                                            ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder addOverride(ThemeKey<?> key, ControlStateSet applied,
                                         ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder bindStates(ThemeKey<?> key, ControlStateSet applied, ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder addCondition(ThemeKey<?> key, ControlStateSet applied,
                                          ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder addToken(ThemeKey<?> key, ControlStateSet applied, ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder add(ThemeKey<?> key, ControlStateSet applied, ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public StyleSheetBuilder declare(ThemeKey<?> key, ControlStateSet applied, ControlStateSet suppressed) {
        return bindTokenStates(key, applied, suppressed);
    }

    public ItemSchema build() {
        return new ItemSchema(states, tokenStates, interpolators);
    }
}
