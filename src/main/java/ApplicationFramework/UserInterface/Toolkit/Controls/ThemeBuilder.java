package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Builder for {@link Theme}.
 */
public final class ThemeBuilder {

    /**
     * Shared and immutable; it is only ever read through putAll.
     */
    private static final Map<SkinFamily<?>, FamilySkin<?>> emptySkins = Map.of();

    private final String name;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens;
    /**
     * Families are keyed by identity, as Theme expects.
     */
    private final Map<SkinFamily<?>, FamilySkin<?>> skins = new IdentityHashMap<>();
    /**
     * Package-private so that Theme.toBuilder can fill these maps directly.
     */
    final Map<SkinFamily<?>, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> values = new IdentityHashMap<>();
    final Map<String, StyleDef> styles = new HashMap<>();
    final Map<SkinFamily<?>, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> familyStates = new IdentityHashMap<>();
    final Map<String, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> styleStates = new HashMap<>();

    ThemeBuilder(String name, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens) {
        this(name, tokens, emptySkins);
    }

    /**
     * The inherited skins are copied, so putSkin here never changes the theme they came from.
     */
    ThemeBuilder(String name, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens, Map<SkinFamily<?>, FamilySkin<?>> inheritedSkins) {
        // Blank names are rejected here, while Theme itself rejects only null.
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("name must not be blank");
        }
        this.name = name;
        this.tokens = Objects.requireNonNull(tokens, "tokens");
        skins.putAll(Objects.requireNonNull(inheritedSkins, "inheritedSkins"));
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getTokens() {
        return tokens;
    }

    /** Installs or replaces a typed family painter. */
    public <V> ThemeBuilder putSkin(SkinFamily<V> family, ControlPainter<V> skin) {
        SkinFamily<V> checkedFamily = Objects.requireNonNull(family, "family");
        ControlPainter<V> checkedSkin = Objects.requireNonNull(skin, "skin");
        skins.put(checkedFamily, new FamilySkin<>(checkedFamily, checkedSkin));
        return this;
    }

    /** Sets the token values for {@code family}. */
    public ThemeBuilder putValues(SkinFamily<?> family, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme values) {
        Objects.requireNonNull(family, "family");
        Objects.requireNonNull(values, "values");
        this.values.put(family, values);
        return this;
    }

    /**
     * Installs or replaces a named style for {@code family}.
     */
    public ThemeBuilder putStyle(String name, SkinFamily<?> family,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme values) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("style name must not be blank");
        }
        Objects.requireNonNull(family, "family");
        Objects.requireNonNull(values, "values");
        this.styles.put(name, new StyleDef(family, values));
        return this;
    }

    /**
     * Gives {@code family}'s {@code combination} its tokens while those states are
     * held.
     * @param family the family those states belong to
     * @param combination the states it is held in, at least one
     * @param values the tokens for those states
     */
    public ThemeBuilder putFamilyState(SkinFamily<?> family, ControlStateSet combination,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme values) {
        Objects.requireNonNull(family, "family");
        Objects.requireNonNull(combination, "states");
        Objects.requireNonNull(values, "changes");
        // Tokens for the same combination replace earlier ones; combinations are checked only in
        // build.
        this.familyStates.computeIfAbsent(family, ignored -> new HashMap<>())
                .put(combination, values);
        return this;
    }

    /**
     * Gives a named style its tokens while those states are held.
     * @param name the style those states belong to
     * @param combination the states it is held in, at least one
     * @param values the tokens for those states
     */
    public ThemeBuilder putStyleState(String name, ControlStateSet combination,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme values) {
        // The style may be added after its state tokens; build rejects a name with no matching
        // style.
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("style name must not be blank");
        }
        Objects.requireNonNull(combination, "states");
        Objects.requireNonNull(values, "changes");
        this.styleStates.computeIfAbsent(name, ignored -> new HashMap<>())
                .put(combination, values);
        return this;
    }

    /**
     * Keeps the skins, name and tokens, and drops only the overrides and state tokens.
     */
    public ThemeBuilder clear() {
        values.clear();
        styles.clear();
        familyStates.clear();
        styleStates.clear();
        return this;
    }

    /**
     * The maps are copied, so this builder stays usable; invalid state tokens or unknown style
     * names throw IllegalArgumentException.
     */
    public Theme build() {
        return new Theme(name, tokens, skins, values, styles, familyStates, styleStates);
    }
}
