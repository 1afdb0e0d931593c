package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

import java.util.List;
import java.util.Map;

/**
 * A style resolved over its parent chain: the tag and family it is for, its flags, its rules,
 * the earlier rules each of its rules overrides, its state rules, how deep it sits in its chain,
 * the layer that declared it last, and its seeds.
 */
final class ResolvedEntry {

    private final String owner;
    private final SkinFamily<?> family;
    private final ThemeFlags flags;
    private final List<ConfigRule<?>> rules;
    private final Map<ConfigRule<?>, List<ConfigRule<?>>> overrides;
    private final Map<ControlState, List<ConfigRule<?>>> stateRules;
    private final int depth;
    private final ThemeProblemFactory source;
    private final Map<String, PropertySource> seeds;

    ResolvedEntry(String owner, SkinFamily<?> family, ThemeFlags flags, List<ConfigRule<?>> rules,
            Map<ConfigRule<?>, List<ConfigRule<?>>> overrides,
            Map<ControlState, List<ConfigRule<?>>> stateRules, int depth, ThemeProblemFactory source,
            Map<String, PropertySource> seeds) {
        this.owner = owner;
        this.family = family;
        this.flags = flags;
        this.rules = rules;
        this.overrides = overrides;
        this.stateRules = stateRules;
        this.depth = depth;
        this.source = source;
        this.seeds = seeds;
    }

    /** The tag of the family the style is for. */
    String getOwner() {
        return owner;
    }

    SkinFamily<?> getFamily() {
        return family;
    }

    ThemeFlags getFlags() {
        return flags;
    }

    /** The style's rules, one per key. */
    List<ConfigRule<?>> getRules() {
        return rules;
    }

    /** For each applied rule, the earlier rules of the same key it overrides, the latest first. */
    Map<ConfigRule<?>, List<ConfigRule<?>>> getOverrides() {
        return overrides;
    }

    /** The rules of each state, one per key. */
    Map<ControlState, List<ConfigRule<?>>> getStateRules() {
        return stateRules;
    }

    /** How many styles the chain holds from its root down to this one, this one included. */
    int getDepth() {
        return depth;
    }

    /** The layer that declared the style last, which reports its problems. */
    ThemeProblemFactory getSource() {
        return source;
    }

    /** The seeds of the style, by seed key. */
    Map<String, PropertySource> getSeeds() {
        return seeds;
    }
}
