package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * One node of a semantic snapshot: identity, role, label, enabled state, properties and the
 * actions it offers. The action set is copied and keeps its order.
 */
public record SemanticsNode(SemanticId id, Role role, String label, boolean enabled,
        SemanticPropertyMap properties, Set<SemanticRole> actions) {
    public SemanticsNode {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(role, "role");
        Objects.requireNonNull(label, "label");
        Objects.requireNonNull(properties, "properties");
        actions = Collections.unmodifiableSet(new LinkedHashSet<>(Objects.requireNonNull(actions, "actions")));
    }

    public SemanticId getId() {
        return id;
    }

    public SemanticId getSemanticId() {
        return id;
    }

    public Role getRole() {
        return role;
    }

    public Role kind() {
        return role;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChainShown() {
        return enabled;
    }

    public SemanticPropertyMap getProperties() {
        return properties;
    }

    public Set<SemanticRole> getActions() {
        return actions;
    }

    public Set<SemanticRole> getAttributes() {
        return actions;
    }

    public Set<SemanticRole> flags() {
        return actions;
    }

    /**
     * True when the node offers the focus action or reports itself focusable.
     */
    public boolean isFocusable() {
        return actions.contains(SemanticRole.FOCUS) || actions.contains(SemanticRole.FOCUSABLE);
    }
}
