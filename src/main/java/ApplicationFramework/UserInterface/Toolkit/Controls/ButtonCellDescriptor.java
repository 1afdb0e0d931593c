package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

/**
 * The edit log of a code editor: one replacement per version, kept from a floor version up to the current one,
 * so offsets and ranges of layers computed against an older version can be mapped to the current text and back.
 * <p>
 *     Edit {@code k} turns version {@code floor + k} into version {@code floor + k + 1}. A version is tracked
 *     while it lies between the floor and the current version.
 * </p>
 */
final class ButtonCellDescriptor {

    /** Start of each retained edit, oldest first. */
    private long[] starts = new long[16];

    /** Removed length of each retained edit. */
    private long[] removed = new long[16];

    /** Inserted length of each retained edit. */
    private long[] inserted = new long[16];

    /** Number of retained edits. */
    private int count;

    /** The oldest version the log maps from. */
    private long floor;

    /**
     * @param version the version the log starts at
     */
    ButtonCellDescriptor(long version) {
        this.floor = version;
    }

    /** The current version: the floor plus the retained edits. */
    long currentKey() {
        return floor + count;
    }

    /** Appends the edit that replaces {@code removedLength} units at {@code start} with {@code insertedLength}. */
    void record(long start, long removedLength, long insertedLength) {
        if (count == starts.length) {
            int grown = count * 2;
            starts = Arrays.copyOf(starts, grown);
            removed = Arrays.copyOf(removed, grown);
            inserted = Arrays.copyOf(inserted, grown);
        }
        starts[count] = start;
        removed[count] = removedLength;
        inserted[count] = insertedLength;
        count++;
    }

    /** Drops the edits older than {@code version}, clamped to the retained ones. */
    void retainFrom(long version) {
        int drop = (int) Math.max(0L, Math.min(version, currentKey()) - floor);
        if (drop == 0) {
            return;
        }
        count -= drop;
        System.arraycopy(starts, drop, starts, 0, count);
        System.arraycopy(removed, drop, removed, 0, count);
        System.arraycopy(inserted, drop, inserted, 0, count);
        floor += drop;
    }

    /** The oldest version that keeps at most {@code maxEdits} edits, never below the floor. */
    long floorWithin(long maxEdits) {
        return Math.max(floor, currentKey() - maxEdits);
    }

    /** Whether offsets of {@code version} can be mapped to the current text. */
    boolean isTracked(long version) {
        return version >= floor && version <= currentKey();
    }

    /** Same as {@link #isTracked}. */
    boolean contains(long version) {
        return isTracked(version);
    }

    /** Same as {@link #isTracked}. */
    boolean covers(long version) {
        return isTracked(version);
    }

    /** Same as {@link #isTracked}. */
    boolean hasRanges(long version) {
        return isTracked(version);
    }

    /** Same as {@link #isTracked}. */
    boolean isCurrent(long version) {
        return isTracked(version);
    }

    /**
     * Maps an offset of {@code version} to the current text; an offset inside removed text moves to the start of
     * the edit that removed it.
     */
    long mapOffsetFromSnapshot(long offset, long version) {
        long mapped = offset;
        for (int i = firstEdit(version); i < count; i++) {
            long start = starts[i];
            if (mapped >= start + removed[i]) {
                mapped += inserted[i] - removed[i];
            } else if (mapped > start) {
                mapped = start;
            }
        }
        return mapped;
    }

    /** Same as {@link #mapOffsetFromSnapshot}. */
    long mapOffset(long offset, long version) {
        return mapOffsetFromSnapshot(offset, version);
    }

    /** Maps an offset of {@code version} to the current text, or -1 when an edit removed it. */
    long mapSurvivingOffset(long offset, long version) {
        long mapped = offset;
        for (int i = firstEdit(version); i < count; i++) {
            long start = starts[i];
            if (mapped >= start + removed[i]) {
                mapped += inserted[i] - removed[i];
            } else if (mapped >= start) {
                return -1L;
            }
        }
        return mapped;
    }

    /** Same as {@link #mapSurvivingOffset}. */
    long distance(long offset, long version) {
        return mapSurvivingOffset(offset, version);
    }

    /** Same as {@link #mapSurvivingOffset}. */
    long findWordAt(long offset, long version) {
        return mapSurvivingOffset(offset, version);
    }

    /**
     * Replaces {@code out} with what survives of the range {@code [start, end)} of {@code version} in the
     * current text.
     */
    void mapRangesFromSnapshot(long start, long end, long version, RangeSet out) {
        out.setRange(start, end);
        for (int i = firstEdit(version); i < count && out.size() > 0; i++) {
            out.applyEdit(starts[i], inserted[i], removed[i]);
        }
    }

    /** Same as {@link #mapRangesFromSnapshot}. */
    void findWordRanges(long start, long end, long version, RangeSet out) {
        mapRangesFromSnapshot(start, end, version, out);
    }

    /** Same as {@link #mapRangesFromSnapshot}. */
    void collectRanges(long start, long end, long version, RangeSet out) {
        mapRangesFromSnapshot(start, end, version, out);
    }

    /**
     * Replaces {@code out} with the ranges of {@code version} that the current range {@code [start, end)},
     * clipped to {@code limit}, came from; the edits are undone newest first.
     */
    void mapRangesToSnapshot(long start, long end, long version, long limit, RangeSet out) {
        out.setRange(Math.max(0L, start), Math.min(end, limit));
        for (int i = count - 1, first = firstEdit(version); i >= first && out.size() > 0; i--) {
            out.applyEdit(starts[i], removed[i], inserted[i]);
        }
    }

    /** Same as {@link #mapRangesToSnapshot}. */
    void findRanges(long start, long end, long version, long limit, RangeSet out) {
        mapRangesToSnapshot(start, end, version, limit, out);
    }

    /** Same as {@link #mapRangesToSnapshot}. */
    void collectRanges(long start, long end, long version, long limit, RangeSet out) {
        mapRangesToSnapshot(start, end, version, limit, out);
    }

    /** Index of the first edit made after {@code version}; throws when the version is not tracked. */
    private int firstEdit(long version) {
        if (!isTracked(version)) {
            throw new IllegalArgumentException("version " + version + " is no longer tracked");
        }
        return (int) (version - floor);
    }
}
