/*
 * Resolves named styles that are declared in one or more layers and may inherit from a parent
 * style. resolve walks a style's parent chain up to the first cached entry or a parentless root,
 * checking unknown parents, cycles and depth. computeEntry then builds each missing entry from the
 * root down, so every parent is cached before its child needs it. A root starts from its family's
 * defaults, a derived style copies its parent's resolved parts, and each layer of the style then
 * adds flags, rules, states and properties. The resolved map is the cache these steps share across
 * calls.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Layers one theme document's style definitions into fully resolved entries. */
final class StyleResolver
{
    /** Maximum length of a style's parent chain. */
    private static final int MAX_CHAIN_DEPTH = 32;

    /**
     * Layers of each style in declaration order; computeEntry applies them in this order and the
     * find helpers let the last matching layer win. Every style reached while resolving must be a
     * key here.
     */
    private final Map<String, List<Border>> definitions;
    /**
     * Skin families by name, consulted through ThemeResolver.lookupFamily when a root style names
     * its family.
     */
    private final Map<String, SkinFamily<?>> sources;
    /**
     * These per-family defaults are keyed by the family's displayed name. A root style falls back
     * to defaultFlags, defaultRules and defaultProperties when its family has no entry, and to an
     * empty map for state rules.
     */
    private final Map<String, ThemeFlags> flagsByName;
    private final Map<String, List<ConfigRule<?>>> rulesByName;
    private final Map<String, Map<ControlState, List<ConfigRule<?>>>> rulesByState;
    private final ThemeFlags defaultFlags;
    private final List<ConfigRule<?>> defaultRules;
    /**
     * Set on every layer's element before that layer contributes.
     */
    private final int zoom;
    private final Map<String, PropertySource> defaultProperties;
    private final Map<String, Map<String, PropertySource>> parentProperties;
    /**
     * Cache shared by all resolve calls; entries are added parent first and never removed, so a
     * style resolved once is returned as is afterwards.
     */
    private final Map<String, ResolvedEntry> resolved = new HashMap<>();

    StyleResolver(
        Map<String, List<Border>> definitions,
        Map<String, SkinFamily<?>> sources,
        Map<String, ThemeFlags> flagsByName,
        Map<String, List<ConfigRule<?>>> rulesByName,
        Map<String, Map<ControlState, List<ConfigRule<?>>>> rulesByState,
        ThemeFlags defaultFlags,
        List<ConfigRule<?>> defaultRules,
        int zoom,
        Map<String, PropertySource> defaultProperties,
        Map<String, Map<String, PropertySource>> parentProperties)
    {
        this.definitions = definitions;
        this.sources = sources;
        this.flagsByName = flagsByName;
        this.rulesByName = rulesByName;
        this.rulesByState = rulesByState;
        this.defaultFlags = defaultFlags;
        this.defaultRules = defaultRules;
        this.zoom = zoom;
        this.defaultProperties = defaultProperties;
        this.parentProperties = parentProperties;
    }

    /**
     * Resolves a style, computing and caching every unresolved style of its parent chain.
     */
    ResolvedEntry resolve(String name)
    {
        // A cached style needs no cycle or depth check, since those ran when it was first
        // resolved.
        ResolvedEntry cached = resolved.get(name);
        if (cached != null)
        {
            return cached;
        }
        // chain collects unresolved styles from name upward, child first; the loop stops at the
        // first cached ancestor, left in parent, or at a root, leaving parent null.
        List<String> chain = new ArrayList<>();
        int parentDepth = 0;
        String current = name;
        ResolvedEntry parent;
        Border latest;
        while ((parent = resolved.get(current)) == null)
        {
            // Example: A declares parent B and B declares parent A; chain is [A, B] when A comes
            // round again, so the reported cycle is "A, B" and the failure is tied to A's
            // parent-declaring layer.
            if (chain.contains(current))
            {
                String cycle = String.join(", ", chain.subList(chain.indexOf(current), chain.size()));
                throw error(
                    current,
                    ThemeProblemKind.STYLE_CYCLE,
                    cycle,
                    current);
            }
            chain.add(current);
            // Checked during the walk so a long chain fails before reaching any cached ancestor;
            // the later check also counts that ancestor's depth.
            if (chain.size() > MAX_CHAIN_DEPTH)
            {
                throw error(name, ThemeProblemKind.STYLE_DEPTH);
            }
            // No layer declares a parent, so current is a root and the walk ends with parent still
            // null.
            latest = findLastValued(current);
            if (latest == null)
            {
                break;
            }
            // The parent named by the last declaring layer must be a defined style.
            String parentName = latest.parent();
            ThemeProblemFactory declaringLayer = latest.problems();
            String declaringLocator = latest.location();
            if (!definitions.containsKey(parentName))
            {
                throw declaringLayer.problem(
                    declaringLocator,
                    ThemeProblemKind.UNKNOWN_STYLE,
                    parentName);
            }
            // Only the last parent-declaring layer is followed; parents named by earlier layers of
            // the same style are neither checked nor used.
            current = parentName;
        }
        if (parent != null)
        {
            parentDepth = parent.getDepth();
        }
        // Adds the cached ancestor's own depth. Example: parent depth 30 and chain [X, Y] gives
        // 32, which passes; a third unresolved style would give 33 and fail.
        if (chain.size() + parentDepth > MAX_CHAIN_DEPTH)
        {
            throw error(name, ThemeProblemKind.STYLE_DEPTH);
        }
        // Runs from the root end of chain down to name, so each parent is already in resolved when
        // buildFromParent looks it up. Example: chain [C, B, A] with A a root gives A depth 1, B
        // 2, C 3; with a cached parent of depth 2, chain [X, Y] gives Y 3 and X 4.
        for (int i = chain.size() - 1; i >= 0; i--)
        {
            computeEntry(chain.get(i), parentDepth + chain.size() - i);
        }
        // name sits at index 0, so it was computed last.
        return resolved.get(name);
    }

    private void computeEntry(String name, int inheritanceDepth)
    {
        // Precondition: resolve has confirmed that every parent this style declares is cached.
        // layers must be non-empty, since getLast throws NoSuchElementException otherwise.
        List<Border> layers = definitions.get(name);
        Border latest = layers.getLast();
        Border parentLayer = findLastValued(name);
        Border namedLayer = findLastNamed(name);
        ThemeParts parts = (parentLayer == null)
            // A style with no parent starts from the defaults of its named family.
            ? buildFromDefault(namedLayer, latest)
            // A derived style starts from its already resolved parent entry.
            : buildFromParent(parentLayer, namedLayer);
        ThemeFlags flags = parts.flags();
        List<ConfigRule<?>> rules = parts.rules();
        Map<ConfigRule<?>, List<ConfigRule<?>>> rulesByState = parts.stateRules();
        // Copied so that adding this style's rules never changes the parent's or the family's
        // default list; export copies the property map for the same reason.
        List<ConfigRule<?>> ruleEntries = new ArrayList<>(rules);
        String displayedName = parts.skinName();
        SkinFamily<?> family = parts.family();
        Map<ControlState, List<ConfigRule<?>>> stateSpecs = parts.states();
        Map<String, PropertySource> properties = parts.properties();
        Map<String, PropertySource> export = new HashMap<>(properties);
        // Every layer of this style adds its own effects in declaration order.
        for (Border layer : layers)
        {
            Element entry = layer.element();
            entry.setZoom(zoom);
            // flags is threaded through each layer, so a later layer works on what the base and
            // earlier layers set.
            flags = entry.applyFlags(flags);
            entry.collectStates(export);
            ruleEntries.addAll(entry.rules().all());
            // States merge against the family and displayed name fixed by the base parts; layers
            // cannot change them here.
            stateSpecs = StateSpecBuilder.mergeStates(
                stateSpecs,
                layer.properties(),
                family,
                displayedName);
        }
        // The finished entry reports its failures through the style's last layer.
        ThemeProblemFactory workflow = latest.problems();
        // Rules are deduplicated, and the rules each one overrides gathered, only after every layer
        // has contributed.
        List<ConfigRule<?>> entryRuleList = ConfigResolver.dedupeByKey(ruleEntries);
        // Starts from the override groups in the base parts; a root has an empty map.
        Map<ConfigRule<?>, List<ConfigRule<?>>> stateKeyedRules =
            ConfigResolver.groupDependencies(ruleEntries, rulesByState);
        Map<ControlState, List<ConfigRule<?>>> builtStates = StateSpecBuilder.normalize(stateSpecs);
        ResolvedEntry entry = new ResolvedEntry(
            displayedName,
            family,
            flags,
            entryRuleList,
            stateKeyedRules,
            builtStates,
            inheritanceDepth,
            workflow,
            export);
        // Storing under the style's own name is what lets children computed after it find it.
        resolved.put(name, entry);
    }

    /**
     * Builds the parent-less base entry from the defaults of the named family.
     */
    private ThemeParts buildFromDefault(Border name, Border layer)
    {
        // A root style must name its family in some layer; otherwise the failure points at the
        // last layer's name.
        if (name == null)
        {
            throw layer.problems().problem(
                layer.name(),
                ThemeProblemKind.REQUIRED_FAMILY);
        }
        String displayedName = name.skin();
        ThemeProblemFactory declaringLayer = name.problems();
        String declaringLocator = name.name();
        SkinFamily<?> family = ThemeResolver.lookupFamily(
            sources,
            displayedName,
            declaringLayer,
            declaringLocator);
        // Looked up by family name, so all root styles of one family share the same starting
        // flags, rules, states and properties.
        ThemeFlags flags = flagsByName.getOrDefault(displayedName, defaultFlags);
        List<ConfigRule<?>> rules = rulesByName.getOrDefault(displayedName, defaultRules);
        Map<ControlState, List<ConfigRule<?>>> states = this.rulesByState.getOrDefault(displayedName, Map.of());
        Map<String, PropertySource> properties = parentProperties.getOrDefault(displayedName, defaultProperties);
        // A root inherits no override groups.
        Map<ConfigRule<?>, List<ConfigRule<?>>> rulesByState = Map.of();
        return new ThemeParts(displayedName, family, flags, rules, rulesByState, states, properties);
    }

    /**
     * Builds a derived style from its resolved parent and the optional family-naming layer.
     */
    private ThemeParts buildFromParent(Border parent, Border name)
    {
        String parentName = parent.parent();
        // Relies on resolve having cached the parent before this style.
        ResolvedEntry entry = resolved.get(parentName);
        String displayedName = entry.getOwner();
        // A derived style may restate its family but not change it. Example: parent base resolved
        // to family button, and this style naming label throws WRONG_STYLE_FAMILY with base,
        // button and label, reported at the parent-declaring layer's location.
        if (name != null)
        {
            String rebound = name.skin();
            ThemeProblemFactory declaringLayer = parent.problems();
            String declaringLocator = parent.location();
            if (!rebound.equals(displayedName))
            {
                throw declaringLayer.problem(
                    declaringLocator,
                    ThemeProblemKind.WRONG_STYLE_FAMILY,
                    parentName, displayedName, rebound);
            }
        }
        SkinFamily<?> family = entry.getFamily();
        ThemeFlags flags = entry.getFlags();
        List<ConfigRule<?>> rules = entry.getRules();
        Map<ConfigRule<?>, List<ConfigRule<?>>> rulesByState = entry.getOverrides();
        Map<ControlState, List<ConfigRule<?>>> states = entry.getStateRules();
        Map<String, PropertySource> properties = entry.getSeeds();
        return new ThemeParts(displayedName, family, flags, rules, rulesByState, states, properties);
    }

    /** Finds the last layer of a style that declares a parent. */
    private Border findLastValued(String name)
    {
        List<Border> layers = definitions.get(name);
        Border found = null;
        // Scans every layer instead of stopping early, so the last declaring layer wins; returns
        // null when none declares a parent.
        for (Border layer : layers)
        {
            if (layer.parent() != null)
            {
                found = layer;
            }
        }
        return found;
    }

    /** Finds the last layer of a style that names a family. */
    private Border findLastNamed(String name)
    {
        List<Border> layers = definitions.get(name);
        Border found = null;
        // Same last-wins scan on the family name; null means no layer names one.
        for (Border layer : layers)
        {
            if (layer.skin() != null)
            {
                found = layer;
            }
        }
        return found;
    }

    /** Builds one loading failure for a style. */
    private ThemeConfigurationException error(
        String name,
        ThemeProblemKind kind,
        Object... args)
    {
        // Every caller passes a style already seen to declare a parent, so layer is non-null here.
        Border layer = findLastValued(name);
        // Tie the failure to the layer that declared the style's parent.
        return layer.problems().problem(
            layer.location(),
            kind,
            args);
    }
}
