/*
 * Starts a descriptor layer builder from a source name and an empty map, and registers fallback
 * computations for theme keys on that builder's root property bag. combineRules builds the stack
 * on every call and puts the rules from the built stack's shadow property block ahead of the extra
 * lists it is given.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ThemeBuilder {
    private final ThemeLayerBuilder stack;
    private final PropertyBag registry;

    ThemeBuilder(String sourceName) {
        this.stack = ThemeDescriptor.builder(sourceName, Map.of());
        this.registry = stack.root();
    }

    <T> void register(ThemeKey<T> key, ValueComputation<T> fallback) {
        registry.define(key, fallback);
    }

    // The stack's own rules first, then each given list in order.
    @SafeVarargs
    final List<ConfigRule<?>> combineRules(List<ConfigRule<?>>... ruleLists) {
        List<ConfigRule<?>> systemRules = stack.build().getShadow().getPropertyBlock().getRules();
        var combined = new ArrayList<>(systemRules);
        for (List<ConfigRule<?>> ruleList : ruleLists) {
            combined.addAll(ruleList);
        }
        // List.copyOf returns an unmodifiable list and throws NullPointerException if any rule is
        // null.
        return List.copyOf(combined);
    }
}
