/*
 * Collects described mutations for one UiContext and commits them through it. Entries are added
 * only while the batch is open. commit only checks that the batch is open and hands it to the
 * owner; it does not close it. closeEntries closes the batch and returns a snapshot of its
 * entries, and markClosed closes it without one. After either, every method that calls ensureOpen
 * throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Collects described mutations and commits them through the
 * {@link UiContext} that created the batch.
 */
public final class UiBatch {
    /**
     * Fixed at creation; commit goes through it, and requireOwner compares against it by identity.
     */
    private final UiContext owner;
    private final List<BatchEntry> entries = new ArrayList<>();
    private boolean open = true;

    UiBatch(UiContext owner) {
        this.owner = Objects.requireNonNull(owner,
                                            "owner");
    }

    /**
     * A closed batch fails here before the owner is compared; any other UiContext instance is
     * rejected.
     */
    void requireOwner(UiContext owner) {
        ensureOpen();
        final UiContext expected =
            Objects.requireNonNull(owner,
                                   "expectedOwner");
        if (this.owner != expected) {
            throw new IllegalArgumentException(
                "UI batch belongs to another UI context");
        }
    }

    UiBatch addMutation(String description,
                        Mutation mutation) {
        ensureOpen();
        validateMutation(description,
                         mutation);
        final BatchEntry entry =
            new BatchEntry(description,
                                      mutation);
        entries.add(entry);
        return this;
    }

    /**
     * Asks each entry's mutation in insertion order and returns the first non-null request;
     * returns null when none matches, including on an empty batch.
     */
    PendingRequest findMutationResult(BaseControl target) {
        for (BatchEntry entry : entries) {
            final PendingRequest result =
                entry.mutation().handlerFor(target);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> commit() {
        ensureOpen();
        return owner.commitBatch(this);
    }

    static void validateMutation(String description,
                                 Mutation mutation) {
        Objects.requireNonNull(description,
                               "description");
        // Whitespace-only descriptions are rejected, not just empty ones.
        if (description.isBlank()) {
            throw new IllegalArgumentException(
                "description must not be blank");
        }
        Objects.requireNonNull(mutation,
                               "mutation");
    }

    /**
     * Closes before copying, so a second call throws and the returned list is unmodifiable.
     */
    List<BatchEntry> closeEntries() {
        ensureOpen();
        open = false;
        return List.copyOf(entries);
    }

    /**
     * Unlike closeEntries, this does not check the state, so calling it on a closed batch is
     * allowed.
     */
    void markClosed() {open = false;}

    void ensureOpen() {
        if (!open) {
            throw new IllegalStateException(
                "UI batch is already closed");
        }
    }
}
