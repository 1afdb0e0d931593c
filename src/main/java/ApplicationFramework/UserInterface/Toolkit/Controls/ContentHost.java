package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * The input queue of a window's content. Every input event, and every update submitted while an
 * input entry is being handed on, becomes an {@link Interaction} entry: the entry is submitted,
 * its work goes to the content, and the entry is finished with the revision that work committed.
 * Entries stay pending until they finish, so a closing window can fail their waiters.
 */
final class ContentHost {
    /** The window content this queue belongs to. */
    final WindowContent content;
    /** Same as {@link #content}. */
    final WindowContent window;
    /**
     * The highest revision an entry finished with. Written under the lock, read without it.
     */
    volatile long revision;

    private final Object lock = new Object();
    /** Entries submitted and not finished, in submission order. Guarded by lock. */
    private final LinkedHashSet<Interaction> pending = new LinkedHashSet<>();
    /** Nesting depth of entries being handed on. Guarded by lock. */
    private int dispatchDepth;

    ContentHost(WindowContent content) {
        this.content = Objects.requireNonNull(content, "content");
        this.window = content;
    }

    /**
     * Submits the entry and hands its work on. Returns the entry's own ticket when it is
     * awaitable, otherwise the ticket of its work.
     */
    UiFuture<Long> dispatch(Interaction entry) {
        Objects.requireNonNull(entry, "entry");
        synchronized (lock) {
            entry.submit();
            pending.add(entry);
            dispatchDepth++;
        }
        UiFuture<Long> work;
        try {
            work = entry.createTicket();
        } catch (RuntimeException | Error failure) {
            finish(entry, null, failure);
            throw failure;
        } finally {
            synchronized (lock) {
                dispatchDepth--;
            }
        }
        work.stage().whenComplete((committed, failure) -> finish(entry, committed, failure));
        CompletableFuture<Long> future = entry.getFuture();
        return future == null ? work : UiFuture.of(future, content.dispatcher.scheduler());
    }

    /** Same as {@link #dispatch}; used for entries that deliver a result to a callback. */
    UiFuture<Long> deliver(Interaction entry) {
        return dispatch(entry);
    }

    private void finish(Interaction entry, Long committed, Throwable failure) {
        synchronized (lock) {
            // An entry already taken by takeWaiters has had its waiters failed; it is not finished
            // a second time.
            if (!pending.remove(entry)) {
                return;
            }
            if (failure == null && committed != null && committed > revision) {
                revision = committed;
            }
        }
        if (failure == null && committed != null) {
            entry.revision = committed;
            entry.revisionValue = committed;
            entry.onRevision(committed);
        } else {
            entry.failure = failure;
        }
        entry.finish(committed, failure);
    }

    /** Whether an entry is being handed on right now, on this or another thread. */
    boolean isDispatching() {
        synchronized (lock) {
            return dispatchDepth > 0;
        }
    }

    /** Whether entries are waiting for their work to finish. */
    boolean hasPending() {
        synchronized (lock) {
            return !pending.isEmpty();
        }
    }

    /**
     * Removes every pending entry and returns the futures waiting on them, for the caller to
     * fail. The entries are not finished afterwards.
     */
    List<CompletableFuture<?>> takeWaiters() {
        List<CompletableFuture<?>> waiters = new ArrayList<>();
        synchronized (lock) {
            for (Interaction entry : pending) {
                entry.collectFutures(waiters);
            }
            pending.clear();
        }
        return waiters;
    }

    /**
     * Takes an update that is submitted while an input entry is being handed on, so it is ordered
     * after that input; returns null, leaving the update to the caller, otherwise. An immediate
     * update is queued without the input context.
     */
    UiFuture<Long> intercept(PreparedUpdate update, boolean immediate) {
        if (!isDispatching()) {
            return null;
        }
        return dispatch(new StateBatchInteraction(this, update, !immediate, false));
    }

    /** Queues a prepared update with the input context taken at submit time. */
    UiFuture<Long> queue(PreparedUpdate update) {
        return dispatch(new StateBatchInteraction(this, update));
    }

    /** Queues one mutation under an operation name. */
    UiFuture<Long> submitNamed(String name, Mutation mutation) {
        return dispatch(new NamedMutationInteraction(this, name, mutation, false));
    }

    /** Same as {@link #submitNamed}. */
    UiFuture<Long> post(String name, Mutation mutation) {
        return submitNamed(name, mutation);
    }

    /** Same as {@link #submitNamed}. */
    UiFuture<Long> schedule(String name, Mutation mutation) {
        return submitNamed(name, mutation);
    }

    /**
     * Queues a mutation submitted in the context of the key (the control it writes for), in order
     * with the input entries.
     */
    UiFuture<Long> submitCoalesced(Object key, String name, Mutation mutation) {
        Objects.requireNonNull(key, "key");
        return submitNamed(name, mutation);
    }

    UiFuture<Long> pressDelayed(PointerEvent press, long timeMillis) {
        return dispatch(new PointerPressedInteraction(this, press, timeMillis));
    }

    /** Moves are sampled: they have no ticket of their own. */
    void press(PointerEvent move) {
        dispatch(new PointerMovedInteraction(this, move));
    }

    UiFuture<Long> release(PointerEvent release) {
        return dispatch(new PointerReleasedInteraction(this, release));
    }

    UiFuture<Long> hover() {
        return dispatch(new PointerCaptureLostInteraction(this));
    }

    UiFuture<Long> leave() {
        return dispatch(new PointerExitedInteraction(this));
    }

    UiFuture<Long> pressSecondary(PointerEvent press, boolean pressed) {
        return dispatch(new SecondaryPointerPressedInteraction(this, press, pressed));
    }

    void dispatchSecondary(PointerEvent move) {
        dispatch(new SecondaryPointerMovedInteraction(this, move));
    }

    UiFuture<Long> releaseSecondary(PointerEvent release, boolean released) {
        return dispatch(new SecondaryPointerReleasedInteraction(this, release, released));
    }

    UiFuture<Long> wheel() {
        return dispatch(new SecondaryPointerCaptureLostInteraction(this));
    }

    UiFuture<Long> contextMenu(int x, int y) {
        return dispatch(new ContextRequestAction(this, x, y));
    }

    UiFuture<Long> scrollLines(int x, int y, int amount) {
        return dispatch(new ScrollInteraction(this, x, y, amount));
    }

    /**
     * A wheel turn at (x, y), submitted as scrollLines does: the vertical delta, or the horizontal
     * one for a sideways wheel. A navigation step moves one line in its direction (-1, 0 or 1,
     * checked by the caller) instead.
     */
    UiFuture<Long> wheelScrolled(int x, int y, int deltaX, int deltaY, boolean navigation, int direction) {
        int amount = navigation ? direction : (deltaY != 0 ? deltaY : deltaX);
        return scrollLines(x, y, amount);
    }

    UiFuture<Long> scrollColumns(int startColumn, int endColumn, int amount) {
        return dispatch(new ScrollColumnsInteraction(this, startColumn, endColumn, amount));
    }
}
