/*
 * Presents a slice of a Utf8Text byte region as a read-only run of UTF-16 chars without building a
 * String. The constructor checks the slice and then walks it once, one code point at a time,
 * recording a checkpoint pair (char offset, byte offset) every 64 code points. charAt
 * binary-searches the checkpoints and then walks forward at most 64 code points from the nearest
 * one. getChars, regionMatches and decodeInto all read through charAt, so each char read costs one
 * search plus a short walk. All fields are final and set only in the constructor.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;

import java.util.Arrays;
import java.util.Objects;

/** Text leaf backed by validated UTF-8 while preserving UTF-16 logical indexing. */
final class EncodedTextLeaf implements TextSource {
    /**
     * Counts code points, not chars, between checkpoints, so it bounds the forward walk in charAt.
     */
    private static final int CHECKPOINT_INTERVAL = 64;

    private final Utf8Text region;
    private final int byteOffset;
    private final int byteLength;
    private final int charLength;
    /**
     * These are parallel ascending arrays. Entry 0 is always (0, 0) because the arrays start
     * zeroed and filling begins at index 1. Each pair marks a code point boundary, so a walk from
     * it never starts inside a surrogate pair.
     */
    private final int[] checkpointCharOffsets;
    private final int[] checkpointByteOffsets;

    EncodedTextLeaf(Utf8Text region, int byteOffset, int byteLength, int charLength) {
        this.region = Objects.requireNonNull(region, "region");
        final int utf16Length = region.utf16Length(byteOffset, byteLength);
        // A negative count is taken as the region reporting invalid bytes. A count that differs
        // from the caller's charLength is rejected too, so length() always agrees with the bytes.
        if (utf16Length < 0 || utf16Length != charLength) {
            throw new IllegalArgumentException(
                    "encoded text leaf must contain validated UTF-8");
        }
        if (region.containsMaxChar(byteOffset, byteLength)) {
            throw new IllegalArgumentException("encoded text leaf cannot contain U+FFFF");
        }
        this.byteOffset = byteOffset;
        this.byteLength = byteLength;
        this.charLength = charLength;

        // Each checkpoint after the first follows 64 code points, and code points never outnumber
        // chars, so charLength / 64 + 2 slots are enough; copyOf below trims the spare ones.
        // Example: 130 ASCII chars give checkpoints at chars 0, 64 and 128, filling three of four
        // slots.
        int checkpointCapacity = Math.addExact(2, charLength / CHECKPOINT_INTERVAL);
        int[] charOffsets = new int[checkpointCapacity];
        int[] byteOffsets = new int[checkpointCapacity];
        int checkpointIndex = 1;
        int relByte = 0;
        int charsSoFar = 0;
        int inCheckpoint = 0;
        while (relByte < byteLength) {
            // The checkpoint is recorded before the next code point is decoded, and the loop runs
            // only while bytes remain, so a checkpoint never points at the end of the slice.
            if (inCheckpoint == CHECKPOINT_INTERVAL) {
                charOffsets[checkpointIndex] = charsSoFar;
                byteOffsets[checkpointIndex] = relByte;
                checkpointIndex++;
                inCheckpoint = 0;
            }

            final int width = codePointByteLength(relByte);
            final int units = region.utf16Length(
                    Math.addExact(byteOffset, relByte),
                    width);
            relByte = Math.addExact(relByte, width);
            charsSoFar = Math.addExact(charsSoFar, units);
            inCheckpoint++;
        }
        // A mismatch means the per-code-point widths summed to a different count than the
        // whole-slice measurement checked above.
        if (charsSoFar != charLength) {
            throw new IllegalStateException("encoded text checkpoint length changed");
        }
        checkpointCharOffsets = Arrays.copyOf(charOffsets, checkpointIndex);
        checkpointByteOffsets = Arrays.copyOf(byteOffsets, checkpointIndex);
    }

    @Override public int length() { return charLength; }

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= charLength) {
            throw new IndexOutOfBoundsException("index: " + index);
        }
        // This is the last checkpoint at or before index. Entry 0 holds offset 0, so one always
        // exists.
        final int checkpoint = checkpointIndexFor(index);
        int charStart = checkpointCharOffsets[checkpoint];
        int rel = checkpointByteOffsets[checkpoint];
        while (rel < byteLength) {
            final int width = codePointByteLength(rel);
            final int absByte = Math.addExact(byteOffset, rel);
            final int units = region.utf16Length(absByte, width);
            // A surrogate pair gives units of 2, so index - charStart is 0 for the high surrogate
            // and 1 for the low one.
            if (index < charStart + units) {
                return region.charAt(absByte, width, index - charStart);
            }
            rel = Math.addExact(rel, width);
            charStart = Math.addExact(charStart, units);
        }
        throw new IllegalStateException("encoded text checkpoint escaped its leaf");
    }

    @Override
    public void getChars(int sourceOffset, char[] destination,
            int destinationOffset, int count) {
        Objects.requireNonNull(destination, "destination");
        checkRange(sourceOffset, count, charLength, "source");
        checkRange(destinationOffset, count, destination.length, "destination");
        final int end = Math.addExact(sourceOffset, count);
        int out = destinationOffset;
        // Both ranges have already passed checkRange, so a bad range throws before any char is
        // written. Each char still pays for its own checkpoint search and walk.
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

    /** Decodes count chars from the leaf offset into the destination; the same as getChars. */
    void decodeInto(int sourceOffset, char[] destination, int destinationOffset, int count) {
        getChars(sourceOffset, destination, destinationOffset, count);
    }

    /** Returns the byte width of the shortest valid UTF-8 sequence starting at the offset. */
    private int codePointByteLength(int relByte) {
        // Tries widths 1 to 4, capped by the bytes left, and takes the first width the region
        // measures as valid. The constructor already accepted the whole slice, so a valid width is
        // expected here.
        final int min = Math.min(4, byteLength - relByte);
        final int absByte = Math.addExact(byteOffset, relByte);
        for (int n = 1; n <= min; n++) {
            if (region.utf16Length(absByte, n) >= 0) return n;
        }
        throw new IllegalStateException("validated UTF-8 leaf changed while retained");
    }

    private int checkpointIndexFor(int index) {
        int low = 0;
        int high = checkpointCharOffsets.length - 1;
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            if (checkpointCharOffsets[mid] <= index) low = mid + 1;
            else high = mid - 1;
        }
        // high ends on the largest index whose checkpoint offset is at most index.
        return high;
    }

    private static void checkRange(int start, int count, int limit, String label) {
        // The test is written as start > limit - count so that start + count cannot overflow. A
        // zero count at start == limit passes.
        if (start < 0 || count < 0 || start > limit - count) {
            throw new IndexOutOfBoundsException("Invalid " + label + " range");
        }
    }
}
