/*
 * Converts an AWT input-method iterator into committed text plus a styled composition.
 * convertInternal copies the characters into a reused bounded buffer and splits them at the
 * committed count, moving the split forward one char if it would break a surrogate pair. It then
 * scans highlight runs and segment runs, filling per-character style and variant arrays and a
 * boundary array for the uncommitted part. A final walk over those arrays builds the composition
 * runs. Both entry points are synchronized because they share the buffer.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.CompositionBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;

import java.awt.font.TextAttribute;
import java.awt.im.InputMethodHighlight;
import java.text.Annotation;
import java.text.AttributedCharacterIterator;
import java.util.Objects;

final class InputMethodConverter {

    /**
     * Longer events are rejected outright rather than truncated, and the buffer is sized to this
     * limit.
     */
    private static final int MAX_CHARS = 4096;

    private final TextBuilder charBuffer = new TextBuilder(MAX_CHARS);

    synchronized ImeResult convert(AttributedCharacterIterator iterator, int committedCharCount) {
        // Without a caret position, the caret is placed after the last composition character.
        return convertInternal(iterator, committedCharCount, 0, false);
    }

    synchronized ImeResult convertAt(AttributedCharacterIterator iterator, int committedCharCount,
            int caretPosition) {
        return convertInternal(iterator, committedCharCount, caretPosition, true);
    }

    private ImeResult convertInternal(AttributedCharacterIterator iterator,
            int committedCharCount, int caretPosition, boolean hasCaret) {
        // A null iterator is allowed only with zero committed characters, and it yields empty
        // committed text and an empty composition.
        if (iterator == null) {
            if (committedCharCount != 0) {
                throw new IllegalArgumentException(
                        "null input-method text cannot contain committed characters");
            }
            ImmutableText committed = ImmutableText.empty();
            TextComposition composition = TextComposition.empty();
            return new ImeResult(committed, composition);
        }
        int begin = iterator.getBeginIndex();
        int end = iterator.getEndIndex();
        if (begin < 0 || end < begin) {
            throw new IllegalArgumentException("invalid input-method iterator range");
        }
        int length = end - begin;
        if (length > MAX_CHARS) {
            throw new IllegalArgumentException(
                    "input-method event exceeds the bounded character budget");
        }
        if (committedCharCount < 0 || committedCharCount > length) {
            throw new IllegalArgumentException(
                    "invalid committed input-method character count");
        }
        readText(iterator, begin, length);
        char[] chars = charBuffer.getBuffer();
        // For example, "a" followed by a surrogate pair with a committed count of 2 would split
        // the pair, so committedEnd becomes 3 and the whole pair is committed.
        int committedEnd = safeOffset(chars, length, committedCharCount);
        int compositionLength = length - committedEnd;
        int caretLocal = compositionLength;
        if (hasCaret) {
            // caretPosition counts from the start of the composition. It is range-checked against
            // compositionLength and tested for a split surrogate starting at committedEnd.
            caretLocal = alignOffset(chars, compositionLength, caretPosition, committedEnd);
        }
        ImmutableText committed = ImmutableText.ofRange(chars, 0, committedEnd);
        ImmutableText text = ImmutableText.ofRange(chars, committedEnd, compositionLength);
        if (compositionLength == 0) {
            TextComposition composition = TextComposition.empty();
            return new ImeResult(committed, composition);
        }
        HighlightStyle[] runStyles = new HighlightStyle[compositionLength];
        int[] variants = new int[compositionLength];
        // boundaries has one slot for every gap between characters, including both ends. Marking
        // both ends guarantees that the run loop stops exactly at compositionLength.
        boolean[] boundaries = new boolean[compositionLength + 1];
        boolean[] segmentStarts = new boolean[compositionLength + 1];
        boundaries[0] = true;
        boundaries[compositionLength] = true;
        segmentStarts[0] = true;
        // Highlight runs partition the whole text, so every composition index gets a style and a
        // variant here.
        collectHighlights(iterator, begin, end, committedEnd, compositionLength, chars, runStyles,
                variants, boundaries);
        collectSegments(iterator, begin, end, committedEnd, compositionLength, chars, boundaries,
                segmentStarts);
        CompositionBuilder builder = TextComposition.builder(text, caretLocal);
        int run = 0;
        // Each run stretches from one marked boundary to the next and takes the style, variant and
        // segment flag of its first character. With boundaries at 0, 2 and 5 and a length of 5,
        // the runs end at 2 and 5.
        while (run < compositionLength) {
            int runEnd = run + 1;
            while (runEnd < compositionLength && !boundaries[runEnd]) {
                runEnd++;
            }
            builder.addRun(runEnd, runStyles[run], variants[run], segmentStarts[run]);
            run = runEnd;
        }
        TextComposition composition = builder.build();
        return new ImeResult(committed, composition);
    }

    /**
     * Each index is set explicitly and then verified, so an iterator that ignores setIndex is
     * rejected instead of read wrongly.
     */
    private void readText(AttributedCharacterIterator iterator, int begin, int length) {
        charBuffer.begin();
        for (int offset = 0; offset < length; offset++) {
            int index = begin + offset;
            char c = iterator.setIndex(index);
            if (iterator.getIndex() != index) {
                throw new IllegalArgumentException(
                        "input-method iterator did not seek correctly");
            }
            charBuffer.append(c);
        }
    }

    private static void collectHighlights(AttributedCharacterIterator iterator, int begin,
            int end, int committedEnd, int compositionLength, char[] chars, HighlightStyle[] runStyles,
            int[] variants, boolean[] boundaries) {
        int position = begin;
        while (position < end) {
            seek(iterator, position);
            Object value = iterator.getAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT);
            // An Annotation is unwrapped so that the highlight inside it is what gets classified.
            if (value instanceof Annotation annotation) {
                value = annotation.getValue();
            }
            HighlightStyle style = highlightStyle(value);
            int variant = highlightVariation(value);
            // getRunLimit is measured from the current position. checkRunLimit requires it to move
            // forward, which guarantees the loop ends.
            int runEnd = iterator.getRunLimit(TextAttribute.INPUT_METHOD_HIGHLIGHT);
            checkRunLimit(iterator, position, runEnd, begin, end, chars);
            markRange(position - begin, runEnd - begin, committedEnd, compositionLength, style,
                    variant, runStyles, variants, boundaries);
            position = runEnd;
        }
    }

    /**
     * Marks both ends of every segment run as a boundary and as a segment start. The mark at
     * compositionLength is never read by the run loop.
     */
    private static void collectSegments(AttributedCharacterIterator iterator, int begin, int end,
            int committedEnd, int compositionLength, char[] chars, boolean[] boundaries,
            boolean[] segmentStarts) {
        int position = begin;
        while (position < end) {
            seek(iterator, position);
            int runEnd = iterator.getRunLimit(AttributedCharacterIterator.Attribute.INPUT_METHOD_SEGMENT);
            checkRunLimit(iterator, position, runEnd, begin, end, chars);
            markPosition(position - begin, committedEnd, compositionLength, boundaries,
                    segmentStarts);
            markPosition(runEnd - begin, committedEnd, compositionLength, boundaries, segmentStarts);
            position = runEnd;
        }
    }

    private static void markRange(int fromLocal, int toLocal, int committedEnd,
            int compositionLength, HighlightStyle style, int variant, HighlightStyle[] runStyles,
            int[] variants, boolean[] boundaries) {
        // For example, with committedEnd 3, a run covering local 1..5 and a composition length of
        // 4, start is 3 and limit is 5. Composition indices 0 and 1 are styled, and boundaries 0
        // and 2 are set.
        int start = Math.max(fromLocal, committedEnd);
        int limit = Math.min(toLocal, committedEnd + compositionLength);
        if (start >= limit) {
            return;
        }
        int runStart = start - committedEnd;
        int runEnd = limit - committedEnd;
        boundaries[runStart] = true;
        boundaries[runEnd] = true;
        for (int index = runStart; index < runEnd; index++) {
            runStyles[index] = style;
            variants[index] = variant;
        }
    }

    private static void markPosition(int localIndex, int committedEnd, int compositionLength,
            boolean[] boundaries, boolean[] segmentStarts) {
        // Positions inside committed text are ignored, and committedEnd itself maps to boundary 0.
        if (localIndex < committedEnd || localIndex > committedEnd + compositionLength) {
            return;
        }
        int boundary = localIndex - committedEnd;
        boundaries[boundary] = true;
        segmentStarts[boundary] = true;
    }

    private static void seek(AttributedCharacterIterator iterator, int index) {
        iterator.setIndex(index);
        if (iterator.getIndex() != index) {
            throw new IllegalArgumentException(
                    "input-method iterator did not seek correctly");
        }
    }

    private static void checkRunLimit(AttributedCharacterIterator iterator, int position,
            int runEnd, int begin, int end, char[] chars) {
        // Reading the run limit must not move the iterator, or the next seek and attribute read
        // would start from the wrong place.
        if (iterator.getIndex() != position) {
            throw new IllegalArgumentException(
                    "input-method iterator moved while reading attributes");
        }
        if (runEnd <= position || runEnd > end) {
            throw new IllegalArgumentException(
                    "invalid input-method attribute run limit");
        }
        // The run end is checked against the whole text from index 0, so a run edge inside a
        // surrogate pair is rejected.
        if (!isSplitBoundary(chars, 0, end - begin, runEnd - begin)) {
            throw new IllegalArgumentException(
                    "input-method attribute boundary splits a surrogate pair");
        }
    }

    /**
     * A highlight in any state other than raw or converted, a non-highlight value, or null all
     * give ACTIVE_UNKNOWN.
     */
    private static HighlightStyle highlightStyle(Object value) {
        if (value instanceof InputMethodHighlight highlight) {
            int state = highlight.getState();
            boolean selected = highlight.isSelected();
            if (state == InputMethodHighlight.RAW_TEXT) {
                return selected ? HighlightStyle.RAW_SELECTED : HighlightStyle.RAW_UNSELECTED;
            }
            if (state == InputMethodHighlight.CONVERTED_TEXT) {
                return selected ? HighlightStyle.CONVERTED_SELECTED : HighlightStyle.CONVERTED_UNSELECTED;
            }
            return HighlightStyle.ACTIVE_UNKNOWN;
        }
        return HighlightStyle.ACTIVE_UNKNOWN;
    }

    /**
     * Only raw and converted highlights report their variation; every other value gives 0.
     */
    private static int highlightVariation(Object value) {
        if (value instanceof InputMethodHighlight highlight) {
            int state = highlight.getState();
            if (state == InputMethodHighlight.RAW_TEXT
                    || state == InputMethodHighlight.CONVERTED_TEXT) {
                return highlight.getVariation();
            }
            return 0;
        }
        return 0;
    }

    private static int safeOffset(char[] chars, int length, int offset) {
        return alignOffset(chars, length, offset, 0);
    }

    /**
     * Throws when offset lies outside [0, length]. An offset that would split a pair only ever
     * moves forward by one char, never back.
     */
    private static int alignOffset(char[] chars, int length, int offset, int startOffset) {
        Objects.requireNonNull(chars, "text");
        if (offset < 0 || offset > length) {
            throw new IllegalArgumentException(
                    "input-method offset lies outside its text");
        }
        if (isSplitBoundary(chars, startOffset, length, offset)) {
            return offset;
        }
        return offset + 1;
    }

    /**
     * Returns true when cutting at relativeOffset keeps surrogate pairs whole. Both ends always
     * count as valid, and out-of-range offsets return false.
     */
    private static boolean isSplitBoundary(char[] chars, int startOffset, int length, int relativeOffset) {
        if (relativeOffset < 0 || relativeOffset > length) {
            return false;
        }
        if (relativeOffset == 0 || relativeOffset == length) {
            return true;
        }
        char before = chars[startOffset + relativeOffset - 1];
        char after = chars[startOffset + relativeOffset];
        // Only a high surrogate directly followed by a low surrogate blocks the cut, so a lone
        // surrogate still allows it.
        return !Character.isHighSurrogate(before) || !Character.isLowSurrogate(after);
    }
}
