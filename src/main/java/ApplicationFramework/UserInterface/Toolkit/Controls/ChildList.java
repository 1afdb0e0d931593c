package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

/**
 * A reusable, growable buffer of children. Every child written into it
 * is told its index and the buffer's current stamp.
 */
final class ChildList {

    private BaseControl[] children = new BaseControl[0];
    private int size;
    private int stamp;


    /** Clears the used slots and starts over with the given stamp. */
    void reset(int stamp) {
        // Only the used slots are nulled, which releases old children while the array is kept for
        // reuse.
        Arrays.fill(children, 0, size, null);
        size = 0;
        this.stamp = stamp;
    }

    int getStamp() {
        return stamp;
    }

    int size() {
        return size;
    }

    /** Stores the child at the index and stamps it with that index. */
    void setAt(int index, BaseControl child) {
        // Writing past the current size leaves null slots in between, and those slots count toward
        // size.
        ensureCapacity(index + 1);
        children[index] = child;
        size = Math.max(size, index + 1);
        // The child receives the stamp current at the time of writing, so reset must come first
        // for a new stamp to apply.
        child.updateRevision(index, stamp);
    }

    /** Whether exactly this child is stored at the index. */
    boolean holdsAt(int index, BaseControl child) {
        // This is an identity check, not equals.
        return index >= 0 && index < size && children[index] == child;
    }

    /**
     * Copies a run of children from another buffer, restamping every
     * non-null child with its new index.
     */
    void copyFrom(ChildList source, int sourceOffset,
            int targetOffset, int length) {
        ensureCapacity(targetOffset + length);
        for (int k = 0; k < length; k++) {
            // Source indices are not checked against the source's size, and null slots are copied
            // without stamping.
            BaseControl child = source.children[sourceOffset + k];
            int targetIndex = targetOffset + k;
            children[targetIndex] = child;
            if (child != null) {
                child.updateRevision(targetIndex, stamp);
            }
        }
        size = Math.max(size, targetOffset + length);
    }

    private void ensureCapacity(int required) {
        if (required <= children.length) {
            return;
        }
        // Growth is to at least 64 slots, otherwise double the requirement; a requirement of 100
        // gives 200.
        int grown = Math.max(64, required * 2);
        children = Arrays.copyOf(children, grown);
    }
}
