package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Open-addressed key-to-position table, so a lookup allocates nothing and runs a flat array probe. */
final class LongKeyIndex {

    /**
     * Caps the key count so that length * 2 and the capacity both fit an int: 2^29 keys give a
     * capacity of 2^30.
     */
    private static final int MAX_KEYS = 1 << 29;
    private static final long HASH_MULTIPLIER = 0x9E3779B97F4A7C15L;  // the Fibonacci hash constant

    private final long[] keys;
    private final int[] slots;  // position + 1, with 0 an empty slot
    private final int mask;
    private final int shift;

    /** Indexes the position of each of the [source] keys, and refuses a key that repeats one. */
    LongKeyIndex(long[] source, String duplicateMessageBase) {
        int length = source.length;
        if (length > MAX_KEYS) {
            throw new IllegalArgumentException(
                    "a list table holds at most " + MAX_KEYS + " keys, not " + length);
        }
        // The smallest power of two that is at least twice the length, and never below 2. For
        // example, 5 keys give highestOneBit(9) << 1 = 16, and 0 keys give 2. At least half the
        // slots stay empty, which is what ends every probe loop.
        int capacity = Integer.highestOneBit(Math.max(2, length * 2) - 1) << 1;
        keys = new long[capacity];
        slots = new int[capacity];
        mask = capacity - 1;
        // The slot is the top log2(capacity) bits of the product. For example, capacity 16 gives
        // shift 60 and slots 0 to 15.
        shift = Long.SIZE - Integer.numberOfTrailingZeros(capacity);
        for (int position = 0; position < length; position++) {
            long key = source[position];
            int slot = slot(key);
            // Linear probing. A repeated key always lies on its own probe path, so it is caught
            // here.
            while (slots[slot] != 0) {
                if (keys[slot] == key) {
                    throw new IllegalArgumentException(duplicateMessageBase + key);
                }
                slot = (slot + 1) & mask;
            }
            keys[slot] = key;
            slots[slot] = position + 1;
        }
    }

    int indexOf(long key) {
        int slot = slot(key);
        // Always ends, because an empty slot exists and a missing key stops at the first one.
        for (;;) {
            int occupant = slots[slot];
            if (occupant == 0) {
                return -1;
            }
            if (keys[slot] == key) {
                return occupant - 1;
            }
            slot = (slot + 1) & mask;
        }
    }

    private int slot(long key) {
        return (int) ((key * HASH_MULTIPLIER) >>> shift);
    }
}
