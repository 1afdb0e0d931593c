package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.LinearGradientPaint;
import java.util.Arrays;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;

/**
 * A fixed-size table from render commands, compared by identity, to the gradient paints built for
 * them. Once the table is full, each new command replaces the oldest inserted one.
 */
final class GradientPaintCache {

    static final int DEFAULT_CAPACITY = 256;

    private final RenderCommand[] commands;
    private final LinearGradientPaint[] paints;
    // The per-pixel form of the matching paint, built on first request.
    private final FastGradientPaint[] fastPaints;

    // Hash chains over the slots: the first slot of each bucket and each slot's successor, with -1
    // ending a chain.
    private final int[] buckets;
    private final int[] chainNext;

    private int size;
    // The slot insertions overwrite next once the table is full.
    private int oldest;
    private long putCount;

    GradientPaintCache() {
        this(DEFAULT_CAPACITY);
    }

    GradientPaintCache(int maximumRetainedPaints) {
        if (maximumRetainedPaints <= 0) {
            throw new IllegalArgumentException("maximumRetainedPaints must be positive");
        }
        commands = new RenderCommand[maximumRetainedPaints];
        paints = new LinearGradientPaint[maximumRetainedPaints];
        fastPaints = new FastGradientPaint[maximumRetainedPaints];
        buckets = new int[maximumRetainedPaints];
        chainNext = new int[maximumRetainedPaints];
        Arrays.fill(buckets, -1);
        Arrays.fill(chainNext, -1);
    }

    LinearGradientPaint get(RenderCommand command) {
        // Commands are matched by identity, so an equal but distinct command misses.
        int slot = indexOf(Objects.requireNonNull(command, "command"));
        return slot < 0 ? null : paints[slot];
    }

    /**
     * The per-pixel form of the paint stored under the command, or null when the command has no paint.
     * <p>It is built once per stored paint rather than once per request.</p>
     */
    FastGradientPaint getFast(RenderCommand command) {
        int slot = indexOf(Objects.requireNonNull(command, "command"));
        if (slot < 0) {
            return null;
        }
        FastGradientPaint fast = fastPaints[slot];
        if (fast != null) {
            return fast;
        }
        // An unsupported gradient throws here, and nothing is stored, so every later request tries
        // again.
        fast = FastGradientPaint.fromGradient(paints[slot]);
        fastPaints[slot] = fast;
        return fast;
    }

    void put(RenderCommand command, LinearGradientPaint paint) {
        RenderCommand retainedCommand = Objects.requireNonNull(command, "command");
        LinearGradientPaint retainedPaint = Objects.requireNonNull(paint, "paint");

        int existing = indexOf(retainedCommand);
        // Replacing the paint discards its per-pixel form so that form is rebuilt from the new
        // paint.
        if (existing >= 0) {
            paints[existing] = retainedPaint;
            fastPaints[existing] = null;
            return;
        }

        int slot;
        // Slots fill in order from 0, and then oldest cycles from slot 0 in insertion order. A get
        // never refreshes a slot, so this is first-in first-out.
        if (size < commands.length) {
            slot = size;
            size++;
        } else {
            slot = oldest;
            oldest = nextSlot(oldest);
            // Take the evicted slot off its chain before it is reused.
            unlink(slot);
        }
        int bucket = bucketOf(retainedCommand);
        commands[slot] = retainedCommand;
        paints[slot] = retainedPaint;
        fastPaints[slot] = null;
        // The new slot is pushed onto the head of its bucket's chain.
        chainNext[slot] = buckets[bucket];
        buckets[bucket] = slot;
        putCount++;
    }

    private int indexOf(RenderCommand command) {
        for (int slot = buckets[bucketOf(command)]; slot >= 0; slot = chainNext[slot]) {
            if (commands[slot] == command) {
                return slot;
            }
        }
        return -1;
    }

    private int bucketOf(RenderCommand command) {
        // The unsigned remainder keeps negative hash codes in range; for example, -1 with 256
        // buckets gives 255.
        return Integer.remainderUnsigned(System.identityHashCode(command), buckets.length);
    }

    private void unlink(int slot) {
        int bucket = bucketOf(commands[slot]);
        int previous = -1;
        int current = buckets[bucket];
        // This loop assumes the slot is on its bucket's chain, which holds because every occupied
        // slot was linked by put.
        while (current != slot) {
            previous = current;
            current = chainNext[current];
        }
        int next = chainNext[slot];
        if (previous < 0) {
            buckets[bucket] = next;
        } else {
            chainNext[previous] = next;
        }
        chainNext[slot] = -1;
    }

    private int nextSlot(int slot) {
        slot++;
        return slot == commands.length ? 0 : slot;
    }

    int getSize() {
        return size;
    }

    long getPutCount() {
        return putCount;
    }
}
