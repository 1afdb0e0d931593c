/*
 * Holds a theme's tokens and the family skins that measure and paint controls, plus child Theme
 * objects for per-family token overrides and named styles, each with its own state-dependent
 * tokens. The package constructor copies the builder's maps and builds those children, passing
 * itself as their parent, so themeFor, styleNamesFor and style checks on any child read the root's
 * styles. Measuring and drawing pick the control's instance skin first, then the family skin, then
 * the control's own fallback where one exists. validateTree checks a control tree against the
 * styles and skins before they are used.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A named theme: its tokens, the painters registered per skin family, and the
 * per-family and named style overrides with their state tokens.
 */
public final class Theme {

    /**
     * Points at this for a root theme and at the building theme for a child.
     */
    private final Theme parent;
    private final String themeName;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens;
    /**
     * Built once from tokens; the resolver accessors further down all return it.
     */
    private final ThemeResolver metrics;
    /**
     * Identity-keyed, so families match by reference; each child theme receives the same entries
     * and wraps its own copy.
     */
    private final Map<SkinFamily<?>, FamilySkin<?>> skins;
    /**
     * Per-family tokens that become the baseline of that family's child theme instead of the root
     * tokens.
     */
    private final Map<SkinFamily<?>, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> tokenOverrides;
    private final Map<String, StyleDef> styleDefs;
    /**
     * Combination-to-tokens maps as given to the builder; after construction only toBuilder reads
     * them.
     */
    private final Map<SkinFamily<?>, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> familyStates;
    private final Map<String, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> styleStates;
    /**
     * Child themes for each family that has an override or state tokens; any other family resolves
     * to this theme.
     */
    private final Map<SkinFamily<?>, Theme> familyThemes;
    /**
     * Empty in child themes, since they are built with no style definitions.
     */
    private final Map<String, StyleTheme> styleThemes;
    /**
     * Null when no state tokens were declared; tokensFor then returns the plain tokens.
     */
    private final ThemeStates stateTokens;

    /**
     * Child constructor: empty override, style and state maps mean a child builds no children of
     * its own.
     */
    private Theme(String themeName, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens,
            Map<SkinFamily<?>, FamilySkin<?>> skins, Theme parentTheme, ThemeStates stateTokens) {
        this(themeName, tokens, skins, Map.of(), Map.of(), Map.of(), Map.of(), parentTheme, stateTokens);
    }

    /**
     * Root constructor used by ThemeBuilder.build; the null parent and null state tokens make this
     * theme its own root with state-independent tokens.
     */
    Theme(String themeName, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens, Map<SkinFamily<?>, FamilySkin<?>> skins,
            Map<SkinFamily<?>, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> tokenOverrides, Map<String, StyleDef> styleDefs,
            Map<SkinFamily<?>, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> familyStates,
            Map<String, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> styleStates) {
        this(themeName, tokens, skins, tokenOverrides, styleDefs, familyStates, styleStates, null, null);
    }

    private Theme(String themeName, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens, Map<SkinFamily<?>, FamilySkin<?>> skins,
            Map<SkinFamily<?>, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> tokenOverrides, Map<String, StyleDef> styleDefs,
            Map<SkinFamily<?>, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> familyStates,
            Map<String, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> styleStates,
            Theme parentTheme, ThemeStates stateTokens) {
        // themeFor compares parent with this to decide whether to delegate, so this self-reference
        // marks a root.
        this.parent = parentTheme == null ? this : parentTheme;
        this.themeName = Objects.requireNonNull(themeName, "name");
        this.tokens = Objects.requireNonNull(tokens, "tokens");
        // Runs for every Theme built, and the root's call comes before those of the children built
        // below.
        ThemeBindings.applyTheme(tokens);
        this.metrics = new ThemeResolver(tokens);
        IdentityHashMap<SkinFamily<?>, FamilySkin<?>> installed = new IdentityHashMap<>(skins);
        this.skins = Collections.unmodifiableMap(installed);
        // Map.copyOf gives unmodifiable copies and throws on null keys or values.
        this.tokenOverrides = Map.copyOf(tokenOverrides);
        this.styleDefs = Map.copyOf(styleDefs);
        // Must be assigned before the family loop below, because familyTheme reads this field.
        this.familyStates = copyStateMap(familyStates);
        this.styleStates = copyStateMap(styleStates);
        this.stateTokens = stateTokens;
        IdentityHashMap<SkinFamily<?>, Theme> familyThemeMap = new IdentityHashMap<>();
        // Families with overrides get a child over their own values; the next loop covers families
        // with state tokens but no override, over the root tokens. With override on A and states
        // on A and B, A gets one child combining both, B one over the root tokens.
        for (Map.Entry<SkinFamily<?>, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> override : tokenOverrides.entrySet()) {
            SkinFamily<?> family = override.getKey();
            familyThemeMap.put(family, familyTheme(family, override.getValue(), installed));
        }
        for (SkinFamily<?> family : familyStates.keySet()) {
            // Skipping keeps the override-based child built above from being replaced by one over
            // the root tokens.
            if (tokenOverrides.containsKey(family)) {
                continue;
            }
            familyThemeMap.put(family, familyTheme(family, tokens, installed));
        }
        this.familyThemes = Collections.unmodifiableMap(familyThemeMap);
        // A state entry for a style with no matching putStyle fails here, before any style theme
        // is built.
        for (String name : styleStates.keySet()) {
            if (!styleDefs.containsKey(name)) {
                throw new IllegalArgumentException("state tokens name the unknown theme style " + name);
            }
        }
        HashMap<String, StyleTheme> built = new HashMap<>();
        for (Map.Entry<String, StyleDef> entry : styleDefs.entrySet()) {
            String name = entry.getKey();
            StyleDef def = entry.getValue();
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme own = def.getTokens();
            SkinFamily<?> styleFamily = def.getFamily();
            Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> overrides = styleStates.get(name);
            // A style's baseline is only its own tokens, not those tokens merged over the root's.
            ThemeStates styleStateTokens = buildStateTokens(styleFamily, "style " + name, own, overrides);
            Theme themed = new Theme(themeName, own, installed, this, styleStateTokens);
            built.put(name, new StyleTheme(styleFamily, themed));
        }
        this.styleThemes = Map.copyOf(built);
    }

    /**
     * The family's state tokens are null when it has none, so the child then answers tokensFor
     * with values alone.
     */
    private Theme familyTheme(SkinFamily<?> family, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme values,
            Map<SkinFamily<?>, FamilySkin<?>> installed) {
        Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> overrides = familyStates.get(family);
        ThemeStates familyStateTokens = buildStateTokens(family, "family " + family.getName(), values, overrides);
        return new Theme(themeName, values, installed, this, familyStateTokens);
    }

    /**
     * Copies both levels, so later changes to the builder's inner HashMaps cannot show through.
     */
    private static <K> Map<K, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> copyStateMap(
            Map<K, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> source) {
        HashMap<K, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> copy = new HashMap<>();
        for (Map.Entry<K, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> entry : source.entrySet()) {
            copy.put(entry.getKey(), Map.copyOf(entry.getValue()));
        }
        return Map.copyOf(copy);
    }

    /**
     * Checks one family's or style's state token sets against the family's item schema and returns
     * the ThemeStates built from them, throwing IllegalArgumentException on the first rule broken.
     */
    private static ThemeStates buildStateTokens(SkinFamily<?> family, String what,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme baseline,
            Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme> source) {
        // Null here is what leaves stateTokens null and tokensFor on the plain tokens.
        if (source == null || source.isEmpty()) {
            return null;
        }
        ItemSchema itemStates = family.getStates();
        ControlStateSet painted = itemStates.getPaintedStates();
        List<ControlStateSet> declared = ControlStateSet.filterAll(source.keySet());
        for (ControlStateSet combination : declared) {
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme values = source.get(combination);
            // An empty combination holds no state, so it cannot have tokens of its own.
            if (combination.isEmpty()) {
                throw new IllegalArgumentException(what + " gives state tokens to no state");
            }
            // Each combination must include every painted state of the family: if it paints P and
            // Q, {P} fails while {P, Q, R} passes.
            if (!combination.containsAll(painted)) {
                throw new IllegalArgumentException(what + " gives state tokens to " + combination
                        + ", but its family paints only " + painted);
            }
            itemStates.checkStateTokens(baseline, values, combination, what + " in " + combination);
        }
        // Every union of two declared combinations must be declared as well.
        for (ControlStateSet x : declared) {
            for (ControlStateSet y : declared) {
                ControlStateSet combined = x.union(y);
                if (!source.containsKey(combined)) {
                    throw new IllegalArgumentException(what + " gives state tokens to " + x + " and "
                            + y + " but not to " + combined);
                }
            }
        }
        return ThemeStates.create(itemStates, what, baseline, source);
    }

    /** Starts building a theme with these tokens. */
    public static ThemeBuilder builder(String name, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens) {
        return new ThemeBuilder(name, tokens);
    }

    public String getName() {
        return themeName;
    }

    /** This theme's tokens. */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getTokens() {
        return tokens;
    }

    // The names painters and skins read the tokens by.

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme toBuilder() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getTheme() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme current() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getCurrentTheme() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getActive() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme active() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme resolve() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme resolved() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getStyle() {
        return tokens;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme getPalette() {
        return tokens;
    }

    /**
     * Returns the tokens, not the ThemeResolver in the metrics field; getMetrics and its aliases
     * return that.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme metrics() {
        return tokens;
    }

    /** The value of {@code key} in this theme's tokens. */
    public <T> T get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<T> key) {
        return tokens.get(key);
    }

    /**
     * The sorted names of the root theme's styles for this control's skin family.
     */
    public List<String> styleNamesFor(BaseControl control) {
        // Styles are read through parent, so a child theme gives the root's list; families compare
        // by identity. With styles b and a for family F and c for G, a control of F gets [a, b],
        // sorted by natural String order and unmodifiable.
        SkinFamily<?> family = control.resolveSkinFamily();
        ArrayList<String> names = new ArrayList<>();
        for (Map.Entry<String, StyleTheme> entry : parent.styleThemes.entrySet()) {
            if (entry.getValue().getFamily() == family) {
                names.add(entry.getKey());
            }
        }
        names.sort(null);
        return List.copyOf(names);
    }

    /**
     * Starts a mutable theme with these skins and any inherited overrides.
     */
    public ThemeBuilder toBuilder(String name, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens) {
        // Skins go in through the builder constructor and the overrides are copied, with each
        // inner state map in a fresh HashMap so builder edits leave this theme unchanged. On a
        // child theme these maps are empty, so only the skins carry over.
        ThemeBuilder builder = new ThemeBuilder(name, tokens, skins);
        builder.values.putAll(tokenOverrides);
        builder.styles.putAll(styleDefs);
        for (Map.Entry<SkinFamily<?>, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> entry : familyStates.entrySet()) {
            builder.familyStates.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
        for (Map.Entry<String, Map<ControlStateSet, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme>> entry : styleStates.entrySet()) {
            builder.styleStates.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
        return builder;
    }

    /**
     * The tokens in force while <em>states</em> are held.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokensFor(ControlStateSet states) {
        // The null check comes first, so a null set fails even when there are no state tokens.
        Objects.requireNonNull(states, "states");
        if (stateTokens == null) {
            return tokens;
        }
        return stateTokens.themeFor(states);
    }

    /**
     * The tokens in force while gliding toward <em>gliding</em> with <em>states</em>.
     * @param states states held now
     * @param gliding the state being glided toward
     * @param progress 0 at the held states, 1 at arrival
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokensForGliding(ControlStateSet states, ControlState gliding, float progress) {
        // Taken first, so a null states set fails before the other checks.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme rest = tokensFor(states);
        Objects.requireNonNull(gliding, "gliding");
        // The negated test also treats NaN as no progress; zero and negative progress return the
        // held tokens, and values above 1 reach blend as they are.
        if (stateTokens == null || !(progress > 0f)) {
            return rest;
        }
        ControlStateSet target = states.with(gliding);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme targetTokens = stateTokens.themeFor(target);
        // Identity compare: when the target resolves to the very object the held states do, no
        // blend is built.
        if (targetTokens == rest) {
            return rest;
        }
        return stateTokens.blend(rest, targetTokens, progress);
    }

    /**
     * getMetrics, getResolver, getThemeResolver, resolver and keys all return this one resolver.
     */
    public ThemeResolver getMetrics() {
        return metrics;
    }

    public ThemeResolver getResolver() {
        return metrics;
    }

    public ThemeResolver getThemeResolver() {
        return metrics;
    }

    public ThemeResolver resolver() {
        return metrics;
    }

    public ThemeResolver keys() {
        return metrics;
    }

    /**
     * The effective theme for {@code control}: its owner's named style, else its
     * family's theme, else this one.
     */
    public Theme themeFor(BaseControl control) {
        Objects.requireNonNull(control, "control");
        // A child hands the call to the root, so the answer does not depend on which theme it was
        // asked of.
        if (parent != this) {
            return parent.themeFor(control);
        }
        // The owner's style name and family decide, not the control's own.
        BaseControl owner = control.getOwnerControl();
        String name = owner.getStyleName();
        // Fast path: no style and no family children leaves nothing to choose but this theme.
        if (name.isEmpty() && familyThemes.isEmpty()) {
            return this;
        }
        SkinFamily<?> family = owner.resolveSkinFamily();
        // A style name wins over the family; an unknown name or one defined for another family
        // throws instead of falling back.
        if (!name.isEmpty()) {
            StyleTheme styled = styleThemes.get(name);
            if (styled == null) {
                throw new IllegalArgumentException("Unknown theme style: " + name);
            }
            if (styled.getFamily() != family) {
                throw new IllegalArgumentException("Theme style has the wrong control family: " + name);
            }
            return styled.getTheme();
        }
        // Families with neither override nor state tokens have no child and get this theme.
        return familyThemes.getOrDefault(family, this);
    }

    /**
     * Measures {@code control}: its instance skin, else its family skin, else its
     * own override.
     */
    Size measure(BaseControl control, LayoutContext context, Constraints constraints) {
        SkinFamily<?> family = control.resolveSkinFamily();
        ControlSkinInstance skin = control.getSkinRegistry();
        if (skin != null) {
            // The instance skin's family is checked before it is asked for geometry.
            skin.checkFamily(family);
            return skin.computeGeometry(control, context, constraints);
        }
        FamilySkin<?> familySkin = skins.get(family);
        if (familySkin != null) {
            return familySkin.computeGeometry(control, context, constraints);
        }
        // Throws IllegalStateException unless the control measures itself, in which case its own
        // content measure is used.
        requireSkin(control);
        return control.measureContent(context, constraints);
    }

    /**
     * Paints {@code control}'s visual with its effective theme's tokens installed
     * in the context, restoring the prior tokens afterwards.
     */
    void paint(BaseControl control, LayoutContext canvas) {
        // setTokens hands back the tokens it replaces; restoring them in finally leaves the canvas
        // as found even when a skin throws.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme prior = canvas.setTokens(themeFor(control).getTokens());
        try {
            paintSkin(control, canvas);
        } finally {
            canvas.setTokens(prior);
        }
    }

    /** Paints with the instance skin, else the family skin. */
    private void paintSkin(BaseControl control, LayoutContext canvas) {
        // Tokens come from the effective theme in paint, but skins come from this theme's map;
        // with no skin at all nothing is drawn and nothing throws.
        SkinFamily<?> family = control.resolveSkinFamily();
        ControlSkinInstance skin = control.getSkinRegistry();
        if (skin != null) {
            skin.checkFamily(family);
            skin.layout(control, canvas);
        } else {
            FamilySkin<?> familySkin = skins.get(family);
            if (familySkin != null) {
                familySkin.layout(control, canvas);
            }
        }
    }

    /** Runs the instance skin, else the family skin, else {@code control}'s own pre-paint on {@code canvas}. */
    void layout(BaseControl control, PaintContext2 canvas) {
        // Calls the skins' paint method with a PaintContext2, while paintSkin calls their layout
        // method; with no skin the control's own onPrePaint runs if it measures itself, else
        // requireSkin throws.
        SkinFamily<?> family = control.resolveSkinFamily();
        ControlSkinInstance skin = control.getSkinRegistry();
        if (skin != null) {
            skin.checkFamily(family);
            skin.paint(control, canvas);
            return;
        }
        FamilySkin<?> familySkin = skins.get(family);
        if (familySkin == null) {
            requireSkin(control);
            control.onPrePaint(canvas);
        } else {
            familySkin.paint(control, canvas);
        }
    }

    /** Paints {@code control}'s overlay with its instance or family skin. */
    void layoutSkin(BaseControl control, PaintContext2 canvas) {
        // No skin means no overlay and no fallback to the control.
        SkinFamily<?> family = control.resolveSkinFamily();
        ControlSkinInstance skin = control.getSkinRegistry();
        if (skin != null) {
            skin.checkFamily(family);
            skin.paintOverlay(control, canvas);
            return;
        }
        FamilySkin<?> familySkin = skins.get(family);
        if (familySkin != null) {
            familySkin.paintOverlay(control, canvas);
        }
    }

    /**
     * Identifies where {@code control}'s visual will be resolved from.
     */
    ControlDescription describe(BaseControl control) {
        // Unlike the other lookups this tolerates a null family, giving an empty family name, and
        // reads the control's own style name rather than its owner's.
        SkinFamily<?> family = control.resolveSkinFamily();
        String familyName = family == null ? "" : family.getName();
        String style = control.getStyleName();
        ControlSkinInstance skin = control.getSkinRegistry();
        if (skin != null) {
            return new ControlDescription(ControlKind.OWN,
                    skin.getSkin().getClass().getSimpleName(), familyName, style);
        }
        FamilySkin<?> familySkin = family == null ? null : skins.get(family);
        if (familySkin != null) {
            return new ControlDescription(ControlKind.THEME,
                    familySkin.getSkin().getClass().getSimpleName(), familyName, style);
        }
        // Without any skin, a control that measures itself is reported as a fallback and any other
        // as none.
        ControlKind source = control.hasCustomMeasure() ? ControlKind.FALLBACK : ControlKind.NONE;
        return new ControlDescription(source, "", familyName, style);
    }

    /**
     * An unmodifiable view of the family skin keys.
     */
    Set<SkinFamily<?>> families() {
        return skins.keySet();
    }

    /**
     * Checks {@code root} and all its descendants against this theme.
     */
    void validateTree(BaseControl root) {
        // Checks a control before its children, depth first, and stops at the first failure.
        BaseControl current = Objects.requireNonNull(root, "root");
        validateControl(current);
        if (current instanceof ContainerElement container) {
            for (BaseControl child : container.children()) {
                validateTree(child);
            }
        }
    }

    /**
     * An instance skin of the right family is enough; only without one must the theme have a
     * family skin or the control measure itself.
     */
    private void validateControl(BaseControl control) {
        validateStyle(control);
        SkinFamily<?> family = control.resolveSkinFamily();
        String familyName = family.getName();
        ControlSkinInstance skin = control.getSkinRegistry();
        if (skin != null) {
            SkinFamily<?> instanceFamily = skin.getFamily();
            if (instanceFamily != family) {
                String instanceFamilyName = instanceFamily.getName();
                String controlName = describeControl(control);
                throw new IllegalArgumentException("instance skin for family " + instanceFamilyName + " cannot be installed on " + controlName + " of family " + familyName);
            }
            return;
        }
        if (!skins.containsKey(family) && !control.hasCustomMeasure()) {
            String controlName = describeControl(control);
            throw new IllegalArgumentException("theme '" + themeName + "' has no skin for family " + familyName + " required by " + controlName);
        }
    }

    /**
     * Reads styles through parent and checks the owner, as themeFor does, so a tree that passes
     * here resolves there without the style errors.
     */
    private void validateStyle(BaseControl control) {
        BaseControl owner = control.getOwnerControl();
        String name = owner.getStyleName();
        if (name.isEmpty()) {
            return;
        }
        StyleTheme styled = parent.styleThemes.get(name);
        String controlName = describeControl(owner);
        if (styled == null) {
            throw new IllegalArgumentException("theme '" + themeName + "' has no style '" + name + "' asked for by " + controlName);
        }
        SkinFamily<?> family = owner.resolveSkinFamily();
        SkinFamily<?> styleFamily = styled.getFamily();
        if (styleFamily != family) {
            String styleFamilyName = styleFamily.getName();
            String controlFamilyName = family.getName();
            throw new IllegalArgumentException("theme style '" + name + "' is for family " + styleFamilyName + ", not family " + controlFamilyName + " of " + controlName);
        }
    }

    private static String describeControl(BaseControl control) {
        return control.getClass().getName() + " [" + control.getSemanticId() + "]";
    }

    /**
     * Shared by measure and layout: a control that measures itself needs no skin, any other fails
     * here.
     */
    private static void requireSkin(BaseControl control) {
        if (!control.hasCustomMeasure()) {
            String className = control.getClass().getName();
            throw new IllegalStateException("theme has no skin for " + className);
        }
    }
}
