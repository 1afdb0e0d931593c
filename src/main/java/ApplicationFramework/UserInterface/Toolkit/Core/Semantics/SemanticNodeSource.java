package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Looks up the nodes of a snapshot by identity. Two nodes with the same identity are rejected.
 */
final class SemanticNodeSource {
    private final Map<SemanticId, SemanticsNode> byId;

    SemanticNodeSource(List<SemanticsNode> nodes) {
        Map<SemanticId, SemanticsNode> index = new LinkedHashMap<>();
        for (SemanticsNode node : nodes) {
            SemanticsNode checked = Objects.requireNonNull(node, "semantic node");
            if (index.put(checked.id(), checked) != null) {
                throw new IllegalArgumentException("duplicate semantic node ID: " + checked.id());
            }
        }
        this.byId = Collections.unmodifiableMap(index);
    }

    Optional<SemanticsNode> find(SemanticId id) {
        return Optional.ofNullable(byId.get(id));
    }

    Set<SemanticId> ids() {
        return byId.keySet();
    }
}
