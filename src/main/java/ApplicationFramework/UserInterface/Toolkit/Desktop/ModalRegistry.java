package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Marks every open dialog blocked or not, from the open dialogs of all owners and the order in
 * which the shown application-modal ones first appeared.
 */
public final class ModalRegistry {
    private final Object lock = new Object();
    /**
     * Keyed by identity, so equal but distinct managers keep separate entries.
     */
    private final IdentityHashMap<Object, EntryIndex> openingsByOwner = new IdentityHashMap<>();
    /** The order in which each shown application-modal dialog was first recorded. */
    private final IdentityHashMap<Object, Long> shownOrder = new IdentityHashMap<>();
    /**
     * This counter never decreases. Once it reaches Long.MAX_VALUE, recording another dialog
     * throws.
     */
    private long nextOrder;

    /**
     * Replaces one owner's open dialogs and updates the blocked state of every open dialog. An
     * empty list removes the owner.
     */
    void setOpenings(Object managerIdentity, List<WindowRecord> openings) {
        Object owner = Objects.requireNonNull(managerIdentity, "managerIdentity");
        // The list is copied before the lock is taken, so later changes to the caller's list are
        // not seen. A null list throws before any state changes.
        List<WindowRecord> snapshot = List.copyOf(Objects.requireNonNull(openings, "openings"));
        synchronized (lock) {
            if (snapshot.isEmpty()) {
                openingsByOwner.remove(owner);
            } else {
                openingsByOwner.put(owner, new EntryIndex(snapshot));
            }
            // The order is updated first, so a dialog shown in this call can be topmost at once.
            updateShownOrder();
            ControlPair topmost = findTopmost();
            for (EntryIndex entry : openingsByOwner.values()) {
                for (WindowRecord record : entry.records) {
                    boolean outrankedOnce = isBlocked(topmost, entry, record);
                    // An alwaysBlocked record stays blocked whatever the topmost is. Every open
                    // dialog is set again on each call.
                    boolean intendedModal = record.alwaysBlocked || outrankedOnce;
                    record.content.setInputBlocked(intendedModal);
                }
            }
        }
    }

    /** The number of owners that currently hold open dialogs. */
    int ownerCount() {
        synchronized (lock) {
            return openingsByOwner.size();
        }
    }

    /** The number of recorded shown orders. */
    int shownCount() {
        synchronized (lock) {
            return shownOrder.size();
        }
    }

    /** Records newly shown application-modal dialogs and forgets those no longer shown. */
    private void updateShownOrder() {
        IdentityHashMap<Object, Boolean> live = new IdentityHashMap<>();
        for (EntryIndex entry : openingsByOwner.values()) {
            for (WindowRecord record : entry.records) {
                if (record.shown && record.applicationModal) {
                    live.put(record.identity, Boolean.TRUE);
                    if (!shownOrder.containsKey(record.identity)) {
                        // This is checked before assigning, so no order wraps to a negative value
                        // below the -1 start used by findTopmost.
                        if (nextOrder == Long.MAX_VALUE) {
                            throw new IllegalStateException("application-modal shown-order domain is exhausted");
                        }
                        shownOrder.put(record.identity, nextOrder++);
                    }
                }
            }
        }
        // Dialogs that are hidden, removed or no longer application-modal lose their order. When
        // shown again, they get a new, higher order and become topmost.
        shownOrder.keySet().retainAll(live.keySet());
    }

    /** Finds the shown application-modal dialog that was recorded last. */
    private ControlPair findTopmost() {
        ControlPair topmost = null;
        // Orders start at 0, so any recorded dialog beats this start value.
        long max = -1L;
        for (EntryIndex entry : openingsByOwner.values()) {
            for (WindowRecord record : entry.records) {
                if (record.shown && record.applicationModal) {
                    Long order = shownOrder.get(record.identity);
                    if (order != null && order > max) {
                        max = order;
                        topmost = new ControlPair(entry, record);
                    }
                }
            }
        }
        return topmost;
    }

    /**
     * A dialog is blocked by a topmost dialog of another owner, or by one of its own owner that is
     * neither the dialog itself nor in its parent chain.
     */
    private static boolean isBlocked(ControlPair topmost, EntryIndex entry, WindowRecord record) {
        if (topmost == null) {
            return false;
        }
        if (topmost.beforeEntry != entry) {
            return true;
        }
        return topmost.afterEntry.identity == record.identity ? false : !isAncestor(entry, record, topmost.afterEntry.identity);
    }

    /** Whether {@code identity} is in the parent chain of {@code record}. */
    private static boolean isAncestor(EntryIndex index, WindowRecord record, Object identity) {
        Object current = record.owner;
        while (current != null) {
            if (current == identity) {
                return true;
            }
            // A parent that is not among this owner's records ends the chain, so the identity
            // counts as not an ancestor.
            WindowRecord parent = index.find(current);
            if (parent == null) {
                return false;
            }
            current = parent.owner;
        }
        return false;
    }
}
