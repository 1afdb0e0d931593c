package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bounded registry of outstanding transfers, keyed by identifiers from a process-global
 * increasing counter.
 *
 * <p>At most {@link #MAX_ENTRIES} entries are retained.  When a registration exceeds the
 * bound, the oldest entries are dropped and any source bound to them is told that its drag
 * has settled.  Such notifications are always sent after the registry lock is released.
 */
final class TransferRegistry {
    static final int MAX_ENTRIES = 16;

    /** Process-global monotonic identifier source. */
    private static final AtomicLong nextId = new AtomicLong();

    /** Live registry.  Insertion order matches identifier order, so the first
     *  retained value is also the oldest one. */
    private static final LinkedHashMap<Long, TransferState> entries = new LinkedHashMap<>();

    private TransferRegistry() {}

    /**
     * Allocates a fresh identifier, records the transfer content against it and returns
     * the identifier.
     */
    static long register(TransferContent content) {
        var transfer = Objects.requireNonNull(content, "content");
        // incrementAndGet makes the first identifier 1, so 0 is never issued.
        long id = nextId.incrementAndGet();
        var state = new TransferState(transfer);
        // Sources of evicted entries are notified once the registry lock is released.
        List<Long> evictedIds = new ArrayList<>();
        List<WindowContent> evictedSources = new ArrayList<>();
        synchronized (entries) {
            entries.put(id, state);
            // One put raises the size to at most MAX_ENTRIES + 1, so normally only the oldest
            // entry goes. The new entry is never the one evicted.
            while (entries.size() > MAX_ENTRIES) {
                var oldest = entries.entrySet().iterator();
                var removed = oldest.next();
                oldest.remove();
                TransferState evicted = removed.getValue();
                if (evicted.second == null) {
                    // No source is bound, so there is no one to notify.
                    continue;
                }
                evictedIds.add(removed.getKey());
                evictedSources.add(evicted.second);
            }
        }
        // Callbacks run without the registry lock held, so no window code runs while other threads
        // wait on the registry.
        releaseSources(evictedIds, evictedSources);
        return id;
    }

    /** Returns the transfer content, or {@code null} when the identifier
     *  is unknown or has been removed. */
    static TransferContent lookup(long transferId) {
        synchronized (entries) {
            TransferState state = entries.get(transferId);
            return state == null ? null : state.transfer;
        }
    }

    /**
     * Marks the transfer as active and records the window it belongs to.
     */
    static void attachWindow(long transferId, WindowContent window) {
        var owner = Objects.requireNonNull(window, "window");
        synchronized (entries) {
            TransferState state = entries.get(transferId);
            // An unknown or evicted identifier is ignored.
            if (state == null) return;
            state.active = true;
            state.first = owner;
        }
    }

    /**
     * Settles every active transfer that belongs to the window as overtaken and tells the
     * sources bound to them that their drag has settled.
     */
    static void detachWindow(WindowContent source) {
        List<Long> detachedIds = new ArrayList<>();
        List<WindowContent> detachedSources = new ArrayList<>();
        synchronized (entries) {
            for (var e : entries.entrySet()) {
                TransferState state = e.getValue();
                // The window is matched by identity, and only active transfers are settled. Their
                // entries stay in the map, so remove can still return the overtaken result.
                if (state.first != source || !state.active) continue;
                state.id = DragResult.overtaken();
                state.active = false;
                state.first = null;
                if (state.second == null) continue;
                detachedIds.add(e.getKey());
                detachedSources.add(state.second);
                state.second = null;
            }
        }
        releaseSources(detachedIds, detachedSources);
    }

    /**
     * Binds a source to the transfer.  Fails when the transfer is unknown, already has a
     * result, or is not active.
     */
    static boolean bindSource(long transferId, WindowContent source) {
        var owner = Objects.requireNonNull(source, "source");
        synchronized (entries) {
            TransferState state = entries.get(transferId);
            // state.id holds the result, so a transfer that already has one cannot be bound. A
            // later bind replaces the bound source without notifying the earlier one.
            if (state == null || state.id != null || !state.active) return false;
            state.second = owner;
            return true;
        }
    }

    /**
     * Records the result, ends the active state and returns the bound source, if any,
     * unbinding it.
     */
    static WindowContent complete(long transferId, DragResult result) {
        var outcome = Objects.requireNonNull(result, "result");
        synchronized (entries) {
            TransferState state = entries.get(transferId);
            if (state == null) return null;
            // The caller, not the registry, notifies the returned source. A second call overwrites
            // the result and returns null, since the source is already unbound.
            state.id = outcome;
            state.active = false;
            state.first = null;
            WindowContent acknowledgement = state.second;
            state.second = null;
            return acknowledgement;
        }
    }

    /** Removes the specified transfer and returns its result. */
    static DragResult remove(long transferId) {
        synchronized (entries) {
            TransferState removed = entries.remove(transferId);
            // Null both for an unknown identifier and for a transfer that has no result yet.
            return removed == null ? null : removed.id;
        }
    }

    /**
     * Tells each source that the drag with the matching identifier has settled.
     * Called after the registry lock has been released.
     */
    private static void releaseSources(List<Long> ids, List<WindowContent> sources) {
        // ids and sources are parallel lists of equal length.
        for (int i = 0, size = ids.size(); i < size; i++) {
            sources.get(i).systemDragSettled(ids.get(i));
        }
    }
}
