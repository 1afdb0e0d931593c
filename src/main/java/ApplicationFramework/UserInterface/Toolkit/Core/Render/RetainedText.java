package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;
import java.util.Arrays;
import java.util.Objects;

/**
 * The immutable text arena of a frame. Ranges that were appended as encoded UTF-8 are decoded
 * here and remembered as custom leaves, which line and block commands may not reference.
 */
public final class RetainedText {
    private static final int[] NONE = new int[0];

    private final char[] characters;
    private final int[] leafStarts;
    private final int[] leafEnds;

    private RetainedText(char[] characters, int[] leafStarts, int[] leafEnds) {
        this.characters = characters;
        this.leafStarts = leafStarts;
        this.leafEnds = leafEnds;
    }

    /** A copy of length characters from offset. */
    public static RetainedText ofRange(char[] source, int offset, int length) {
        Objects.requireNonNull(source, "text");
        checkRange(offset, length, source.length, "text");
        return new RetainedText(Arrays.copyOfRange(source, offset, offset + length), NONE, NONE);
    }

    /**
     * A copy of the arena in which each encoded span, held as placeholder characters, is decoded
     * from its UTF-8 run. Span starts are relative to the arena start.
     */
    static RetainedText ofEncodedSpans(char[] source, int offset, int length, int[] spanStarts,
            int[] spanLengths, Utf8Text[] spanRuns, int[] spanByteOffsets, int[] spanByteLengths,
            int spanCount) {
        RetainedText text = ofRange(source, offset, length);
        if (spanCount == 0) return text;
        int[] starts = new int[spanCount];
        int[] ends = new int[spanCount];
        for (int index = 0; index < spanCount; ++index) {
            int start = spanStarts[index], count = spanLengths[index];
            checkRange(start, count, length, "encoded span");
            new EncodedTextLeaf(spanRuns[index], spanByteOffsets[index], spanByteLengths[index], count)
                    .getChars(0, text.characters, start, count);
            starts[index] = start;
            ends[index] = start + count;
        }
        return new RetainedText(text.characters, starts, ends);
    }

    /**
     * A copy of the arena whose hinted ranges were copied from the previous frame's text; the
     * arena already holds those characters, so the hints only need to lie inside both texts.
     */
    static RetainedText withPrevious(char[] source, int offset, int length, RetainedText previous,
            int[] hintSources, int[] hintTargets, int[] hintLengths, int hintCount, boolean measured) {
        Objects.requireNonNull(previous, "previous");
        for (int index = 0; index < hintCount; ++index) {
            checkRange(hintSources[index], hintLengths[index], length, "retained text hint");
            checkRange(hintTargets[index], hintLengths[index], previous.length(), "retained text hint");
        }
        return ofRange(source, offset, length);
    }

    public int length() {
        return characters.length;
    }

    public char charAt(int index) {
        if (index < 0 || index >= characters.length) throw new IndexOutOfBoundsException("index: " + index);
        return characters[index];
    }

    /** Always false: every character of a retained text is present. */
    public boolean hasGaps(int start, int length) {
        checkRange(start, length, characters.length, "text");
        return false;
    }

    /** Whether the range is empty or holds only whitespace. */
    public boolean isBlank(int start, int length) {
        checkRange(start, length, characters.length, "text");
        for (int index = start; index < start + length; ++index) {
            if (!Character.isWhitespace(characters[index])) return false;
        }
        return true;
    }

    /** Always false: encoded spans are decoded when the text is retained. */
    public boolean hasDeferredText() {
        return false;
    }

    /** Whether the range overlaps text that was appended as encoded UTF-8. */
    public boolean rangeHasCustomLeaf(int start, int length) {
        checkRange(start, length, characters.length, "text");
        int end = start + length;
        for (int index = 0; index < leafStarts.length; ++index) {
            if (leafStarts[index] < end && start < leafEnds[index]) return true;
        }
        return false;
    }

    /** Checks that the layout was made for this range of the text. */
    public void layoutTo(TextFlowLayout layout, int start, int length) {
        Objects.requireNonNull(layout, "layout").checkLayout(characters, start, length);
    }

    public void getChars(int start, char[] target, int targetOffset, int length) {
        copyRangeTo(start, target, targetOffset, length);
    }

    public void copyRangeTo(int start, char[] target, int targetOffset, int length) {
        Objects.requireNonNull(target, "target");
        checkRange(start, length, characters.length, "text");
        checkRange(targetOffset, length, target.length, "target");
        System.arraycopy(characters, start, target, targetOffset, length);
    }

    public void copyPlainTo(char[] target, int targetOffset) {
        copyRangeTo(0, target, targetOffset, characters.length);
    }

    public void writeRangeTo(int start, int length, TextSink sink) {
        Objects.requireNonNull(sink, "sink");
        checkRange(start, length, characters.length, "text");
        sink.appendChars(characters, start, length);
    }

    public String substring(int start, int length) {
        checkRange(start, length, characters.length, "text");
        return new String(characters, start, length);
    }

    /** Whether the range equals length characters of the candidate from candidateOffset. */
    public boolean regionMatches(int start, int length, char[] candidate, int candidateOffset,
            int candidateLength) {
        Objects.requireNonNull(candidate, "candidate");
        checkRange(start, length, characters.length, "text");
        checkRange(candidateOffset, candidateLength, candidate.length, "candidate");
        return Arrays.equals(characters, start, start + length, candidate, candidateOffset,
                candidateOffset + candidateLength);
    }

    /** Whether the range equals a range of another retained text. */
    public boolean regionEquals(int start, int length, RetainedText other, int otherStart, int otherLength) {
        return regionMatches(start, length, Objects.requireNonNull(other, "other").characters,
                otherStart, otherLength);
    }

    private static void checkRange(int start, int length, int available, String label) {
        if (start < 0 || length < 0 || start > available - length) {
            throw new IndexOutOfBoundsException("Invalid " + label + " range");
        }
    }
}
