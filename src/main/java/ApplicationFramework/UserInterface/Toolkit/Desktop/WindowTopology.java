/*
 * Snapshot of one manager's open windows at a given revision, kept as a list in creation order
 * plus lookup maps by window ID and by instance ID. The constructor rejects a negative revision,
 * closed windows, creation orders that do not strictly increase, and repeated IDs of either kind.
 * As a result, every entry in the list can be found through both maps. cursor pairs the manager
 * identity with the revision so this snapshot's position can be compared later.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** Immutable table of open window IDs and instances in creation order. */
public final class WindowTopology {
    private final Object managerIdentity;
    private final long revision;
    private final List<Window2> openings;
    private final Map<DialogModel, Window2> openingsById;
    private final Map<UuidValue, Window2> openingsByInstance;

    WindowTopology(Object managerIdentity, long revision, List<Window2> openings) {
        this.managerIdentity = Objects.requireNonNull(managerIdentity, "managerIdentity");
        if (revision < 0) {
            throw new IllegalArgumentException("revision must not be negative");
        }
        this.revision = revision;
        List<Window2> copied = List.copyOf(Objects.requireNonNull(openings, "openings"));
        LinkedHashMap<DialogModel, Window2> byId = new LinkedHashMap<>();
        LinkedHashMap<UuidValue, Window2> byInstance = new LinkedHashMap<>();
        // Starting below zero lets the first window have creation order 0; orders 3, 5, 5 fail on
        // the third entry because 5 is not greater than 5.
        long previousGeneration = -1;
        for (Window2 opening : copied) {
            Objects.requireNonNull(opening, "window opening");
            DialogModel id = opening.id();
            UuidValue instanceId = opening.instanceId();
            if (opening.lifecycle().isClosed()) {
                throw new IllegalArgumentException("window topology must not retain closed openings: " + id);
            }
            long generation = opening.creationOrder();
            if (generation <= previousGeneration) {
                throw new IllegalArgumentException("window openings must be in strictly increasing creation order");
            }
            previousGeneration = generation;
            // put returns the earlier mapping when the key is already present, which detects a
            // duplicate without a separate contains check.
            if (byId.put(id, opening) != null) {
                throw new IllegalArgumentException("duplicate window ID: " + id);
            }
            if (byInstance.put(instanceId, opening) != null) {
                throw new IllegalArgumentException("duplicate window instance ID: " + instanceId);
            }
        }
        this.openings = copied;
        // The maps are read only through findById and findByInstance; creation order is kept by
        // the openings list.
        this.openingsById = Map.copyOf(byId);
        this.openingsByInstance = Map.copyOf(byInstance);
    }

    public long revision() {
        return revision;
    }

    public List<Window2> openings() {
        return openings;
    }

    public Optional<Window2> findById(DialogModel id) {
        DialogModel key = Objects.requireNonNull(id, "id");
        return Optional.ofNullable(openingsById.get(key));
    }

    public Optional<Window2> findByInstance(UuidValue instanceId) {
        UuidValue key = Objects.requireNonNull(instanceId, "instanceId");
        return Optional.ofNullable(openingsByInstance.get(key));
    }

    public WindowTopologyCursor cursor() {
        return new WindowTopologyCursor(managerIdentity, revision);
    }
}
