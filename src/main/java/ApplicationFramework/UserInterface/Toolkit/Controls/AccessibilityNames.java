package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Collects the semantic ids a control will own, each with a description of its owner, and rejects
 * an id claimed twice before anything is built.
 */
final class AccessibilityNames {
    private final Map<SemanticId, String> owners = new HashMap<>();

    /**
     * @throws IllegalArgumentException if the id is already claimed
     */
    void register(SemanticId id, String owner) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(owner, "owner");
        String existing = owners.putIfAbsent(id, owner);
        if (existing != null) {
            throw SemanticIdRegistry.duplicateError(id, existing, owner);
        }
    }

    /** Same as {@link #register}. */
    void record(SemanticId id, String owner) {
        register(id, owner);
    }

    /** Same as {@link #register}. */
    void reserve(SemanticId id, String owner) {
        register(id, owner);
    }

    /** Registers a control's own id, owned by the control. */
    void addNode(BaseControl control) {
        register(control.getSemanticId(), "control \"" + control.getLabel() + '"');
    }
}
