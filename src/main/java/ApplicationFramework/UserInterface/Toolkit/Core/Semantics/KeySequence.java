/*
 * An immutable sequence of long keys copied from the front of a caller's array and capped at
 * MAX_KEY_COUNT. prefixOf is the only factory. A zero count returns one shared empty instance; any
 * other count copies the prefix, so later changes to the source array do not reach it. Equality
 * and hash follow the key contents.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Arrays;
import java.util.Objects;

/**
 * A retained key sequence. Construction copies only the validated source
 * prefix.
 */
public final class KeySequence {
    public static final int MAX_KEY_COUNT = 0xFFFF;

    private static final KeySequence EMPTY = new KeySequence(new long[0]);

    private final long[] keys;

    private KeySequence(long[] keys) {
        this.keys = keys;
    }

    public static KeySequence prefixOf(long[] sourceKeys, int count) {
        Objects.requireNonNull(sourceKeys, "keys");
        if (count < 0 || count > MAX_KEY_COUNT || count > sourceKeys.length) {
            throw new IllegalArgumentException(
                    "key count is outside the bounded source prefix");
        }
        if (count == 0) {
            return EMPTY;
        }
        long[] retained = Arrays.copyOf(sourceKeys, count);
        return new KeySequence(retained);
    }

    public int size() {
        return keys.length;
    }

    /**
     * There is no extra check here: an index outside 0 .. size() - 1 throws from the array access.
     */
    public long keyAt(int index) {
        return keys[index];
    }

    public boolean matchesPrefix(long[] candidateKeys, int candidateCount) {
        Objects.requireNonNull(candidateKeys, "keys");
        if (candidateCount < 0 || candidateCount > candidateKeys.length) {
            throw new IllegalArgumentException("key count is outside the source prefix");
        }
        // True only when the candidate's first candidateCount keys equal this whole sequence, not
        // when one merely starts with the other.
        return candidateCount == keys.length
                && Arrays.equals(keys, 0, keys.length,
                        candidateKeys, 0, candidateCount);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof KeySequence k && Arrays.equals(keys, k.keys);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keys);
    }
}
