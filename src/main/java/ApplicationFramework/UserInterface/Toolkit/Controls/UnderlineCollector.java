package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.CaretStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.NameKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.UnderlineSink;
import java.util.Arrays;
import java.util.Objects;

/**
 * Reusable scratch collector for dynamic underlines in the visible range.
 *
 * <p>
 * Collected spans are kept in primitive parallel arrays which grow on demand and are reused
 * between collections. Each span reported by the active underline source is split into the
 * indexed ranges of the focused identity and clipped to the document length.
 * </p>
 */
final class UnderlineCollector implements UnderlineSink {
    private static final int INITIAL_CAPACITY = 16;

    private final LineIndex document;
    private final ButtonCellDescriptor index;

    private final RangeSet lineRanges = RangeSet.createInclusive();
    private final RangeSet scratchRanges = new RangeSet();
    private CaretStyle underlineSet = CaretStyle.NONE;
    /**
     * -1 means no dynamic underline is active. collectUnderlines treats any negative value as
     * inactive.
     */
    private long focusId = -1;
    /**
     * Bumped on every set or clear, even when the values are unchanged, so a holder of an older
     * revision can tell that its spans are stale.
     */
    private long revision;

    private long[] starts = new long[INITIAL_CAPACITY];
    private long[] ends = new long[INITIAL_CAPACITY];
    private NameKey[] underlines = new NameKey[INITIAL_CAPACITY];
    private long[] markers = new long[INITIAL_CAPACITY];
    private int count;
    private long currentStart;
    private long currentEnd;
    private long lastEnd;

    /**
     * Creates a collector backed by one document and index.
     *
     * @param document the document whose length bounds the collected spans
     * @param index the index queried for ranges of the focused identity
     */
    UnderlineCollector(LineIndex document, ButtonCellDescriptor index) {
        this.document = document;
        this.index = index;
    }

    /**
     * Reports the focused identity whose ranges define the dynamic underlines.
     *
     * @return the focused identity, or {@code -1} when no dynamic underline is active
     */
    long getFocusId() {
        return focusId;
    }

    /**
     * Reports the revision that changes when underline state changes.
     *
     * @return the state revision
     */
    long getRevision() {
        return revision;
    }

    /**
     * Begins an underline state for one focused identity and marks collected visible spans stale.
     *
     * @param caretStyle the underline source to query
     * @param focus the stable identity of the focused word
     */
    void setUnderlines(CaretStyle caretStyle, long focus) {
        underlineSet = Objects.requireNonNull(caretStyle, "underlines");
        focusId = focus;
        revision++;
    }

    /** Clears the active underline state and marks any previously collected spans stale. */
    void clear() {
        underlineSet = CaretStyle.NONE;
        focusId = -1;
        revision++;
    }

    /**
     * Returns the text the active underline source reports for an offset.
     *
     * @param start the absolute code point offset
     * @return the text supplied by the underline source
     */
    CharSequence spanText(long start) {
        return underlineSet.textAt(start);
    }

    /**
     * Collects dynamic underlines intersecting an absolute visible offset range.
     *
     * @param start the first visible code point offset
     * @param end the last visible code point offset
     */
    void collectUnderlines(long start, long end) {
        // Reset first so that every early return leaves an empty collection. The arrays keep their
        // size for reuse.
        count = 0;
        if (focusId < 0 || underlineSet == CaretStyle.NONE || !index.contains(focusId)) {
            return;
        }
        long textLength = document.getTextLength();
        // Adding one turns the inclusive visible end into an exclusive bound, so 10..20 is queried
        // as [10, 21). The limit textLength + 1 lets ranges reach offset textLength itself, which
        // addUnderline also keeps.
        index.findRanges(start, end + 1, focusId, textLength + 1, lineRanges);
        int size = lineRanges.size();
        // No range has been processed yet, so any non-negative start passes the start <= lastEnd
        // test.
        lastEnd = -1;
        for (int i = 0; i < size; i++) {
            long rangeStart = lineRanges.startAt(i);
            // Converts the range's exclusive end to the inclusive end that the sink callbacks use.
            long rangeEnd = lineRanges.endAt(i) - 1;
            currentStart = rangeStart;
            currentEnd = rangeEnd;
            underlineSet.forEachUnderline(rangeStart, rangeEnd, this);
            // Set after the callback so that spans the next range reports again, starting at or
            // before this end, are dropped instead of collected twice.
            lastEnd = rangeEnd;
        }
    }

    /**
     * Returns the number of ordered spans in the current collection.
     *
     * @return the current underline count
     */
    int getCount() {
        return count;
    }

    /**
     * Returns the inclusive start of a collected span.
     *
     * @param i the current collection index
     * @return the start offset
     */
    long getStart(int i) {
        // Only indexes below getCount are current; higher slots hold leftovers from earlier
        // collections.
        return starts[i];
    }

    /**
     * Returns the inclusive end of a collected span.
     *
     * @param i the current collection index
     * @return the end offset
     */
    long getEnd(int i) {
        return ends[i];
    }

    /**
     * Returns the underline associated with a collected span.
     *
     * @param i the current collection index
     * @return the underline
     */
    NameKey getUnderline(int i) {
        return underlines[i];
    }

    /**
     * Returns the marker associated with a collected span.
     *
     * @param i the current collection index
     * @return the retained marker
     */
    long getMarker(int i) {
        return markers[i];
    }

    /**
     * Accepts a span reported for the current range when it starts after the previously processed
     * range, splitting it into the indexed ranges of the focused identity.
     *
     * @param start the inclusive span start
     * @param end the inclusive span end
     * @param underline the underline
     * @param marker the retained logical marker
     */
    @Override
    public void accept(long start, long end, NameKey underline, long marker) {
        // Null is rejected before the range checks, so even a span that would be skipped throws.
        NameKey checkedUnderline = Objects.requireNonNull(underline, "underline");
        // A span only has to overlap the current range, not lie inside it. A span starting in an
        // earlier range is skipped.
        if (start < 0 || end < start || start <= lastEnd || start > currentEnd || end < currentStart) {
            return;
        }
        if (end > start) {
            index.findWordRanges(start, end, focusId, scratchRanges);
            int size = scratchRanges.size();
            for (int i = 0; i < size; i++) {
                addUnderline(scratchRanges.startAt(i), scratchRanges.endAt(i), checkedUnderline, marker);
            }
            return;
        }
        // Single-offset span. A negative result means nothing is indexed for the focus there, and
        // no span is added.
        long found = index.findWordAt(start, focusId);
        if (found >= 0) {
            addUnderline(found, found, checkedUnderline, marker);
        }
    }

    /**
     * Appends an underline range after clipping it to the current document length.
     *
     * @param start the requested span start
     * @param end the requested span end
     * @param underline the underline
     * @param marker the retained logical marker
     */
    private void addUnderline(long start, long end, NameKey underline, long marker) {
        // Read on every append rather than once per collection.
        long textLength = document.getTextLength();
        // A start past the end is dropped and the end is clipped, so with length 100 the span
        // 95..120 becomes 95..100.
        if (start > textLength) {
            return;
        }
        appendUnderline(start, Math.min(end, textLength), underline, marker);
    }

    /**
     * Appends one already-validated underline span.
     *
     * @param start the inclusive span start
     * @param end the inclusive span end
     * @param underline the underline
     * @param marker the retained logical marker
     */
    private void appendUnderline(long start, long end, NameKey underline, long marker) {
        // All four arrays grow together so that index i stays aligned across them. Capacity 16
        // becomes 32 on the 17th span.
        if (count == starts.length) {
            int capacity = starts.length * 2;
            starts = Arrays.copyOf(starts, capacity);
            ends = Arrays.copyOf(ends, capacity);
            underlines = Arrays.copyOf(underlines, capacity);
            markers = Arrays.copyOf(markers, capacity);
        }
        starts[count] = start;
        ends[count] = end;
        underlines[count] = underline;
        markers[count] = marker;
        count++;
    }
}
