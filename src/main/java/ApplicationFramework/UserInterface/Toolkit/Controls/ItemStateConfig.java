package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The initial enabled state and visibility of toolbar items, by item id. Entries are kept as
 * given; {@link ToolbarModel} rejects more than 64 entries and repeated ids.
 */
public final class ItemStateConfig {
    private static final ItemStateConfig EMPTY = new ItemStateConfig(List.of(), List.of());

    private final List<SemanticId> ids;
    private final List<Alignment> states;

    /**
     * @param ids the item ids
     * @param states the initial state of the item at the same index
     */
    private ItemStateConfig(List<SemanticId> ids, List<Alignment> states) {
        this.ids = List.copyOf(Objects.requireNonNull(ids, "ids"));
        this.states = List.copyOf(Objects.requireNonNull(states, "states"));
        if (this.ids.size() != this.states.size()) {
            throw new IllegalArgumentException("each item id needs exactly one initial state");
        }
    }

    /** No configured states; every item starts as {@link Alignment#DEFAULT}. */
    public static ItemStateConfig empty() {
        return EMPTY;
    }

    /** Whether there are more than 64 entries. */
    boolean isOverflowing() {
        return ids.size() > 64;
    }

    /** The first id given twice, or null. */
    SemanticId duplicateId() {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.indexOf(ids.get(i)) != i) {
                return ids.get(i);
            }
        }
        return null;
    }

    /** The states by id, in the given order. */
    Map<SemanticId, Alignment> states() {
        Map<SemanticId, Alignment> map = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            map.putIfAbsent(ids.get(i), states.get(i));
        }
        return map;
    }
}
