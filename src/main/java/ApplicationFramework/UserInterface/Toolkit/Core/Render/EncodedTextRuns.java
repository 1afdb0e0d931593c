/*
 * Joins two or more consecutive spans, each a UTF-8 byte slice wrapped in an EncodedTextLeaf, into
 * one UTF-16 text source. The constructor builds the leaves and a running sum of their char
 * lengths in runStarts. charAt binary-searches runStarts for the owning leaf and passes it a
 * run-local offset. getChars and regionMatches loop over charAt, so they cross leaf boundaries
 * without special handling.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;

import java.util.Objects;

/** Binary-searchable text composite whose leaves are encoded-byte views. */
final class EncodedTextRuns implements TextSource {
    private final EncodedTextLeaf[] leaves;
    private final int[] runStarts;
    private final int charLength;

    EncodedTextRuns(int[] spanLengths, Utf8Text[] spanRegions,
            int[] spanByteOffsets, int[] spanByteLengths, int first, int count) {
        Objects.requireNonNull(spanLengths, "spanLengths");
        Objects.requireNonNull(spanRegions, "spanRegions");
        Objects.requireNonNull(spanByteOffsets, "spanByteOffsets");
        Objects.requireNonNull(spanByteLengths, "spanByteLengths");
        // count must be at least two, and first .. first + count must fit inside each of the four
        // parallel arrays. Comparing first against length - count avoids overflow.
        if (first < 0 || count <= 1
                || first > spanLengths.length - count
                || first > spanRegions.length - count
                || first > spanByteOffsets.length - count
                || first > spanByteLengths.length - count) {
            throw new IndexOutOfBoundsException("Invalid encoded run range");
        }
        this.leaves = new EncodedTextLeaf[count];
        this.runStarts = new int[count];
        int total = 0;
        for (int k = 0; k < count; k++) {
            final int index = Math.addExact(first, k);
            // runStarts[k] is the sum of the lengths before run k. Example: lengths 3, 4 and 2
            // give starts 0, 3 and 7 and a total of 9.
            runStarts[k] = total;
            final int length = spanLengths[index];
            final Utf8Text region = spanRegions[index];
            final int byteOffset = spanByteOffsets[index];
            final int byteLength = spanByteLengths[index];
            // Each leaf checks its own slice and requires its bytes to decode to exactly
            // spanLengths[index] chars, so an inconsistent span fails construction here.
            leaves[k] = new EncodedTextLeaf(region, byteOffset, byteLength, length);
            // An overflowing total throws ArithmeticException instead of wrapping.
            total = Math.addExact(total, length);
        }
        this.charLength = total;
    }

    @Override public int length() { return charLength; }

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= charLength) {
            throw new IndexOutOfBoundsException("index: " + index);
        }
        // Example: with starts 0, 3 and 7, index 8 resolves to run 2 at offset 1.
        final int run = runIndexFor(index);
        final int offset = index - runStarts[run];
        return leaves[run].charAt(offset);
    }

    @Override
    public void getChars(int sourceOffset, char[] destination,
            int destinationOffset, int count) {
        Objects.requireNonNull(destination, "destination");
        checkRange(sourceOffset, count, charLength, "source");
        checkRange(destinationOffset, count, destination.length, "destination");
        final int end = Math.addExact(sourceOffset, count);
        int out = destinationOffset;
        // Reads one char at a time through charAt, paying one run search per char.
        for (int k = sourceOffset; k < end; k++) destination[out++] = charAt(k);
    }

    @Override
    public boolean regionMatches(int index, int length, char[] candidate,
            int candidateOffset) {
        Objects.requireNonNull(candidate, "candidate");
        checkRange(index, length, charLength, "source");
        checkRange(candidateOffset, length, candidate.length, "candidate");
        for (int k = 0; k < length; k++) {
            if (charAt(index + k) != candidate[candidateOffset + k]) return false;
        }
        return true;
    }

    /**
     * On equal starts the search keeps moving right, so it returns the last run starting at or
     * before index. An empty run that shares its start with the next run is therefore never
     * chosen.
     */
    private int runIndexFor(int index) {
        int low = 0;
        int high = runStarts.length - 1;
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            if (runStarts[mid] <= index) low = mid + 1;
            else high = mid - 1;
        }
        return high;
    }

    private static void checkRange(int start, int count, int limit, String label) {
        // The test is written as start > limit - count so the sum cannot overflow.
        if (start < 0 || count < 0 || start > limit - count) {
            throw new IndexOutOfBoundsException("Invalid " + label + " range");
        }
    }
}
