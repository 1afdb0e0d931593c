/*
 * Holds an immutable run of text, either as one private char array or as up to 64 segments, each
 * pointing into a leaf that is a Latin-1 byte array, a char array or a TextSource. withPrevious
 * builds a new entry that reuses ranges of an earlier entry's leaves for hinted matching regions
 * and copies only the remaining gaps into one new leaf; ofEncodedSpans does the same with lazily
 * decoded UTF-8 spans. Both first plan the segment count, then call a private constructor that
 * fills leaves and coords through appendSegment and rechecks the plan. Readers such as charAt,
 * copyRangeTo and substring find a position by binary search over segment starts and then dispatch
 * on the leaf type. When a plan exceeds its limits, withPrevious falls back to ofRange, a flat
 * copy, and ofEncodedSpans returns null.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;
import java.util.Objects;

public final class ChildEntry {
    /**
     * Upper bound on segments in a segmented entry; both segmented constructors reject more, and
     * both planning passes stop early once a plan would exceed it. It also keeps every first-leaf
     * index below 64, so the index fits as a bit in the long mask used by withPrevious.
     */
    static final int MAX_SEGMENTS = 64;

    /**
     * Either the char[] of a flat entry or an Object[] with one leaf per segment. The same leaf
     * object may appear in several segments, and a null gap leaf is never stored because it only
     * arises when there are no gap segments.
     */
    private final Object leaves;
    // For each segment i: coords[2i] is its start in this entry and coords[2i + 1] its offset inside
    // leaves[i]. A flat entry keeps its characters directly and has no coordinates.
    private final int[] coords;
    /**
     * Number of UTF-16 chars in the entry; the last segment's length is derived from it, since
     * segment lengths are not stored.
     */
    private final int length;

    /**
     * Flat entry: the given array becomes the storage without a copy, so ofRange hands it a
     * freshly copied array.
     */
    private ChildEntry(char[] chars) {
        this.leaves = chars;
        this.coords = null;
        this.length = chars.length;
    }

    /**
     * Builds a segmented entry from a plan made by withPrevious. Gap text is copied once into a
     * retained leaf, then gaps and hinted ranges are walked in order: each gap points into the
     * retained leaf at its running stored position, and each hint is split along the previous
     * entry's segment boundaries. segmentCount and storedLength must equal what the planning pass
     * computed, and the final check enforces that.
     */
    private ChildEntry(
        char[] source,
        int sourceOffset,
        int length,
        ChildEntry previous,
        int[] currentOffsets,
        int[] previousOffsets,
        int[] hintLengths,
        int hintCount,
        int storedLength,
        int segmentCount,
        int[] sharedCoords) {
        // Rejects a plan outside 1 to MAX_SEGMENTS before any array is sized from it.
        if (segmentCount <= 0 || segmentCount > MAX_SEGMENTS) {
            throw new IllegalArgumentException("invalid planned segment count");
        }
        this.leaves = new Object[segmentCount];
        // multiplyExact raises ArithmeticException instead of wrapping; with at most 64 segments
        // the array holds at most 128 ints.
        int coordsLength = Math.multiplyExact(segmentCount, 2);
        // Shared coordinates belong to the previous entry; appendSegment only compares against
        // them and never writes, so their size must match the plan exactly.
        boolean reuseCoords = sharedCoords != null;
        if (reuseCoords) {
            if (sharedCoords.length != coordsLength) {
                throw new IllegalStateException("shared text coordinates have the wrong length");
            }
            this.coords = sharedCoords;
        } else {
            this.coords = new int[coordsLength];
        }
        this.length = length;

        // Gap text is gathered before the segment walk so that every gap segment can point into
        // the same leaf object at increasing offsets.
        Object retainedLeaf = createLeafStorage(
            source,
            sourceOffset,
            length,
            currentOffsets,
            hintLengths,
            hintCount,
            storedLength);
        // textPosition is the next char of this entry, gapPosition is the end of the last hint in
        // entry coordinates, and gapStoredPosition is how much of the retained leaf has already
        // been assigned to segments.
        int segmentIndex = 0;
        int textPosition = 0;
        int gapPosition = 0;
        int gapStoredPosition = 0;
        // A flat previous entry holds its chars directly, so each hint maps to one contiguous
        // piece of that array.
        boolean previousFlat = previous.isFlat();
        char[] previousChars = previousFlat ? (char[]) previous.leaves : null;
        Object[] previousLeaves = previousFlat ? null : (Object[]) previous.leaves;

        for (int i = 0; i < hintCount; i++) {
            int currentOffset = currentOffsets[i];
            // Text between the end of the last hint and this hint's start is a gap;
            // uncoveredHintLength already required hints to be sorted and disjoint, so gapLength
            // is never negative.
            int gapLength = currentOffset - gapPosition;
            if (gapLength != 0) {
                segmentIndex = appendSegment(
                    segmentIndex,
                    textPosition,
                    retainedLeaf,
                    gapStoredPosition,
                    reuseCoords);
                gapStoredPosition = Math.addExact(gapStoredPosition, gapLength);
                textPosition = Math.addExact(textPosition, gapLength);
            }

            int previousOffset = previousOffsets[i];
            int hintLength = hintLengths[i];
            int copied = 0;
            int previousPosition = previousOffset;
            // For a segmented previous entry, the binary search finds the segment holding the
            // hint's first char; later pieces of the same hint take the following segments in
            // order.
            int previousSegment = previousFlat ? 0 : previous.segmentIndexOf(previousOffset);
            // Each pass takes at most the rest of the current previous segment. Example: a 10-char
            // hint starting 3 chars into a 5-char segment gives a 2-char piece, then 8 chars
            // continue from the next segment.
            while (copied < hintLength) {
                Object sourceLeaf;
                int sourceLeafOffset;
                int sourceLength;
                if (previousFlat) {
                    sourceLeaf = previousChars;
                    sourceLeafOffset = previousPosition;
                    // The flat case finishes the whole remaining hint in one piece, so the loop
                    // runs once.
                    sourceLength = hintLength - copied;
                } else {
                    int segmentTextOffset = previousPosition - previous.segmentStart(previousSegment);
                    int segmentRemaining = previous.segmentLength(previousSegment) - segmentTextOffset;
                    int segmentOffset = previous.leafOffset(previousSegment);
                    sourceLength = Math.min(segmentRemaining, hintLength - copied);
                    // Turns the distance into the previous segment into an offset inside that
                    // segment's leaf.
                    sourceLeafOffset = Math.addExact(segmentOffset, segmentTextOffset);
                    sourceLeaf = previousLeaves[previousSegment];
                }
                // appendSegment folds this piece into the preceding segment when it continues the
                // same leaf at the adjacent offset, so neighbouring previous segments on one leaf
                // collapse into one.
                segmentIndex = appendSegment(
                    segmentIndex,
                    textPosition,
                    sourceLeaf,
                    sourceLeafOffset,
                    reuseCoords);
                previousPosition = Math.addExact(previousPosition, sourceLength);
                textPosition = Math.addExact(textPosition, sourceLength);
                copied += sourceLength;
                previousSegment++;
            }
            // The next gap begins right after this hint.
            gapPosition = Math.addExact(currentOffset, hintLength);
        }

        // Text after the last hint up to length forms the trailing gap, again stored in the
        // retained leaf.
        int finalGapLength = length - gapPosition;
        if (finalGapLength != 0) {
            segmentIndex = appendSegment(
                segmentIndex,
                textPosition,
                retainedLeaf,
                gapStoredPosition,
                reuseCoords);
            gapStoredPosition = Math.addExact(gapStoredPosition, finalGapLength);
            textPosition = Math.addExact(textPosition, finalGapLength);
        }

        // The planning pass in withPrevious must predict exactly these totals; a mismatch means
        // the two walks disagree about merging or lengths.
        if (segmentIndex != segmentCount || textPosition != length || gapStoredPosition != storedLength) {
            throw new IllegalStateException("retained text plan changed during assembly");
        }
    }

    /**
     * Returns null when there is no gap text, a byte[] holding the gaps when every gap char is at
     * most 0xFF, and a char[] otherwise. Gaps are concatenated in entry order, matching the stored
     * positions the constructor assigns to gap segments.
     */
    private static Object createLeafStorage(
        char[] source,
        int sourceOffset,
        int length,
        int[] currentOffsets,
        int[] hintLengths,
        int hintCount,
        int storedLength) {
        if (storedLength == 0) {
            return null;
        }
        // The scan runs first so the byte array is only allocated when narrowing can succeed.
        if (allGapsLatin1(source, sourceOffset, length, currentOffsets, hintLengths, hintCount)) {
            byte[] bytes = new byte[storedLength];
            // copyLatin1Bytes rechecks each char and reports a length mismatch as false; either
            // way the code then builds char storage instead.
            if (copyLatin1Bytes(
                source,
                sourceOffset,
                length,
                currentOffsets,
                hintLengths,
                hintCount,
                bytes)) {
                return bytes;
            }
        }

        char[] chars = new char[storedLength];
        copyGaps(source, sourceOffset, length, currentOffsets, hintLengths, hintCount, chars);
        return chars;
    }

    /**
     * Walks the same gaps as copyGaps, moving gapPosition past each hint, and tests each gap and
     * the trailing gap for a char above 0xFF.
     */
    private static boolean allGapsLatin1(
        char[] source,
        int sourceOffset,
        int length,
        int[] currentOffsets,
        int[] hintLengths,
        int hintCount) {
        int gapPosition = 0;
        for (int i = 0; i < hintCount; i++) {
            int currentOffset = currentOffsets[i];
            if (!isLatin1Range(
                source,
                Math.addExact(sourceOffset, gapPosition),
                currentOffset - gapPosition)) {
                return false;
            }
            gapPosition = Math.addExact(currentOffset, hintLengths[i]);
        }
        return isLatin1Range(source, Math.addExact(sourceOffset, gapPosition), length - gapPosition);
    }

    /**
     * index is an absolute index into source; an empty range counts as Latin-1.
     */
    private static boolean isLatin1Range(char[] source, int index, int length) {
        int end = Math.addExact(index, length);
        for (int i = index; i < end; i++) {
            if (source[i] > 0xFF) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the gaps into bytes, narrowing each char. Returns false on a char above 0xFF or when
     * the gaps do not fill bytes exactly; in that case bytes may already be partly written.
     */
    private static boolean copyLatin1Bytes(
        char[] source,
        int sourceOffset,
        int length,
        int[] currentOffsets,
        int[] hintLengths,
        int hintCount,
        byte[] bytes) {
        int gapPosition = 0;
        int storedPosition = 0;
        for (int i = 0; i < hintCount; i++) {
            int currentOffset = currentOffsets[i];
            int gapLength = currentOffset - gapPosition;
            if (!copyLatin1(
                source,
                Math.addExact(sourceOffset, gapPosition),
                gapLength,
                bytes,
                storedPosition)) {
                return false;
            }
            storedPosition = Math.addExact(storedPosition, gapLength);
            gapPosition = Math.addExact(currentOffset, hintLengths[i]);
        }
        int finalGapLength = length - gapPosition;
        if (!copyLatin1(
            source,
            Math.addExact(sourceOffset, gapPosition),
            finalGapLength,
            bytes,
            storedPosition)) {
            return false;
        }
        return Math.addExact(storedPosition, finalGapLength) == bytes.length;
    }

    /**
     * Narrows chars in 0 to 0xFF to bytes, so the later & 0xFF on read gives back the same char;
     * stops at the first wider char and returns false.
     */
    private static boolean copyLatin1(
        char[] source,
        int sourceOffset,
        int length,
        byte[] destination,
        int destinationOffset) {
        int sourceEnd = Math.addExact(sourceOffset, length);
        int destinationPosition = destinationOffset;
        for (int i = sourceOffset; i < sourceEnd; i++) {
            char value = source[i];
            if (value > 0xFF) {
                return false;
            }
            // Values above 0x7F become negative bytes here; every reader masks with 0xFF to undo
            // that.
            destination[destinationPosition++] = (byte) value;
        }
        return true;
    }

    /**
     * Char counterpart of copyLatin1Bytes: throws instead of returning false when the gaps do not
     * exactly fill destination.
     */
    private static void copyGaps(
        char[] source,
        int sourceOffset,
        int length,
        int[] currentOffsets,
        int[] hintLengths,
        int hintCount,
        char[] destination) {
        int gapPosition = 0;
        int storedPosition = 0;
        for (int i = 0; i < hintCount; i++) {
            int currentOffset = currentOffsets[i];
            int gapLength = currentOffset - gapPosition;
            System.arraycopy(
                source,
                Math.addExact(sourceOffset, gapPosition),
                destination,
                storedPosition,
                gapLength);
            storedPosition = Math.addExact(storedPosition, gapLength);
            gapPosition = Math.addExact(currentOffset, hintLengths[i]);
        }
        int finalGapLength = length - gapPosition;
        System.arraycopy(
            source,
            Math.addExact(sourceOffset, gapPosition),
            destination,
            storedPosition,
            finalGapLength);
        if (Math.addExact(storedPosition, finalGapLength) != destination.length) {
            throw new IllegalStateException("retained text gap copy changed length");
        }
    }

    /**
     * Always produces a flat entry over a private copy of the range; checkRange rejects negative
     * or out-of-bounds ranges before anything is copied.
     */
    static ChildEntry ofRange(char[] source, int offset, int length) {
        Objects.requireNonNull(source, "source");
        checkRange(offset, length, source.length, "source");
        // offset + length cannot overflow here because checkRange already passed.
        char[] chars = java.util.Arrays.copyOfRange(source, offset, offset + length);
        return new ChildEntry(chars);
    }

    /**
     * Plans an entry that reuses the previous entry's leaves. Hint i maps currentOffsets[i] in
     * this entry (relative to offset) to previousOffsets[i] in previous over hintLengths[i] chars.
     * The planning walk mirrors the constructor's assembly: it counts segments with the same merge
     * rule, adds up retained storage and checks whether previous coordinates can be reused. It
     * returns previous itself for one identical full-length hint, and a flat copy when there are
     * no hints, verification fails, a TextSource leaf is reached, MAX_SEGMENTS is exceeded or too
     * much storage would be retained.
     */
    static ChildEntry withPrevious(
        char[] source,
        int offset,
        int length,
        ChildEntry previous,
        int[] currentOffsets,
        int[] previousOffsets,
        int[] hintLengths,
        int hintCount,
        boolean verified) {
        Objects.requireNonNull(source, "source");
        checkRange(offset, length, source.length, "source");
        ChildEntry previousEntry = Objects.requireNonNull(previous, "previous");
        Objects.requireNonNull(currentOffsets, "currentOffsets");
        Objects.requireNonNull(previousOffsets, "previousOffsets");
        Objects.requireNonNull(hintLengths, "hintLengths");
        // hintCount may be smaller than the arrays; only the first hintCount entries of each are
        // read.
        if (hintCount < 0
            || hintCount > currentOffsets.length
            || hintCount > previousOffsets.length
            || hintCount > hintLengths.length) {
            throw new IndexOutOfBoundsException("Invalid hint count");
        }
        if (hintCount == 0) {
            // With nothing to share, keep the original compact shape and avoid retaining previous records.
            return ofRange(source, offset, length);
        }
        int previousLength = previousEntry.length();
        // Validates the hints (positive, sorted, disjoint, inside both texts) and returns the
        // number of chars outside them, which is the size of the new gap leaf.
        int plannedStoredLength = uncoveredHintLength(
            length,
            previousLength,
            currentOffsets,
            previousOffsets,
            hintLengths,
            hintCount);

        // When verified is true, each hint is compared char by char against source and one
        // mismatch abandons sharing; when false, the hints are taken as given.
        if (verified) {
            for (int i = 0; i < hintCount; i++) {
                // currentOffsets are relative to this entry, so offset is added to index into
                // source.
                int currentOffset = Math.addExact(offset, currentOffsets[i]);
                int previousOffset = previousOffsets[i];
                int hintLength = hintLengths[i];
                if (!previousEntry.regionMatches(
                    previousOffset,
                    hintLength,
                    source,
                    currentOffset,
                    hintLength)) {
                    return ofRange(source, offset, length);
                }
            }
        }

        int firstCurrentOffset = currentOffsets[0];
        int firstPreviousOffset = previousOffsets[0];
        int firstHintLength = hintLengths[0];
        if (hintCount == 1 && firstCurrentOffset == 0 && firstHintLength == length
            && firstPreviousOffset == 0 && firstHintLength == previousLength) {
            // An identical singleton can safely share the already immutable previous entry.
            return previousEntry;
        }

        // Planning state: plannedSegments counts segments; plannedLength starts at the gap storage
        // and adds each distinct previous leaf's full length; previousLeavesSeen marks those
        // leaves by first segment index; lastLeaf and lastLeafOffset describe where the current
        // segment would continue.
        int plannedSegments = 0;
        int plannedLength = plannedStoredLength;
        long previousLeavesSeen = 0L;
        int[] previousCoords = previousEntry.coords;
        // Coordinates can only be shared with a segmented previous entry; matchesShared clears
        // this flag at the first planned segment that differs.
        boolean shareCoords = previousCoords != null;
        int gapPosition = 0;
        int gapStoredPosition = 0;
        int textPosition = 0;
        boolean initialized = false;
        boolean lastWasGap = false;
        Object lastLeaf = null;
        int lastLeafOffset = 0;
        boolean previousFlat = previousEntry.isFlat();
        char[] previousChars = previousFlat ? (char[]) previousEntry.leaves : null;
        Object[] previousLeaves = previousFlat ? null : (Object[]) previousEntry.leaves;

        for (int i = 0; i < hintCount; i++) {
            int gapLength = currentOffsets[i] - gapPosition;
            if (gapLength != 0) {
                // A gap would continue the current segment only if the last segment were a gap
                // ending at this stored position. Hints are non-empty, so a gap always opens the
                // entry or follows a hint, and each gap starts a segment.
                boolean atSegmentStart = !initialized || !lastWasGap || lastLeafOffset != gapStoredPosition;
                if (atSegmentStart) {
                    shareCoords = matchesShared(
                        previousCoords,
                        shareCoords,
                        plannedSegments,
                        textPosition,
                        gapStoredPosition);
                    plannedSegments++;
                }
                // More segments than allowed makes sharing pointless, so the range is copied flat.
                if (plannedSegments > MAX_SEGMENTS) {
                    return ofRange(source, offset, length);
                }
                initialized = true;
                lastWasGap = true;
                // lastLeaf null marks a gap, so the next hint piece can never merge into it.
                lastLeaf = null;
                lastLeafOffset = Math.addExact(gapStoredPosition, gapLength);
                gapStoredPosition = lastLeafOffset;
                textPosition = Math.addExact(textPosition, gapLength);
            }

            int previousOffset = previousOffsets[i];
            int hintLength = hintLengths[i];
            int copied = 0;
            int previousPosition = previousOffset;
            // Same lookup as in the constructor: the segment of previous that holds the hint's
            // first char.
            int previousSegment = previousFlat ? 0 : previousEntry.segmentIndexOf(previousOffset);
            while (copied < hintLength) {
                Object sourceLeaf;
                int sourceLeafOffset;
                int sourceLength;
                int sourceLeafIndex;
                if (previousFlat) {
                    sourceLeaf = previousChars;
                    sourceLeafOffset = previousPosition;
                    sourceLength = hintLength - copied;
                    // A flat previous entry holds a single leaf.
                    sourceLeafIndex = 0;
                } else {
                    int segmentTextOffset = previousPosition - previousEntry.segmentStart(previousSegment);
                    int segmentRemaining = previousEntry.segmentLength(previousSegment) - segmentTextOffset;
                    int segmentOffset = previousEntry.leafOffset(previousSegment);
                    sourceLength = Math.min(segmentRemaining, hintLength - copied);
                    sourceLeafOffset = Math.addExact(segmentOffset, segmentTextOffset);
                    sourceLeaf = previousLeaves[previousSegment];
                    // A TextSource leaf in the previous entry makes this builder give up sharing
                    // and copy the range flat.
                    if (sourceLeaf instanceof TextSource) {
                        return ofRange(source, offset, length);
                    }
                    // Uses the first segment that references this leaf, so a leaf reached through
                    // several segments is counted once in plannedLength.
                    sourceLeafIndex = previousEntry.firstLeafIndex(previousSegment);
                }
                // Example: if segments 2 and 5 of previous hold the same leaf and no earlier
                // segment does, pieces from both map to bit 2 and that leaf's length is added
                // once.
                long leafBit = 1L << sourceLeafIndex;
                if ((previousLeavesSeen & leafBit) == 0L) {
                    previousLeavesSeen |= leafBit;
                    // The whole leaf is counted, not just the piece used, because a reference to
                    // any part keeps the entire leaf reachable.
                    plannedLength = Math.addExact(plannedLength, leafLength(sourceLeaf));
                }
                // Same rule appendSegment uses: a piece starts a new segment unless it continues
                // the last leaf at the next offset. Example: the last piece ended at offset 40 of
                // leaf L and this one begins at 40 of L, so they merge.
                boolean atSegmentStart = !initialized || lastWasGap || lastLeaf != sourceLeaf
                    || lastLeafOffset != sourceLeafOffset;
                if (atSegmentStart) {
                    shareCoords = matchesShared(
                        previousCoords,
                        shareCoords,
                        plannedSegments,
                        textPosition,
                        sourceLeafOffset);
                    plannedSegments++;
                }
                if (plannedSegments > MAX_SEGMENTS) {
                    return ofRange(source, offset, length);
                }
                initialized = true;
                lastWasGap = false;
                lastLeaf = sourceLeaf;
                lastLeafOffset = Math.addExact(sourceLeafOffset, sourceLength);
                previousPosition = Math.addExact(previousPosition, sourceLength);
                textPosition = Math.addExact(textPosition, sourceLength);
                copied += sourceLength;
                previousSegment++;
            }
            gapPosition = Math.addExact(currentOffsets[i], hintLength);
            // After each hint the entry cursor must equal the hint's end, which confirms that gap
            // and piece lengths add up.
            if (textPosition != gapPosition) {
                throw new IllegalStateException("retained text cursor diverged during planning");
            }
        }

        // Trailing gap after the last hint, planned with the same segment rule as inner gaps.
        int finalGapLength = length - gapPosition;
        if (finalGapLength != 0) {
            boolean atSegmentStart = !initialized || !lastWasGap || lastLeafOffset != gapStoredPosition;
            if (atSegmentStart) {
                shareCoords = matchesShared(
                    previousCoords,
                    shareCoords,
                    plannedSegments,
                    textPosition,
                    gapStoredPosition);
                plannedSegments++;
            }
            if (plannedSegments > MAX_SEGMENTS) {
                return ofRange(source, offset, length);
            }
            gapStoredPosition = Math.addExact(gapStoredPosition, finalGapLength);
            textPosition = Math.addExact(textPosition, finalGapLength);
        }

        // Gap chars assigned must equal the size computed by uncoveredHintLength, and the walk
        // must cover the whole entry.
        if (gapStoredPosition != plannedStoredLength || textPosition != length) {
            throw new IllegalStateException("retained text gaps were not planned");
        }
        // Fall back to a flat copy when the retained leaves would hold more than twice the entry's length.
        if (plannedLength > length * 2L) {
            // Example: an entry of 10 chars with 2 gap chars that reuses one 100-char previous
            // leaf plans 102, which is above 20, so the text is copied flat.
            return ofRange(source, offset, length);
        }
        // Reuse also needs the same segment count; matching only a prefix would leave coordinate
        // pairs that do not belong to this entry.
        if (shareCoords && previousCoords.length != Math.multiplyExact(plannedSegments, 2)) {
            shareCoords = false;
        }
        int[] sharedCoords = shareCoords ? previousCoords : null;
        return new ChildEntry(
            source,
            offset,
            length,
            previousEntry,
            currentOffsets,
            previousOffsets,
            hintLengths,
            hintCount,
            plannedStoredLength,
            plannedSegments,
            sharedCoords);
    }

    /**
     * Builds a segmented entry in which span i (encodedOffsets[i], relative to offset, for
     * encodedLengths[i] chars) is read lazily from encodedRegions[i] at the given byte offset and
     * byte length, and the text between spans is copied into one gap leaf. The counting pass
     * mirrors the constructor: each gap is a segment and each run of back-to-back spans is one
     * segment. Returns null when more than MAX_SEGMENTS segments would be needed, so callers must
     * handle null.
     */
    static ChildEntry ofEncodedSpans(
        char[] source,
        int offset,
        int length,
        int[] encodedOffsets,
        int[] encodedLengths,
        Utf8Text[] encodedRegions,
        int[] encodedByteOffsets,
        int[] encodedByteLengths,
        int encodedCount) {
        Objects.requireNonNull(source, "source");
        checkRange(offset, length, source.length, "source");
        Objects.requireNonNull(encodedOffsets, "spanOffsets");
        Objects.requireNonNull(encodedLengths, "spanLengths");
        Objects.requireNonNull(encodedRegions, "spanRegions");
        Objects.requireNonNull(encodedByteOffsets, "spanByteOffsets");
        Objects.requireNonNull(encodedByteLengths, "spanByteLengths");
        // At least one span is required, and the count must fit every parallel array.
        if (encodedCount <= 0
            || encodedCount > encodedOffsets.length
            || encodedCount > encodedLengths.length
            || encodedCount > encodedRegions.length
            || encodedCount > encodedByteOffsets.length
            || encodedCount > encodedByteLengths.length) {
            throw new IndexOutOfBoundsException("Invalid encoded span count");
        }

        // Validates every span and its UTF-8 region and returns the number of gap chars to copy.
        int storedLength = uncoveredLength(
            length,
            encodedOffsets,
            encodedLengths,
            encodedRegions,
            encodedByteOffsets,
            encodedByteLengths,
            encodedCount);
        int segmentCount = 0;
        int currentPosition = 0;
        int storedPosition = 0;
        // inLazyRun is 1 while spans follow each other without a gap; a gap resets it so the next
        // span opens a new segment. Example: with length 8 and spans 0 to 3 and 3 to 5, the count
        // is one lazy segment plus one trailing gap segment, 2 in all.
        int inLazyRun = 0;
        // The extra iteration with i equal to encodedCount handles the trailing gap up to length
        // and then breaks.
        for (int i = 0; i <= encodedCount; i++) {
            int spanStart = i < encodedCount ? encodedOffsets[i] : length;
            int gapLength = spanStart - currentPosition;
            if (gapLength != 0) {
                segmentCount++;
                if (segmentCount > MAX_SEGMENTS) {
                    // Returns null instead of building the entry; no flat fallback is made here.
                    return null;
                }
                storedPosition = Math.addExact(storedPosition, gapLength);
                currentPosition = spanStart;
                inLazyRun = 0;
            }
            if (i == encodedCount) {
                break;
            }
            int spanLength = encodedLengths[i];
            if (inLazyRun == 0) {
                segmentCount++;
                if (segmentCount > MAX_SEGMENTS) {
                    return null;
                }
                inLazyRun = 1;
            }
            currentPosition = Math.addExact(spanStart, spanLength);
        }

        // Counting must agree with uncoveredLength and reach exactly length, or the constructor's
        // checks would fail later.
        if (storedPosition != storedLength || currentPosition != length) {
            throw new IllegalStateException("encoded text gaps were not planned");
        }
        return new ChildEntry(
            source,
            offset,
            length,
            encodedOffsets,
            encodedLengths,
            encodedRegions,
            encodedByteOffsets,
            encodedByteLengths,
            encodedCount,
            storedLength,
            segmentCount);
    }

    /**
     * Assembles the plan from ofEncodedSpans. Gap segments point into the retained gap leaf at
     * running stored offsets, and each maximal run of adjacent spans becomes one lazy leaf read
     * from offset 0. Coordinates are never shared here, so appendSegment always writes them.
     */
    private ChildEntry(
        char[] source,
        int sourceOffset,
        int length,
        int[] encodedOffsets,
        int[] encodedLengths,
        Utf8Text[] encodedRegions,
        int[] encodedByteOffsets,
        int[] encodedByteLengths,
        int encodedCount,
        int storedLength,
        int segmentCount) {
        if (segmentCount <= 0 || segmentCount > MAX_SEGMENTS) {
            throw new IllegalArgumentException("invalid planned segment count");
        }
        this.leaves = new Object[segmentCount];
        this.coords = new int[Math.multiplyExact(segmentCount, 2)];
        this.length = length;

        // Null when spans cover the whole entry; then no gap segment is ever appended.
        Object retainedGapLeaf = createEncodedLeaf(
            source,
            sourceOffset,
            length,
            encodedOffsets,
            encodedLengths,
            encodedCount,
            storedLength);
        int segmentIndex = 0;
        int storedPosition = 0;
        int currentPosition = 0;
        int i = 0;
        while (i < encodedCount) {
            int spanStart = encodedOffsets[i];
            int gapLength = spanStart - currentPosition;
            // A gap before this span becomes one segment in the gap leaf at the current stored
            // position.
            if (gapLength != 0) {
                segmentIndex = appendSegment(
                    segmentIndex,
                    currentPosition,
                    retainedGapLeaf,
                    storedPosition,
                    false);
                storedPosition = Math.addExact(storedPosition, gapLength);
                currentPosition = spanStart;
            }

            int firstSpan = i;
            int lazyLength = 0;
            // Collects spans that each start exactly where the last one ended; the first always
            // qualifies because currentPosition was just set to its start.
            while (i < encodedCount && encodedOffsets[i] == currentPosition) {
                int spanLength = encodedLengths[i];
                currentPosition = Math.addExact(currentPosition, spanLength);
                lazyLength = Math.addExact(lazyLength, spanLength);
                i++;
            }
            int runSpanCount = i - firstSpan;
            // A single span becomes its own leaf; a run of adjacent spans shares one leaf.
            Object lazyLeaf = runSpanCount == 1
                ? new EncodedTextLeaf(
                    encodedRegions[firstSpan],
                    encodedByteOffsets[firstSpan],
                    encodedByteLengths[firstSpan],
                    lazyLength)
                : new EncodedTextRuns(
                    encodedLengths,
                    encodedRegions,
                    encodedByteOffsets,
                    encodedByteLengths,
                    firstSpan,
                    runSpanCount);
            // A lazy leaf is indexed from its own start, so its offset is 0 and the segment begins
            // at the run's first span.
            segmentIndex = appendSegment(segmentIndex, spanStart, lazyLeaf, 0, false);
        }

        // The trailing gap runs from the end of the last span to length.
        int finalGapLength = length - currentPosition;
        if (finalGapLength != 0) {
            segmentIndex = appendSegment(
                segmentIndex,
                currentPosition,
                retainedGapLeaf,
                storedPosition,
                false);
            storedPosition = Math.addExact(storedPosition, finalGapLength);
            currentPosition = length;
        }
        if (segmentIndex != segmentCount || currentPosition != length || storedPosition != storedLength) {
            throw new IllegalStateException("encoded text plan changed during assembly");
        }
    }

    /**
     * Requires spans of positive length that are sorted, disjoint and inside [0, length), with a
     * non-null region whose decoded UTF-16 length equals the span length and for which
     * containsMaxChar is false. Returns length minus the covered chars.
     */
    private static int uncoveredLength(
        int length,
        int[] encodedOffsets,
        int[] encodedLengths,
        Utf8Text[] encodedRegions,
        int[] encodedByteOffsets,
        int[] encodedByteLengths,
        int encodedCount) {
        int coveredLength = 0;
        int previousEnd = 0;
        for (int i = 0; i < encodedCount; i++) {
            int offset = encodedOffsets[i];
            int spanLength = encodedLengths[i];
            if (spanLength <= 0) {
                throw new IllegalArgumentException("encoded span length must be positive");
            }
            // Comparing offset with length - spanLength avoids overflow in offset + spanLength.
            // Example: length 10 and span length 4 allow offsets 0 to 6.
            if (offset < previousEnd || offset > length - spanLength) {
                throw new IllegalArgumentException("encoded span ranges overlap or escape");
            }
            Utf8Text region = Objects.requireNonNull(encodedRegions[i], "encoded span region");
            int byteOffset = encodedByteOffsets[i];
            int byteLength = encodedByteLengths[i];
            // utf16Length decides validity; a negative result or a count that differs from the
            // span length is rejected.
            int encodedTextLength = region.utf16Length(byteOffset, byteLength);
            if (encodedTextLength < 0 || encodedTextLength != spanLength) {
                // Invalid or unexpectedly decoded UTF-8 cannot be retained by this lazy path.
                throw new IllegalArgumentException("encoded span must contain validated UTF-8");
            }
            if (region.containsMaxChar(byteOffset, byteLength)) {
                throw new IllegalArgumentException("encoded span cannot contain U+FFFF");
            }
            coveredLength = Math.addExact(coveredLength, spanLength);
            previousEnd = Math.addExact(offset, spanLength);
        }
        return length - coveredLength;
    }

    /**
     * Same gap storage rule as createLeafStorage, with gaps bounded by the encoded spans: null for
     * no gaps, bytes when every gap char fits in Latin-1, chars otherwise.
     */
    private static Object createEncodedLeaf(
        char[] source,
        int sourceOffset,
        int length,
        int[] encodedOffsets,
        int[] encodedLengths,
        int encodedCount,
        int storedLength) {
        if (storedLength == 0) {
            return null;
        }

        boolean latin1 = true;
        int gapPosition = 0;
        // Stops at the first gap holding a char above 0xFF; the last iteration, with i equal to
        // encodedCount, tests the trailing gap.
        for (int i = 0; i <= encodedCount && latin1; i++) {
            int spanStart = i < encodedCount ? encodedOffsets[i] : length;
            latin1 = isLatin1Range(source, Math.addExact(sourceOffset, gapPosition), spanStart - gapPosition);
            // On the last iteration gapPosition becomes length, which ends the walk.
            gapPosition = i < encodedCount ? Math.addExact(spanStart, encodedLengths[i]) : spanStart;
        }
        if (latin1) {
            byte[] bytes = new byte[storedLength];
            if (copyEncodedBytes(
                source,
                sourceOffset,
                length,
                encodedOffsets,
                encodedLengths,
                encodedCount,
                bytes)) {
                return bytes;
            }
        }

        // Char fallback copies the same gaps in the same order, so stored offsets match the byte
        // layout the constructor expects either way.
        char[] chars = new char[storedLength];
        gapPosition = 0;
        int storedPosition = 0;
        for (int i = 0; i <= encodedCount; i++) {
            int spanStart = i < encodedCount ? encodedOffsets[i] : length;
            int gapLength = spanStart - gapPosition;
            System.arraycopy(
                source,
                Math.addExact(sourceOffset, gapPosition),
                chars,
                storedPosition,
                gapLength);
            storedPosition = Math.addExact(storedPosition, gapLength);
            gapPosition = i < encodedCount ? Math.addExact(spanStart, encodedLengths[i]) : spanStart;
        }
        // A length mismatch means the gap walk and the size from uncoveredLength disagree.
        if (storedPosition != chars.length) {
            throw new IllegalStateException("encoded text gap copy changed length");
        }
        return chars;
    }

    /**
     * Byte counterpart of the char copy above; returns false on a char above 0xFF or when the gaps
     * do not fill destination exactly.
     */
    private static boolean copyEncodedBytes(
        char[] source,
        int sourceOffset,
        int length,
        int[] encodedOffsets,
        int[] encodedLengths,
        int encodedCount,
        byte[] destination) {
        int gapPosition = 0;
        int storedPosition = 0;
        for (int i = 0; i <= encodedCount; i++) {
            int spanStart = i < encodedCount ? encodedOffsets[i] : length;
            int gapLength = spanStart - gapPosition;
            if (!copyLatin1(
                source,
                Math.addExact(sourceOffset, gapPosition),
                gapLength,
                destination,
                storedPosition)) {
                return false;
            }
            storedPosition = Math.addExact(storedPosition, gapLength);
            gapPosition = i < encodedCount ? Math.addExact(spanStart, encodedLengths[i]) : spanStart;
        }
        return storedPosition == destination.length;
    }

    /**
     * Keeps sharing possible only while each planned segment's start and leaf offset equal the
     * previous entry's pair at the same index. Once false it stays false, and a plan with more
     * segments than the previous coordinates also fails.
     */
    private static boolean matchesShared(
        int[] previousCoords,
        boolean shareCoords,
        int segmentIndex,
        int start,
        int offset) {
        if (!shareCoords) {
            return false;
        }
        int coordIndex = Math.multiplyExact(segmentIndex, 2);
        // Guards the read of the pair at coordIndex when the plan has outgrown the previous
        // coordinates.
        if (coordIndex > previousCoords.length - 2) {
            return false;
        }
        return previousCoords[coordIndex] == start && previousCoords[coordIndex + 1] == offset;
    }

    /**
     * Rejects non-positive, unsorted, overlapping or out-of-range hints in this entry and
     * out-of-range hints in the previous entry, then returns length minus the covered chars.
     * Example: length 20 with hints of 5 and 7 chars leaves 8 gap chars.
     */
    private static int uncoveredHintLength(
        int length,
        int previousLength,
        int[] currentOffsets,
        int[] previousOffsets,
        int[] hintLengths,
        int hintCount) {
        int coveredLength = 0;
        int previousEnd = 0;
        for (int i = 0; i < hintCount; i++) {
            int offset = currentOffsets[i];
            int previousOffset = previousOffsets[i];
            int hintLength = hintLengths[i];
            if (hintLength <= 0) {
                throw new IllegalArgumentException("hint length must be positive");
            }
            // Comparing offset with length - hintLength avoids overflow, and comparing it with
            // previousEnd keeps hints in increasing, disjoint order.
            if (offset < previousEnd || offset > length - hintLength) {
                throw new IllegalArgumentException("current hint ranges overlap or escape");
            }
            checkRange(previousOffset, hintLength, previousLength, "previous hint");
            coveredLength = Math.addExact(coveredLength, hintLength);
            previousEnd = Math.addExact(offset, hintLength);
        }
        return length - coveredLength;
    }

    /**
     * Adds a segment at entry position start that reads leaf from leafOffset, or extends the last
     * segment when it holds the same leaf object and the new piece continues it; returns the new
     * segment count. Example: the last segment starts at 0 with offset 5 in leaf L; a piece at
     * start 3 with offset 8 in L gives 5 + 3 = 8, so nothing is added.
     */
    private int appendSegment(
        int segmentCount,
        int start,
        Object leaf,
        int leafOffset,
        boolean shared) {
        // The first segment must start at zero so that segments cover the entry from its first
        // char, which segmentIndexOf relies on.
        if (segmentCount == 0 && start != 0) {
            throw new IllegalStateException("first retained text segment must start at zero");
        }
        Object[] retainedLeaves = (Object[]) leaves;
        if (segmentCount != 0) {
            int previous = segmentCount - 1;
            int previousOffset = Math.addExact(leafOffset(previous), start - segmentStart(previous));
            // Leaves are compared by identity, so equal contents in different arrays never merge.
            if (retainedLeaves[previous] == leaf && previousOffset == leafOffset) {
                return segmentCount;
            }
        }
        // Guards against more segments than the planning pass allotted.
        if (segmentCount >= retainedLeaves.length) {
            throw new IllegalStateException("retained text plan overflowed");
        }
        retainedLeaves[segmentCount] = leaf;
        int coordIndex = Math.multiplyExact(segmentCount, 2);
        // Shared coordinates are also used by the previous entry, so they are only compared here
        // and never overwritten.
        if (shared) {
            if (coords[coordIndex] != start || coords[coordIndex + 1] != leafOffset) {
                throw new IllegalStateException("retained text coordinates changed during assembly");
            }
        } else {
            coords[coordIndex] = start;
            coords[coordIndex + 1] = leafOffset;
        }
        return segmentCount + 1;
    }

    public int length() {
        return length;
    }

    /**
     * Flat entries index directly; segmented ones find the segment by binary search and read from
     * its leaf at the leaf offset plus the distance into the segment.
     */
    public char charAt(int index) {
        int length = length();
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index: " + index);
        }
        if (isFlat()) {
            return ((char[]) leaves)[index];
        }
        int segment = segmentIndexOf(index);
        int leafIndex = Math.addExact(leafOffset(segment), index - segmentStart(segment));
        return leafCharAt(((Object[]) leaves)[segment], leafIndex);
    }

    /**
     * Copies the whole entry; destination needs room for length() chars from destinationOffset on.
     */
    public void copyTo(char[] destination, int destinationOffset) {
        copyRangeTo(0, destination, destinationOffset, length());
    }

    /**
     * Validates both ranges first, then walks segments from the one holding sourceOffset, copying
     * from each the smaller of what is left in it and what is left to copy.
     */
    public void copyRangeTo(
        int sourceOffset,
        char[] destination,
        int destinationOffset,
        int length) {
        Objects.requireNonNull(destination, "destination");
        checkRange(sourceOffset, length, length(), "source");
        checkRange(destinationOffset, length, destination.length, "destination");
        // Returning here skips segmentIndexOf, which would throw for sourceOffset equal to
        // length().
        if (length == 0) {
            return;
        }
        if (isFlat()) {
            System.arraycopy((char[]) leaves, sourceOffset, destination, destinationOffset, length);
            return;
        }
        int segment = segmentIndexOf(sourceOffset);
        int position = sourceOffset;
        int target = destinationOffset;
        int remaining = length;
        Object[] retainedLeaves = (Object[]) leaves;
        while (remaining != 0) {
            int segmentOffset = position - segmentStart(segment);
            int copyLength = Math.min(segmentLength(segment) - segmentOffset, remaining);
            leafCopy(
                retainedLeaves[segment],
                Math.addExact(leafOffset(segment), segmentOffset),
                destination,
                target,
                copyLength);
            position = Math.addExact(position, copyLength);
            target = Math.addExact(target, copyLength);
            remaining -= copyLength;
            segment++;
        }
    }

    /**
     * Appends one char at a time through charAt, so every char costs its own segment search.
     */
    public void writeRangeTo(int offset, int length, TextSink destination) {
        checkRange(offset, length, length(), "source");
        TextSink sink = Objects.requireNonNull(destination, "destination");
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            sink.append(charAt(i));
        }
    }

    /**
     * Ranges inside one byte[] or char[] leaf are converted straight to a String; anything else is
     * first copied into a temporary char array.
     */
    public String substring(int offset, int length) {
        checkRange(offset, length, length(), "text");
        if (isFlat()) {
            char[] chars = (char[]) leaves;
            return new String(chars, offset, length);
        }
        // Skipping the search for an empty range avoids the exception segmentIndexOf raises for
        // offset equal to length(); the empty case ends with an empty String.
        if (length != 0) {
            int segment = segmentIndexOf(offset);
            int leafOffset = offset - segmentStart(segment);
            if (length <= segmentLength(segment) - leafOffset) {
                int start = Math.addExact(leafOffset(segment), leafOffset);
                Object leaf = ((Object[]) leaves)[segment];
                if (leaf instanceof byte[] latin1) {
                    // ISO-8859-1 maps each byte to the char with the same value, which matches
                    // leafCharAt.
                    return new String(latin1, start, length, java.nio.charset.StandardCharsets.ISO_8859_1);
                }
                if (leaf instanceof char[] chars) {
                    return new String(chars, start, length);
                }
            }
        }
        char[] chars = new char[length];
        copyRangeTo(offset, chars, 0, length);
        return new String(chars);
    }

    /**
     * True when any segment holds a TextSource leaf; a flat entry never does.
     */
    public boolean hasCustomLeaf() {
        if (isFlat()) {
            return false;
        }
        for (Object leaf : (Object[]) leaves) {
            if (leaf instanceof TextSource) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the segments the range touches; empty ranges and flat entries report false.
     */
    public boolean rangeHasCustomLeaf(int offset, int length) {
        checkRange(offset, length, length(), "text");
        if (length == 0 || isFlat()) {
            return false;
        }
        int segment = segmentIndexOf(offset);
        int position = offset;
        int remaining = length;
        Object[] retainedLeaves = (Object[]) leaves;
        while (remaining != 0) {
            if (retainedLeaves[segment] instanceof TextSource) {
                return true;
            }
            int segmentOffset = position - segmentStart(segment);
            int copyLength = Math.min(segmentLength(segment) - segmentOffset, remaining);
            position = Math.addExact(position, copyLength);
            remaining -= copyLength;
            segment++;
        }
        return false;
    }

    /**
     * True as soon as a touched segment holds a non-TextSource leaf; a non-empty range of a flat
     * entry counts as plain.
     */
    public boolean rangeHasPlainLeaf(int offset, int length) {
        checkRange(offset, length, length(), "text");
        if (length == 0) {
            return false;
        }
        if (isFlat()) {
            return true;
        }
        int segment = segmentIndexOf(offset);
        int position = offset;
        int remaining = length;
        Object[] retainedLeaves = (Object[]) leaves;
        while (remaining != 0) {
            if (!(retainedLeaves[segment] instanceof TextSource)) {
                return true;
            }
            int segmentOffset = position - segmentStart(segment);
            int copyLength = Math.min(segmentLength(segment) - segmentOffset, remaining);
            position = Math.addExact(position, copyLength);
            remaining -= copyLength;
            segment++;
        }
        return false;
    }

    /**
     * Copies the entry into destination at offset, writing only segments whose leaf is not a
     * TextSource; positions covered by such leaves keep whatever destination already held.
     */
    public void copyPlainTo(char[] destination, int offset) {
        Objects.requireNonNull(destination, "destination");
        int length = length();
        checkRange(offset, length, destination.length, "destination");
        if (isFlat()) {
            System.arraycopy((char[]) leaves, 0, destination, offset, length);
            return;
        }
        Object[] retainedLeaves = (Object[]) leaves;
        int segmentCount = retainedLeaves.length;
        for (int segment = 0; segment < segmentCount; segment++) {
            Object leaf = retainedLeaves[segment];
            // Custom text leaves are skipped; only plain leaves are copied.
            if (!(leaf instanceof TextSource)) {
                int sourceOffset = segmentStart(segment);
                int copyLength = segmentLength(segment);
                leafCopy(
                    leaf,
                    leafOffset(segment),
                    destination,
                    Math.addExact(offset, sourceOffset),
                    copyLength);
            }
        }
    }

    /**
     * An empty range counts as blank; each UTF-16 char is tested with Character.isWhitespace.
     */
    public boolean isBlank(int offset, int length) {
        checkRange(offset, length, length(), "text");
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            if (!Character.isWhitespace(charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Different lengths are unequal without comparing chars. Two flat entries use Arrays.mismatch,
     * which returns -1 for equal ranges; any other pair is compared char by char through charAt.
     */
    public boolean regionEquals(
        int leftOffset,
        int length,
        ChildEntry rightEntry,
        int rightOffset,
        int rightLength) {
        checkRange(leftOffset, length, length(), "text");
        ChildEntry right = Objects.requireNonNull(rightEntry, "other");
        checkRange(rightOffset, rightLength, right.length(), "other");
        if (length != rightLength) {
            return false;
        }
        if (isFlat() && right.isFlat()) {
            return java.util.Arrays.mismatch(
                (char[]) leaves,
                leftOffset,
                leftOffset + length,
                (char[]) right.leaves,
                rightOffset,
                rightOffset + rightLength) < 0;
        }
        for (int i = 0; i < length; i++) {
            if (charAt(leftOffset + i) != right.charAt(rightOffset + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares a range of this entry with chars of source; withPrevious uses it to verify hints.
     * Segmented entries are compared segment by segment against consecutive stretches of source.
     */
    boolean regionMatches(
        int leftOffset,
        int length,
        char[] source,
        int sourceOffset,
        int sourceLength) {
        checkRange(leftOffset, length, length(), "text");
        Objects.requireNonNull(source, "candidate");
        checkRange(sourceOffset, sourceLength, source.length, "candidate");
        if (length != sourceLength) {
            return false;
        }
        // Empty ranges match; returning here also keeps segmentIndexOf from seeing an offset equal
        // to length().
        if (length == 0) {
            return true;
        }
        if (isFlat()) {
            return java.util.Arrays.mismatch(
                (char[]) leaves,
                leftOffset,
                leftOffset + length,
                source,
                sourceOffset,
                sourceOffset + sourceLength) < 0;
        }
        int segment = segmentIndexOf(leftOffset);
        int position = leftOffset;
        int target = sourceOffset;
        int remaining = length;
        Object[] retainedLeaves = (Object[]) leaves;
        while (remaining != 0) {
            int segmentOffset = position - segmentStart(segment);
            int copyLength = Math.min(segmentLength(segment) - segmentOffset, remaining);
            if (!leafRegionEquals(
                retainedLeaves[segment],
                Math.addExact(leafOffset(segment), segmentOffset),
                copyLength,
                source,
                target)) {
                return false;
            }
            position = Math.addExact(position, copyLength);
            target = Math.addExact(target, copyLength);
            remaining -= copyLength;
            segment++;
        }
        return true;
    }

    /**
     * Hands layout.checkLayout a contiguous array: the flat array, or a single byte[] or char[]
     * leaf when the range fits in one segment.
     */
    void layoutTo(TextFlowLayout layout, int offset, int length) {
        Objects.requireNonNull(layout, "layout");
        checkRange(offset, length, length(), "text");
        if (isFlat()) {
            layout.checkLayout((char[]) leaves, offset, length);
            return;
        }
        // A zero-length range on a segmented entry skips the search and reaches the buffer path
        // with an empty array.
        if (length != 0) {
            int segment = segmentIndexOf(offset);
            int segmentOffset = offset - segmentStart(segment);
            if (length <= segmentLength(segment) - segmentOffset) {
                int start = Math.addExact(leafOffset(segment), segmentOffset);
                Object leaf = ((Object[]) leaves)[segment];
                if (leaf instanceof byte[] latin1) {
                    layout.checkLayout(latin1, start, length);
                    return;
                }
                if (leaf instanceof char[] chars) {
                    layout.checkLayout(chars, start, length);
                    return;
                }
            }
        }
        // Text spanning several segments or held by a custom leaf is copied into one buffer first.
        char[] buffer = new char[length];
        copyRangeTo(offset, buffer, 0, length);
        layout.checkLayout(buffer, 0, length);
    }

    /**
     * Counts segments, so a leaf used by several segments is counted once per segment; a flat
     * entry counts as 1.
     */
    int leafCount() {
        return isFlat() ? 1 : ((Object[]) leaves).length;
    }

    /**
     * Adds leafLength for each distinct leaf object, compared by identity with a quadratic scan
     * bounded by MAX_SEGMENTS. The units are array elements or TextSource length; a flat entry
     * reports its char count.
     */
    long storageBytes() {
        if (isFlat()) {
            return ((char[]) leaves).length;
        }
        long bytes = 0L;
        Object[] retainedLeaves = (Object[]) leaves;
        for (int i = 0; i < retainedLeaves.length; i++) {
            Object leaf = retainedLeaves[i];
            boolean repeated = false;
            for (int j = 0; j < i; j++) {
                if (retainedLeaves[j] == leaf) {
                    repeated = true;
                    break;
                }
            }
            if (!repeated) {
                bytes += leafLength(leaf);
            }
        }
        return bytes;
    }

    /**
     * True when any leaf of this entry is the very same object as a leaf of other; equal contents
     * in separate arrays do not count.
     */
    boolean sharesStorageWith(ChildEntry other) {
        if (other == null) {
            return false;
        }
        if (isFlat()) {
            return other.ownsLeaf((char[]) leaves);
        }
        for (Object leaf : (Object[]) leaves) {
            if (other.ownsLeaf(leaf)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity test against this entry's flat array or any of its segment leaves.
     */
    private boolean ownsLeaf(Object expected) {
        if (isFlat()) {
            return (char[]) leaves == expected;
        }
        for (Object leaf : (Object[]) leaves) {
            if (leaf == expected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowest segment index whose leaf is the same object as this segment's, or segment
     * itself; the result stays below MAX_SEGMENTS, so withPrevious can use it as a bit position.
     */
    private int firstLeafIndex(int segment) {
        Object[] retainedLeaves = (Object[]) leaves;
        Object expected = retainedLeaves[segment];
        for (int i = 0; i < segment; i++) {
            if (retainedLeaves[i] == expected) {
                return i;
            }
        }
        return segment;
    }

    /**
     * Length in the leaf's own units: bytes, chars, or TextSource length. Any other leaf type is
     * an internal error.
     */
    private static int leafLength(Object leaf) {
        if (leaf instanceof byte[] latin1) {
            return latin1.length;
        }
        if (leaf instanceof char[] chars) {
            return chars.length;
        }
        if (leaf instanceof TextSource source) {
            return source.length();
        }
        throw new IllegalStateException("unknown retained text leaf");
    }

    private static char leafCharAt(Object leaf, int index) {
        if (leaf instanceof byte[] latin1) {
            // Masking with 0xFF turns the signed byte back into 0 to 255, undoing the narrowing
            // done in copyLatin1.
            return (char) (latin1[index] & 0xFF);
        }
        if (leaf instanceof char[] chars) {
            return chars[index];
        }
        if (leaf instanceof TextSource source) {
            return source.charAt(index);
        }
        throw new IllegalStateException("unknown retained text leaf");
    }

    /**
     * Copies length chars from the leaf at sourceOffset, widening Latin-1 bytes and delegating to
     * TextSource.getChars for custom leaves.
     */
    private static void leafCopy(
        Object leaf,
        int sourceOffset,
        char[] destination,
        int destinationOffset,
        int length) {
        if (leaf instanceof byte[] latin1) {
            int sourceEnd = Math.addExact(sourceOffset, length);
            int target = destinationOffset;
            for (int i = sourceOffset; i < sourceEnd; i++) {
                destination[target++] = (char) (latin1[i] & 0xFF);
            }
            return;
        }
        if (leaf instanceof char[] chars) {
            System.arraycopy(chars, sourceOffset, destination, destinationOffset, length);
            return;
        }
        if (leaf instanceof TextSource source) {
            source.getChars(sourceOffset, destination, destinationOffset, length);
            return;
        }
        throw new IllegalStateException("unknown retained text leaf");
    }

    /**
     * Compares length chars of the leaf from leafOffset with text from textOffset, using the same
     * per-type dispatch as leafCopy.
     */
    private static boolean leafRegionEquals(
        Object leaf,
        int leafOffset,
        int length,
        char[] text,
        int textOffset) {
        if (leaf instanceof byte[] latin1) {
            int end = Math.addExact(leafOffset, length);
            int candidate = textOffset;
            for (int i = leafOffset; i < end; i++) {
                if ((char) (latin1[i] & 0xFF) != text[candidate++]) {
                    return false;
                }
            }
            return true;
        }
        if (leaf instanceof char[] chars) {
            return java.util.Arrays.mismatch(
                chars,
                leafOffset,
                Math.addExact(leafOffset, length),
                text,
                textOffset,
                Math.addExact(textOffset, length)) < 0;
        }
        if (leaf instanceof TextSource source) {
            return source.regionMatches(leafOffset, length, text, textOffset);
        }
        throw new IllegalStateException("unknown retained text leaf");
    }

    /**
     * Only the flat constructor leaves coords null, so this test tells the two shapes apart.
     */
    private boolean isFlat() {
        return coords == null;
    }

    /**
     * Valid only for segmented entries, since a flat entry has no coordinates.
     */
    private int leafOffset(int segment) {
        return coords[Math.multiplyExact(segment, 2) + 1];
    }

    private int segmentStart(int segment) {
        return coords[Math.multiplyExact(segment, 2)];
    }

    /**
     * Each segment runs to the next segment's start, and the last one runs to length().
     */
    private int segmentLength(int segment) {
        int start = segmentStart(segment);
        int next = segment + 1;
        return next < ((Object[]) leaves).length ? segmentStart(next) - start : length() - start;
    }

    /**
     * Binary search over segment starts; this works because appendSegment adds segments from 0 in
     * increasing start order with no holes. Example: starts 0, 4 and 9 with length 12; index 9 is
     * not below end 9 of segment 1, so the search moves right and finds segment 2.
     */
    private int segmentIndexOf(int index) {
        int low = 0;
        int high = ((Object[]) leaves).length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int start = segmentStart(mid);
            int end = Math.addExact(start, segmentLength(mid));
            if (index < start) {
                high = mid - 1;
            } else if (index < end) {
                return mid;
            } else {
                low = mid + 1;
            }
        }
        // Present only when an internal invariant has already been broken.
        throw new IndexOutOfBoundsException("position: " + index);
    }

    /**
     * Comparing offset with total - length avoids computing offset + length, which could overflow.
     * Example: offset 5, length 3 and total 7 fail because 5 > 4.
     */
    private static void checkRange(int offset, int length, int total, String name) {
        if (offset < 0 || length < 0 || offset > total - length) {
            throw new IndexOutOfBoundsException("Invalid " + name + " range");
        }
    }
}
