package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolves configured token values on top of a baseline theme. Each key's rules are applied on
 * demand and the result is cached. Resolving a key already on the stack is reported as a token
 * cycle. A rule that aborts with {@link ResolutionAbort} falls back to the rules it subsumes; if
 * none of them produces a value, the key keeps its earlier value and is marked as failed.
 */
final class RuleResolver {
    private final Theme theme;
    private final String scope;
    private final Map<ThemeKey<?>, List<ConfigRule<?>>> rulesByKey;
    private final Map<ConfigRule<?>, List<ConfigRule<?>>> rulesByRule;
    /**
     * Holds final values, including those of failed keys. A null value is never served from here,
     * so it is recomputed each time.
     */
    private final Map<ThemeKey<?>, Object> cache = new HashMap<>();
    private final Set<ThemeKey<?>> excluded;
    private final Set<ThemeKey<?>> failed = new HashSet<>();
    /**
     * keyStack and nameStack are pushed and popped together, so an index into one names the same
     * entry in the other. They hold the keys being computed, innermost last.
     */
    private final List<ThemeKey<?>> keyStack = new ArrayList<>();
    private final List<String> nameStack = new ArrayList<>();
    private ConfigRule<?> currentRule;

    /**
     * @param theme
     *            the built-in baseline
     * @param rules
     *            the discovered rules
     * @param rulesByRule
     *            every rule to the rules tried in its place when it aborts
     * @param scope
     *            the scope passed to rules and to error reports
     */
    RuleResolver(Theme theme, List<ConfigRule<?>> rules, Map<ConfigRule<?>, List<ConfigRule<?>>> rulesByRule, String scope) {
        this.theme = theme;
        this.scope = scope;
        this.rulesByKey = new LinkedHashMap<>();
        this.rulesByRule = rulesByRule;
        // An empty exclusion set marks the top-level resolver, and resolveKey relies on this to
        // report a cycle instead of aborting.
        this.excluded = Set.of();
        // Rules are grouped by key in the order keys first appear. compose and each key's rule
        // chain follow that order.
        for (var rule : rules)
            this.rulesByKey.computeIfAbsent(rule.property().getKey(), k -> new ArrayList<>()).add(rule);
    }

    /**
     * A scoped child shares the rules with its parent but starts with its own empty cache, failure
     * set and stacks, so nothing it computes reaches the parent's cache.
     */
    private RuleResolver(RuleResolver parent, Set<ThemeKey<?>> excluded) {
        this.theme = parent.theme;
        this.scope = parent.scope;
        this.rulesByKey = parent.rulesByKey;
        this.rulesByRule = parent.rulesByRule;
        this.excluded = excluded;
    }

    /** @return the theme resolution starts from */
    Theme getTheme() {
        return theme;
    }

    /**
     * Composes every configured token onto the baseline and returns the result.
     *
     * @return the composed theme
     */
    Theme compose() {
        var composed = theme.toBuilder();
        // Keys already resolved through another rule come from the cache. A failed key still
        // stores the value kept before the aborting rule, since only resolveKey turns failure into
        // an abort.
        for (var key : rulesByKey.keySet())
            storeValue(composed, key);
        return composed.build();
    }

    /**
     * @param property
     *            the token whose value is wanted
     * @param <V>
     *            the value type
     * @return the value
     */
    <V> V resolve(ConfigProperty<V> property) {
        return resolveKey(property.getKey());
    }

    /**
     * Resolves a token key's value: the composed value when a rule configured it, else the theme's.
     * Re-entrant so a rule body can read another configured token.
     *
     * @param key
     *            the key
     * @param <V>
     *            the value type
     * @return the value
     */
    <V> V resolveKey(ThemeKey<V> key) {
        // An excluded key aborts the rule that reads it.
        if (excluded.contains(key))
            throw ResolutionAbort.SHARED;
        // This check must come before computeValue. A key is cached only after its rules finish,
        // so re-entering it would recurse without end.
        var index = keyStack.indexOf(key);
        if (index >= 0 && !excluded.isEmpty())
            /* inside a scoped pass a repeated key aborts instead of reporting a cycle */
            throw ResolutionAbort.SHARED;
        // Example: with stack a, b, c, a rule for c that reads b gives index 1 and the chain b, c,
        // b.
        if (index >= 0)
            throw currentRule.errorFor(ConfigErrors.of(ThemeProblemKind.TOKEN_CYCLE, buildChain(index, nameStack.get(index))), scope);
        var value = computeValue(key);
        if (failed.contains(key))
            /* a rule for this key aborted, so its value is not usable here */
            throw ResolutionAbort.SHARED;
        return value;
    }

    /**
     * Resolves a key in a separate pass that excludes the keys already excluded plus the key
     * currently being resolved; an excluded key resolves to the baseline value.
     *
     * @param key
     *            the key
     * @param <V>
     *            the value type
     * @return the value
     */
    <V> V resolveScoped(ThemeKey<V> key) {
        var scopeStack = new HashSet<ThemeKey<?>>(excluded);
        // The innermost key on the stack belongs to the rule making this call, so it is excluded
        // from the nested pass.
        if (!keyStack.isEmpty())
            scopeStack.add(keyStack.getLast());
        if (scopeStack.contains(key))
            return theme.get(key);
        // computeValue is called directly, so a failing rule for key yields the value kept so far
        // instead of aborting.
        return new RuleResolver(this, scopeStack).computeValue(key);
    }

    private <V> void storeValue(ThemeBuilder composed, ThemeKey<V> key) {
        composed.put(key, computeValue(key));
    }

    private <V> V computeValue(ThemeKey<V> key) {
        var type = key.type();
        var computed = cache.get(key);
        if (computed != null)
            return type.cast(computed);
        var value = theme.get(key);
        var rules = rulesByKey.get(key);
        if (rules == null)
            return value;
        // Cycle reports name the key by its first rule's property name.
        var name = rules.getFirst().property().getName();
        keyStack.add(key);
        nameStack.add(name);
        // Restored in finally so the outer rule is current again when control returns to it, and
        // its cycle errors name that rule.
        var savedRule = currentRule;
        var failedThisKey = false;
        try {
            for (var rule : rules) {
                currentRule = rule;
                try {
                    // Each rule receives the value left by the previous one, starting from the
                    // baseline. After an abort the earlier value is kept and the remaining rules
                    // still run.
                    value = applyRule(key, rule, value);
                } catch (ResolutionAbort fallback) {
                    /* neither the rule nor any rule it subsumes produced a value; keep the previous one */
                    failedThisKey = true;
                }
            }
        } finally {
            currentRule = savedRule;
            keyStack.removeLast();
            nameStack.removeLast();
        }
        if (failedThisKey)
            failed.add(key);
        // Cached even on failure. The failed set decides whether resolveKey aborts.
        cache.put(key, value);
        return value;
    }

    private <V> V applyRule(ThemeKey<V> key, ConfigRule<?> rule, V value) {
        try {
            return applyRuleOnce(key, rule, value);
        } catch (ResolutionAbort failure) {
            // Each subsumed rule gets the same incoming value, and the first one that finishes
            // wins.
            var conditionals = rulesByRule.get(rule);
            if (conditionals == null)
                throw failure;
            /* try each subsumed rule in turn and take the first that produces a value */
            for (var conditional : conditionals) {
                currentRule = conditional;
                try {
                    return applyRuleOnce(key, conditional, value);
                } catch (ResolutionAbort keepGoing) {
                    currentRule = rule;
                }
            }
            // The original abort is rethrown when every subsumed rule aborts too.
            throw failure;
        }
    }

    @SuppressWarnings("unchecked")
    private <V, A> V applyRuleOnce(ThemeKey<V> key, ConfigRule<A> rule, V value) {
        // The value is cast to the rule's own key type on the way in, and the result is cast to
        // key's type on the way out. The unchecked (A) cast only satisfies the compiler.
        return key.type().cast(rule.apply((A) rule.property().getKey().type().cast(value), this, scope));
    }

    /** Builds the cycle's steps from the stack entry at {@code index} back to {@code tail}. */
    private ConfigErrors buildChain(int index, String tail) {
        // tail closes the loop. With nameStack a, b, c, index 1 and tail b, the chain is b, c, b
        // and the leaves are b to c and c to b. The chain always has at least two entries, so
        // there is at least one leaf.
        var chain = new ArrayList<String>();
        for (int i = index, n = nameStack.size(); i < n; i++)
            chain.add(nameStack.get(i));
        chain.add(tail);
        var leaves = new ArrayList<ConfigErrors>();
        for (int i = 0; i + 1 < chain.size(); i++)
            leaves.add(ConfigErrors.of(ThemeProblemKind.TOKEN_CYCLE_STEP, chain.get(i), chain.get(i + 1)));
        return buildTree(leaves, 0, leaves.size());
    }

    /** Combines the leaves in {@code [start, end)} into a balanced tree. */
    private static ConfigErrors buildTree(List<ConfigErrors> leaves, int start, int end) {
        // Needs at least one leaf, because an empty range would recurse without end. Three leaves
        // give STEPS(leaf0, STEPS(leaf1, leaf2)).
        if (end - start == 1)
            return leaves.get(start);
        var mid = start + (end - start) / 2;
        var left = buildTree(leaves, start, mid);
        var right = buildTree(leaves, mid, end);
        return ConfigErrors.of(ThemeProblemKind.TOKEN_CYCLE_STEPS, left, right);
    }
}
