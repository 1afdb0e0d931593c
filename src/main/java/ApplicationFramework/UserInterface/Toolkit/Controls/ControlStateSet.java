package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Int-backed immutable bitmask of {@link ControlState}.
 *
 * <p>Every possible set is created once up front, so equal sets are the same object.
 */
public final class ControlStateSet {
    /** Number of distinct sets: one per subset of the states. */
    private static final int STATE_COUNT = 1 << ControlState.values().length;
    /**
     * Must stay below STATE_COUNT. Statics start in textual order, so above it the table would
     * have length 0. With five states it holds 32 sets.
     */
    private static final ControlStateSet[] ALL_SETS = buildAllSets();

    /**
     * Index 0 means no bits set.
     */
    public static final ControlStateSet NONE = ALL_SETS[0];

    private final int bits;

    /**
     * Only buildAllSets calls this, which is why equal sets are always the same object and no
     * equals() is needed.
     */
    private ControlStateSet(int bits) { this.bits = bits; }

    private static ControlStateSet[] buildAllSets() {
        ControlStateSet[] all = new ControlStateSet[STATE_COUNT];
        // The index equals the bits, so lookups by bits outside 0 to 31 throw
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < all.length; ++index) all[index] = new ControlStateSet(index);
        return all;
    }

    public static ControlStateSet of(ControlState... values) {
        ControlStateSet value = NONE;
        // Repeated states fold in harmlessly, and no arguments give NONE.
        for (ControlState state : values) value = value.with(state);
        return value;
    }

    /** The set with the given bits. */
    static ControlStateSet fromBits(int bits) { return ALL_SETS[bits]; }

    static int combinationCount() { return STATE_COUNT; }

    /** The sets in {@code accepted}, in bit order. */
    static List<ControlStateSet> filterAll(Collection<ControlStateSet> accepted) {
        List<ControlStateSet> result = new ArrayList<>();
        // Walking ALL_SETS gives bit order with no repeats, whatever order or duplicates accepted
        // has.
        for (ControlStateSet state : ALL_SETS) if (accepted.contains(state)) result.add(state);
        return result;
    }

    public ControlStateSet with(ControlState state) {
        Objects.requireNonNull(state, "state");
        int mask = state.mask();
        // For example, {FOCUSED} (bits 1) with PRESSED (mask 8) gives the shared set at index 9.
        return ALL_SETS[bits | mask];
    }

    public boolean has(ControlState state) {
        Objects.requireNonNull(state, "state");
        int mask = state.mask();
        return (bits & mask) != 0;
    }

    public boolean isEmpty() { return bits == 0; }

    /** Whether every state in this set is also in {@code states}. */
    public boolean containsAll(ControlStateSet states) { return (bits & ~states.bits) == 0; }

    public ControlStateSet union(ControlStateSet states) { return ALL_SETS[bits | states.bits]; }

    int getBits() { return bits; }

    @Override
    public String toString() {
        List<String> result = new ArrayList<>();
        // Names come out in ordinal order, not in the order the states were added.
        for (ControlState state : ControlState.values()) if (has(state)) result.add(state.getName());
        return result.toString();
    }
}
