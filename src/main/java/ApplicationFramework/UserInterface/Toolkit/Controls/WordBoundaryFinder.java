/*
 * Finds grapheme-cluster, word and line boundaries in a RunWriter's text or in a plain char array.
 * Each query copies a window of text around the index into one shared TextBuilder and runs a
 * java.text BreakIterator over it through a shared CharArrayIterator. It maps window offsets back
 * to absolute positions by adding the window start, and calls begin() on the buffer in a finally
 * block. Word moves first find a word start or end inside a line segment, then snap the result to
 * a cluster boundary using a second, separate window. All scratch state belongs to the instance,
 * so one instance serves one query at a time; forNewlineMode makes '\n' the only line break.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBreaks;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import java.text.BreakIterator;
import java.util.Objects;

/**
 * Implements word boundary detection.
 **/
final class WordBoundaryFinder {
    /**
     * Enables context around a range to account for breaking rules for surrounding characters.
     */
    private static final int CONTEXT_MARGIN = 32;

    /**
     * Radius, in chars, of the window that word moves copy on each side of the index;
     * getWordRangeAround starts from it and grows it.
     */
    private static final int SCAN_WINDOW = 128;

    private static final int BREAK_FLAGS = 66;

    private static final int CHUNK_SIZE = 1 << 12;

    private static final int SEGMENT_FLAGS = 8194;

    /**
     * Caps the line scans at 1 << 22 = 4,194,304 chars from the start index.
     */
    private static final long MAX_SCAN_DISTANCE = 1L << 22;

    /**
     * Upper bound for one scan chunk and for the grown word-window radius: 1 << 12 = 4,096 chars.
     */
    private static final int MAX_CHUNK = 1 << 12;

    /**
     * Scratch copy of the text under examination, shared by every query. Each query fills it and
     * calls begin() on it in a finally block, so two queries must not run on one instance at the
     * same time.
     */
    private final TextBuilder charBuffer
        = new TextBuilder(BREAK_FLAGS, SEGMENT_FLAGS);

    /**
     * Single view over a range of charBuffer or of a caller's array, through which both break
     * iterators read; each setText retargets it and reset() clears it.
     */
    private final CharArrayIterator charIterator = new CharArrayIterator();

    /**
     * Fixed at construction; when true, getCharClass treats only '\n' as a line break, which
     * changes segment bounds and both line scans.
     */
    private final boolean newlineOnly;

    /**
     * Created on first use by getCharacterIterator and reused for every cluster query afterwards.
     */
    private BreakIterator charBreakIterator;

    /**
     * Created on first use by findWordWindow or prepareBreakIterator and reused afterwards.
     */
    private BreakIterator wordBreakIterator;

    /**
     * Default finder: line breaks are whatever TextBreaks.lineBreakLength reports.
     */
    WordBoundaryFinder() {
        this(false);
    }

    private WordBoundaryFinder(boolean newlineOnly) {
        super();

        this.newlineOnly = newlineOnly;
    }

    /**
     * Finder for which only '\n' ends a line.
     */
    static WordBoundaryFinder forNewlineMode() {
        return new WordBoundaryFinder(true);
    }

    /**
     * Gets the character cluster boundary before the specified index.
     *
     * @param charIndex The index.
     * @return The adjusted index.
     */
    long getWordStart(RunWriter text, long charIndex) {
        // Each of these cluster queries builds its own 32-char-radius window through
        // computeWordBounds, so each costs one window copy and one break-iterator pass.
        return computeWordBounds(text, charIndex).getBefore();
    }

    /**
     * Gets the character cluster boundary after the specified index.
     *
     * @param charIndex The index.
     * @return The adjusted index.
     */
    long getInnerStart(RunWriter text, long charIndex) {
        return computeWordBounds(text, charIndex).getAfter();
    }

    /**
     * Gets the character cluster boundary at or before the specified index.
     *
     * @param charIndex The index.
     * @return The adjusted index.
     */
    long getInnerEnd(RunWriter text, long charIndex) {
        return computeWordBounds(text, charIndex).getFloor();
    }

    /**
     * Gets the character cluster boundary at or after the specified index.
     *
     * @param charIndex The index.
     * @return The adjusted index.
     */
    long getWordEnd(RunWriter text, long charIndex) {
        return computeWordBounds(text, charIndex).getCeiling();
    }

    // Names the editors use for the cluster queries above; each delegates.
    long previousCluster(RunWriter text, long charIndex) { return getWordStart(text, charIndex); }
    long nextCluster(RunWriter text, long charIndex) { return getInnerStart(text, charIndex); }
    long clusterStartAt(RunWriter text, long charIndex) { return getInnerEnd(text, charIndex); }
    long floorBoundary(RunWriter text, long charIndex) { return getInnerEnd(text, charIndex); }
    long snapBackward(RunWriter text, long charIndex) { return getInnerEnd(text, charIndex); }
    long clusterEndAt(RunWriter text, long charIndex) { return getWordEnd(text, charIndex); }
    long ceilingBoundary(RunWriter text, long charIndex) { return getWordEnd(text, charIndex); }
    long snapForward(RunWriter text, long charIndex) { return getWordEnd(text, charIndex); }

    OffsetPair clusterRangeAt(RunWriter text, long charIndex) {
        TextSpan span = getWordRange(text, charIndex);
        return new OffsetPair(span.start(), span.end());
    }

    OffsetPair wordRangeAt(RunWriter text, long charIndex, boolean includeSpaces) {
        TextSpan span = getWordRangeAround(text, charIndex, includeSpaces);
        return new OffsetPair(span.start(), span.end());
    }

    TextSpan boundaryAt(RunWriter text, long charIndex, boolean includeSpaces) {
        return getWordRangeAround(text, charIndex, includeSpaces);
    }

    long nextWordBoundary(RunWriter text, long charIndex, boolean includeSpaces) {
        return nextWordStart(text, charIndex, includeSpaces);
    }

    long followingBoundary(RunWriter text, long charIndex, boolean includeSpaces) {
        return nextWordEnd(text, charIndex, includeSpaces);
    }

    /** The longest prefix of at most {@code limit} chars that splits no cluster. */
    int prefixLength(char[] text, int length, int limit) { return getWordLength(text, length, limit); }

    /**
     * Both ends come from one computeWordBounds call, so they are taken from the same window and
     * the same iterator pass.
     */
    TextSpan getWordRange(RunWriter text, long charIndex) {
        var wordBounds = this.computeWordBounds(text, charIndex);
        var start = wordBounds.getFloor();
        var end = wordBounds.getCeiling();
        return new TextSpan(start, end);
    }

    /**
     * Array variant: bounds are computed on the caller's array with origin 0, so the floor is
     * already an array index and fits in an int.
     */
    int getWordLength(char[] text, int length, int index) {
        return Math.toIntExact(this.computeBounds(text, length, index).getFloor());
    }

    /**
     * Advances from the index to the start of the next word.
     *
     * @param charIndex      The index from which to advance.
     * @return The adjusted index.
     */
    long nextWordStart(RunWriter text, long charIndex, boolean includeSpaces) {
        try {
            // The window reaches 128 chars each side; the scan returns an offset inside it, which
            // becomes absolute by adding the window start.
            var context = this.buildWindow(text, charIndex, SCAN_WINDOW);
            var offset = this.scanForwardWordStart(
                this.charBuffer.getBuffer(),
                context,
                includeSpaces);

            charIndex = context.getStart() + offset;
        } finally {
            this.charBuffer.begin();
        }

        // The snap runs after the finally because computeWordBounds writes its own window into the
        // same charBuffer, which has to be cleared first.
        return this.getWordEnd(text, charIndex);
    }

    long nextWordEnd(RunWriter text, long charIndex, boolean includeSpaces) {
        try {
            var context = buildWindow(
                text,
                charIndex,
                SCAN_WINDOW);

            var tempBuffer = this.charBuffer.getBuffer();

            var start = context.getOffset();
            var endLimit = context.getLength();
            // With includeSpaces false this segment is the whole window.
            var segment = this.segmentAt(tempBuffer, context, start, includeSpaces);
            var segLimit = segment.getContentEnd();
            var pos = start;

            // At the segment's content end, just before a line break or at the window end, the
            // move jumps over the break to the segment end.
            if (pos == segLimit) {
                pos = segment.getEnd();
            } else {
                // Leading whitespace is skipped, and the next word boundary after it, clipped to
                // the content end, becomes the result; if only spaces remain, pos stays at the
                // content end.
                while (pos < segLimit && isSpace(tempBuffer[pos])) {
                    ++pos;
                }

                if (pos < segLimit) {
                    var iterator = prepareBreakIterator(tempBuffer, segment);
                    var next = iterator.following(pos);
                    pos = next == BreakIterator.DONE
                        ? segLimit
                        : Math.min(next, segLimit);
                }
            }

            // Clamped to the window so the absolute index stays within the copied text.
            pos = Math.min(pos, endLimit);

            charIndex = context.getStart() + pos;
        } finally {
            // The view is reset as well as the buffer, since prepareBreakIterator left it pointing
            // into the buffer.
            this.charIterator.reset();
            this.charBuffer.begin();
        }

        return this.getWordEnd(text, charIndex);
    }

    /**
     * Moves left to a word start through scanForwardWordEnd and snaps the result down with
     * getInnerEnd, outside the try so the buffer is already cleared.
     */
    long previousWordBoundary(RunWriter text, long charIndex, boolean includeSpaces) {
        try {
            var context = this.buildWindow(text, charIndex, SCAN_WINDOW);
            var offset = this.scanForwardWordEnd(
                charBuffer.getBuffer(),
                context,
                includeSpaces);

            charIndex = context.getStart() + offset;
        } finally {
            this.charBuffer.begin();
        }

        return this.getInnerEnd(text, charIndex);
    }

    long previousWordEnd(RunWriter text, long charIndex, boolean includeSpaces) {
        try {
            var context = this.buildWindow(text, charIndex, SCAN_WINDOW);
            var offset = this.scanBackwardWordEnd(
                charBuffer.getBuffer(),
                context,
                includeSpaces);

            charIndex = context.getStart() + offset;
        } finally {
            this.charBuffer.begin();
        }

        return this.getWordEnd(text, charIndex);
    }

    /**
     * Moves left to the previous word start, or to the start of the current line segment, and
     * snaps the window offset with getInnerEnd.
     */
    long previousWordStart(RunWriter text, long charIndex, boolean includeSpaces) {
        try {
            var context = this.buildWindow(text, charIndex, SCAN_WINDOW);
            var offset = this.scanBackwardWordStart(
                charBuffer.getBuffer(),
                context,
                includeSpaces);

            charIndex = context.getStart() + offset;
        } finally {
            this.charBuffer.begin();
        }

        return this.getInnerEnd(text, charIndex);
    }

    /**
     * Retries with a larger window while the found span touches a window edge that has more text
     * beyond it. The radius goes 128, 512, 2,048, then 4,096, where growth stops and the last
     * result is used even if still cut.
     */
    TextSpan getWordRangeAround(RunWriter text, long charIndex, boolean includeSpaces) {
        var radius = SCAN_WINDOW;

        var res = this.findWordWindow(
            text,
            charIndex,
            includeSpaces,
            radius);

        while (res.isTruncated() && radius < MAX_CHUNK) {
            radius = Math.min(MAX_CHUNK, radius * 4);
            res = this.findWordWindow(
                text,
                charIndex,
                includeSpaces,
                radius);
        }

        // start is snapped with getInnerEnd and end with getWordEnd so both fall on cluster
        // boundaries.
        var start = res.getStart();
        var end = res.getEnd();
        start = this.getInnerEnd(text, start);
        end = this.getWordEnd(text, end);

        return new TextSpan(start, end);
    }

    /**
     * Locates the word-iterator span around charIndex inside one window of the given radius and
     * reports whether either end may have been cut off by the window.
     */
    private WordWindow findWordWindow(
        RunWriter text,
        long charIndex,
        boolean includeSpaces,
        int radius) {
        try {
            var context = buildWindow(text, charIndex, radius);
            var tempBuffer = this.charBuffer.getBuffer();

            var start = context.getOffset();
            var segment = segmentAt(tempBuffer, context, start, includeSpaces);
            var segLimit = segment.getStart();
            var segmentEnd = segment.getContentEnd();
            var windowStart = context.getStart();

            // An empty line segment, such as an index sitting on a line break, yields an empty
            // span at the segment start that is not marked truncated.
            if (segmentEnd == segLimit) {
                return new WordWindow(
                    windowStart + segLimit,
                    windowStart + segLimit,
                    false);
            }

            // The probe is clamped to [segment start, content end - 1] so following() has a
            // character to step over; an index at the line's end probes the line's last character.
            var pos = Math.min(start, segmentEnd - 1);
            pos = Math.max(segLimit, pos);

            // Only the segment content is iterated, without its line-break chars, unlike
            // prepareBreakIterator, which includes them.
            this.charIterator.setText(
                tempBuffer,
                segLimit,
                segmentEnd);

            if (this.wordBreakIterator == null) {
                this.wordBreakIterator = BreakIterator.getWordInstance();
            }

            this.wordBreakIterator.setText(this.charIterator);

            // following(pos) gives the first boundary after pos and previous() the one before
            // that, so [j, i) is the word or space run holding pos.
            var i = this.wordBreakIterator.following(pos);
            var j = this.wordBreakIterator.previous();

            var windowEnd = context.getLength();

            // Truncation is flagged when the span touches offset 0 or the window length and the
            // text continues past that edge.
            var startOverflow = j == 0 && context.hasTextBefore();
            var endOverflow = i == windowEnd && context.hasTextAfter();

            return new WordWindow(
                windowStart + j,
                windowStart + i,
                startOverflow || endOverflow);
        } finally {
            this.charIterator.reset();
            this.charBuffer.begin();
        }
    }

    /**
     * Walks char by char: backward until the char before wordStart is a one-char line break,
     * forward until a line break starts. The result is the break-free run around charIndex, as
     * offsets relative to textOffset.
     */
    static TextSpan findWordRange(char[] text, int textOffset, int textLength, int charIndex) {
        Objects.checkFromIndexSize(textOffset, textLength, text.length);
        // charIndex may equal textLength, pointing just past the last char.
        Objects.checkIndex(charIndex, textLength + 1);

        var textMax = textOffset + textLength;

        var wordStart = textOffset + charIndex;

        // Search backwards for a break character
        while (wordStart > textOffset) {
            if (isBreakAt(text, textMax, wordStart)) {
                break;
            }

            --wordStart;
        }

        var wordEnd = textOffset + charIndex;

        // Search forwards for a break character
        while (wordEnd < textMax) {
            if (TextBreaks.lineBreakLength(text, wordEnd, textMax) != 0) {
                break;
            }

            ++wordEnd;
        }

        return new TextSpan(
            wordStart - textOffset,
            wordEnd - textOffset);
    }

    /**
     * Finds the nearest index at or before startIndex that follows a one-char line break. It reads
     * the text backward in chunks of up to 4,096 chars and looks back at most 4,194,304 chars.
     */
    long scanWordStartBackward(RunWriter text, long startIndex) {
        Objects.requireNonNull(text, "text");

        var textLength = text.size();
        Objects.checkIndex(startIndex, textLength + 1);

        var position = startIndex;
        var startLimit = Math.max(
            0L,
            startIndex - MAX_SCAN_DISTANCE);

        // adjustedIndex equal to startLimit marks "not found". A hit is start + charOffset with
        // charOffset > 0, which is above startLimit, so a hit is never mistaken for the marker.
        var adjustedIndex = startLimit;

        try {
            while (position > startLimit && adjustedIndex == startLimit) {
                var start = Math.max(
                    startLimit,
                    position - MAX_CHUNK);

                // Each chunk ends one char past position so the char at position is present for
                // the break test. Example: startIndex 10,000 gives startLimit 0 and a first chunk
                // from 5,904 to 10,001, 4,097 chars long.
                var end = Math.min(
                    textLength,
                    position + 1);

                var len = Math.toIntExact(end - start);

                // begin() is called before each write so every chunk lands in a freshly started
                // buffer.
                this.charBuffer.begin();
                text.write(start, len, this.charBuffer);

                var buf = charBuffer.getBuffer();

                var charOffset = Math.toIntExact(position - start);

                while (charOffset > 0) {
                    if (isBreakBefore(buf, len, charOffset)) {
                        break;
                    }

                    --charOffset;
                }

                // charOffset 0 means this chunk held no break; the next chunk ends where this one
                // began.
                if (charOffset > 0) {
                    adjustedIndex = start + charOffset;
                }

                position = start;
            }
        } finally {
            this.charBuffer.begin();
        }

        // If no break was found within the scan limit, fall back to the
        // cluster boundary at the limit.
        if (adjustedIndex == startLimit && startLimit > 0) {
            return this.getInnerEnd(text, startLimit);
        }

        // When startLimit is 0 and nothing was found, 0, the text start, is returned.
        return adjustedIndex;
    }

    /**
     * Mirror of scanWordStartBackward: finds the first index at or after startIndex where a line
     * break begins (getCharClass non-zero). It reads chunks of up to 4,096 chars, at most
     * 4,194,304 chars ahead, and uses endLimit as the not-found marker.
     */
    long scanWordEndForward(RunWriter text, long startIndex) {
        Objects.requireNonNull(text, "text");

        var textLength = text.size();
        Objects.checkIndex(startIndex, textLength + 1);

        var position = startIndex;
        var endLimit = Math.min(
            textLength,
            startIndex + MAX_SCAN_DISTANCE);

        var adjustedIndex = endLimit;

        try {
            while (position < endLimit && adjustedIndex == endLimit) {
                var end = Math.min(
                    endLimit,
                    position + MAX_CHUNK);

                var len = Math.toIntExact(end - position);

                this.charBuffer.begin();
                text.write(position, len, this.charBuffer);

                var buf = this.charBuffer.getBuffer();

                var charOffset = 0;

                while (charOffset < len) {
                    if (this.getCharClass(buf, charOffset, len) != 0) {
                        break;
                    }

                    ++charOffset;
                }

                // A hit lies below end, which is at most endLimit, so it never equals the marker.
                if (charOffset < len) {
                    adjustedIndex = position + charOffset;
                }

                position = end;
            }
        } finally {
            this.charBuffer.begin();
        }

        // If no break was found within the scan limit, fall back to the
        // cluster boundary at the limit.
        if (adjustedIndex == endLimit && endLimit < textLength) {
            return this.getWordEnd(text, endLimit);
        }

        // When endLimit is the text length, a miss returns the text length.
        return adjustedIndex;
    }

    /** {@link #hitTestLine} over a laid-out run. */
    static int probeIndex(TextLayout layout, int offset, float x) {
        Objects.requireNonNull(layout, "layout");
        // The adapter holds no state; every metric call reads the layout directly.
        TextMetrics metrics = new TextMetrics() {
            @Override public int getLength() { return layout.getLength(); }
            @Override public float getAdvance() { return layout.getWidth(); }
            @Override public float getPosition(int index) { return layout.getX(index); }
            @Override public int getIndexAt(float at) { return layout.getOffsetAt(at); }
            @Override public int getLeadingEdge(int index) { return layout.previousBoundary(index); }
            @Override public int getTrailingEdge(int index) { return layout.nextBoundary(index); }
        };
        return hitTestLine(metrics, offset, x);
    }

    /**
     * Picks the character an x position falls on. It prefers the char just before offset, then the
     * char at offset, and otherwise chooses by which side of offset's position x lies. Example
     * with positions 0, 10, 20, 30 and offset 2: x 15 gives 1, x 25 gives 2, x 35 gives 2 and x -5
     * gives 1.
     */
    static int hitTestLine(TextMetrics metrics, int offset, float x) {
        var i = offset - 1;

        if (i >= 0 && WordBoundaryFinder.isWithinLine(metrics, i, x)) {
            return i;
        }

        if (offset < metrics.getLength()
            && WordBoundaryFinder.isWithinLine(metrics, offset, x)) {
            return offset;
        }

        var xPos = metrics.getPosition(offset);
        var inReverse = x < xPos;

        return inReverse
            && offset > 0
            ? i
            : offset;
    }

    /**
     * Accepts the two edge positions in either order, so right-to-left chars whose start edge lies
     * right of their end edge still match. The range is half-open, so x on the end edge belongs to
     * the next char.
     */
    private static boolean isWithinLine(TextMetrics metrics, int index, float x) {
        var xStart = metrics.getPosition(index);
        var xEnd = metrics.getPosition(index + 1);

        var startBound = Math.min(xStart, xEnd);
        var endBound = Math.max(xStart, xEnd);

        return x >= startBound && x < endBound;
    }

    /**
     * Returns the window offset of the next word start. It looks first within the current line
     * segment. If the index was already at the segment's content end, it then searches each
     * following segment, where a non-space at the segment start counts as a word start. Otherwise
     * it falls back to the window length.
     */
    private int scanForwardWordStart(
        char[] text,
        TextWindow context,
        boolean includeSpaces) {
        var start = context.getOffset();
        var segment = this.segmentAt(text, context, start, includeSpaces);
        var newPos = this.findBreakAfter(text, segment, start, false);

        if (newPos != -1) {
            return newPos;
        }

        // With no word start left in this segment but spaces before its content end, the move
        // stops at the content end instead of crossing the line break.
        var end = segment.getContentEnd();

        if (start != end) {
            return end; // Skip the remaining spaces
        }

        var segLimit = segment.getEnd();
        var limit = context.getLength();

        // Moves past the line break; with includeSpaces false the segment end is the window
        // length, so the loop does not run.
        start = segLimit;

        while (start < limit) {
            segment = this.segmentAt(text, context, start, includeSpaces);
            newPos = this.findBreakAfter(text, segment, start, true);

            if (newPos != -1) {
                return newPos;
            }

            start = segment.getEnd();
        }

        return limit;
    }

    /**
     * Returns the window offset of the previous word start. It searches the current segment first,
     * then walks back over line breaks through earlier segments. A hit in an earlier segment
     * yields that segment's content end, the end of the previous line, not the break found. Window
     * offset 0 ends the walk.
     */
    private int scanForwardWordEnd(
        char[] text,
        TextWindow context,
        boolean includeSpaces) {
        var start = context.getOffset();
        var segment = this.segmentAt(text, context, start, includeSpaces);
        var newPos = this.findBreakBefore(text, segment, start);

        if (newPos != -1) {
            return newPos;
        }

        var segStart = segment.getStart();

        if (segStart == 0) {
            return segStart;
        }

        // stepBack lands just before the break so segmentAt resolves the preceding line. segStart
        // shrinks on every turn, so the loop ends at offset 0 at the latest.
        start = this.stepBack(text, context, segStart);

        while (true) {
            segment = this.segmentAt(text, context, start, includeSpaces);
            newPos = this.findBreakBefore(text, segment, start);

            if (newPos != -1) {
                return segment.getContentEnd();
            }

            segStart = segment.getStart();

            if (segStart == 0) {
                return segStart;
            }

            start = this.stepBack(text, context, segStart);
        }
    }

    private int scanBackwardWordEnd(
        char[] text,
        TextWindow context,
        boolean includeSpaces) {
        var start = context.getOffset();
        var segment = this.segmentAt(text, context, start, includeSpaces);
        var newPos = this.findBreakAfter(text, segment, start, false);

        if (newPos != -1) {
            return newPos;
        }

        var end = segment.getContentEnd();

        if (start == end) {
            newPos = segment.getEnd();
        } else {
            return end; // Skip the remaining spaces
        }

        return newPos;
    }

    /**
     * Finds the previous word start within the current segment. Failing that, an index already at
     * the segment start steps back over the preceding line break; otherwise the result is the
     * segment start.
     */
    private int scanBackwardWordStart(
        char[] text,
        TextWindow context,
        boolean includeSpaces) {
        var start = context.getOffset();
        var segment = this.segmentAt(text, context, start, includeSpaces);
        var newPos = this.findBreakBefore(text, segment, start);

        if (newPos != -1) {
            return newPos;
        }

        var segStart = segment.getStart();

        if (start == segStart) {
            if (segStart > 0) {
                return this.stepBack(text, context, segStart);
            }
        }

        return segStart;
    }

    /**
     * Returns the first word start after position inside the segment, or -1 if none lies before
     * the segment end; positions are buffer indices. Example for segment "ab  cd" (0 to 6) with
     * boundaries 0, 2, 4, 6: position 0 finds 2, sees a space and takes the next boundary, 4.
     * Position 4 finds 6, which is not below the limit, so the result is -1.
     */
    private int findBreakAfter(
        char[] text,
        LineSegment segment,
        int position,
        boolean wasReset) {
        var segLimit = segment.getEnd();

        if (position >= segLimit) {
            return -1;
        }

        // After a jump to a fresh segment, its start counts as a word start if it is not
        // whitespace, since following() only reports boundaries strictly after position.
        if (wasReset
            && position == segment.getStart()
            && !isSpace(text[position])) {
            return position;
        }

        var iterator = this.prepareBreakIterator(text, segment);
        var found = iterator.following(position);

        if (found != BreakIterator.DONE
            && found < segLimit) {
            if (!WordBoundaryFinder.isSpace(text[found])) {
                return found;
            }

            // A boundary on whitespace starts a space run; the next boundary is the word after it.
            found = iterator.next();

            return found == BreakIterator.DONE || found >= segLimit
                ? -1
                : found;
        }

        return -1;
    }

    /**
     * Returns the nearest word start strictly before position, or -1. Example on "ab  cd" with
     * boundaries 0, 2, 4, 6: position 6 is the segment end, so last() then previous() gives 4, a
     * non-space, which is returned. Position 4 gives following 6 and previous 4, equal to
     * position, so previous again gives 2. That is a space, so the boundary before it, 0, is
     * returned.
     */
    private int findBreakBefore(
        char[] text,
        LineSegment segment,
        int position) {
        var iterator = this.prepareBreakIterator(text, segment);
        // At or past the segment end, following() is skipped and the search starts from last().
        var found = position < segment.getEnd()
            ? iterator.following(position)
            : BreakIterator.DONE;

        if (found == BreakIterator.DONE) {
            iterator.last();
        }

        found = iterator.previous();

        // A following() followed by a previous() can land back on the position itself
        if (found == position) {
            found = iterator.previous();
        }

        if (found == BreakIterator.DONE) {
            return -1;
        }

        // A break on whitespace falls back to the boundary before the space run; when there is
        // none, previous() returns BreakIterator.DONE, which equals the -1 not-found value.
        if (!WordBoundaryFinder.isSpace(text[found])) {
            // Found a word break
            return found;
        }

        // Found a space break
        return iterator.previous();
    }

    /**
     * Points the shared word iterator at the whole segment, trailing line break included, and
     * returns it. Any earlier iterator position is lost, so callers finish with one iterator
     * before preparing another.
     */
    private BreakIterator prepareBreakIterator(char[] text, LineSegment segment) {
        var start = segment.getStart();
        var end = segment.getEnd();

        this.charIterator.setText(text, start, end);

        if (this.wordBreakIterator == null) {
            this.wordBreakIterator = BreakIterator.getWordInstance();
        }

        this.wordBreakIterator.setText(this.charIterator);

        return this.wordBreakIterator;
    }

    /**
     * Bounds the line holding position inside the window: it starts after the previous one-char
     * break, its content ends where the next break begins, and it ends past that break. Example in
     * newline mode on "ab\ncd" at position 1: start 0, content end 2, end 3. With includeSpaces
     * false the whole window is one segment, (0, length, length).
     */
    private LineSegment segmentAt(
        char[] text,
        TextWindow context,
        int position,
        boolean includeSpaces) {
        var windowEnd = context.getLength();

        if (!includeSpaces) {
            return new LineSegment(0, windowEnd, windowEnd);
        }

        var segStart = position;
        var segEnd = position;

        while (segStart > 0) {
            if (this.isBreakBefore(text, windowEnd, segStart)) {
                break;
            }

            --segStart;
        }

        // In newline mode getCharClass returns 0 at the window end, so a segment reaching it gets
        // no break length added.
        var breakLen = this.getCharClass(text, segEnd, windowEnd);

        while (segEnd < windowEnd) {
            if (breakLen != 0) {
                break;
            }

            ++segEnd;
            breakLen = this.getCharClass(text, segEnd, windowEnd);
        }

        return new LineSegment(
            segStart,
            segEnd,
            segEnd + breakLen);
    }

    /**
     * True when a line break of exactly one char starts just before index; a longer break there
     * does not count.
     */
    private static boolean isBreakAt(char[] text, int limit, int index) {
        var len = TextBreaks.lineBreakLength(text, index - 1, limit);

        return len == 1;
    }

    /**
     * Same test as isBreakAt but through getCharClass, so newline mode applies.
     */
    private boolean isBreakBefore(char[] text, int limit, int index) {
        var len = this.getCharClass(text, index - 1, limit);

        return len == 1;
    }

    /**
     * Callers read the result as 0 for no break, 1 for a one-char break and 2 for a two-char
     * break.
     */
    private int getCharClass(char[] text, int index, int limit) {
        if (!this.newlineOnly) {
            return TextBreaks.lineBreakLength(text, index, limit);
        }

        // If they only want newlines, the break len is only for
        // a newline and not other line break characters, so test
        // for the newline character only.
        return index < limit && text[index] == '\n'
            ? 1
            : 0;
    }

    /**
     * Returns the index just before the line break that ends at index, so a segment lookup there
     * lands in the preceding line. In newline mode the class is never 2, so this steps back
     * exactly one.
     */
    private int stepBack(char[] text, TextWindow context, int index) {
        var windowEnd = context.getLength();

        var prevPrevCharClass = index - 2 >= 0
            && this.getCharClass(text, index - 2, windowEnd) == 2;

        return prevPrevCharClass
            ? index - 2 // move back over double-char line break
            : index - 1;
    }

    /**
     * Returns whether the character is whitespace, including the next-line character (U+0085).
     *
     * @param c The character.
     * @return The result.
     */
    private static boolean isSpace(char c) {
        return Character.isWhitespace(c) || c == 0x85;
    }

    /**
     * Copies text from position - radius to position + radius, clamped to the text, into
     * charBuffer and describes the copy. If contains() rejects an edge, that edge moves outward by
     * one. Position may equal the text length. Example: position 100, radius 128 and length 1,000
     * give start 0, length 228 and offset 100, with no text before and text after, when both edges
     * are accepted.
     */
    private TextWindow buildWindow(RunWriter text, long position, int radius) {
        Objects.requireNonNull(text, "text");

        var textLength = text.size();
        Objects.checkIndex(position, textLength + 1);

        var windowStart = Math.max(0L, position - radius);

        if (!text.contains(windowStart)) {
            --windowStart;
        }

        var windowEnd = Math.min(textLength, position + radius);

        if (!text.contains(windowEnd)) {
            ++windowEnd;
        }

        var length = Math.toIntExact(windowEnd - windowStart);

        text.write(windowStart, length, this.charBuffer);

        var charOffset = Math.toIntExact(position - windowStart);
        var hasTextBefore = windowStart > 0;
        var hasTextAfter = windowEnd < textLength;

        return new TextWindow(
            windowStart,
            length,
            charOffset,
            hasTextBefore,
            hasTextAfter);
    }

    /**
     * Uses a 32-char window on each side, with the window start as origin so the bounds come back
     * as absolute indices.
     */
    private ClusterBounds computeWordBounds(RunWriter text, long charIndex) {
        try {
            var context = this.buildWindow(text, charIndex, CONTEXT_MARGIN);

            return this.buildWordBounds(
                this.charBuffer.getBuffer(),
                0,
                context.getLength(),
                context.getOffset(),
                context.hasTextBefore(),
                context.hasTextAfter(),
                context.getStart());
        } finally {
            this.charBuffer.begin();
        }
    }

    /**
     * Array variant: clips a window of 32 chars each side to the caller's array. Either edge moves
     * outward if it would split a surrogate pair, and the context flags are set when the window
     * stops short of the array's ends.
     */
    private ClusterBounds computeBounds(char[] text, int length, int charIndex) {
        Objects.requireNonNull(text, "text");
        Objects.checkFromToIndex(0, length, text.length);
        Objects.checkIndex(charIndex, length + 1);

        var start = Math.max(0, charIndex - CONTEXT_MARGIN);

        if (isInsideSurrogatePair(text, length, start)) {
            --start;
        }

        var end = Math.min(length, charIndex + CONTEXT_MARGIN);

        if (isInsideSurrogatePair(text, length, end)) {
            ++end;
        }

        return this.buildWordBounds(
            text,
            start,
            end,
            charIndex,
            start > 0,
            end < length,
            0);
    }

    /**
     * Walks the character break iterator from the window start, finding the last boundary below
     * textIndex, whether textIndex is itself a boundary, and the first boundary above it. The
     * values passed on are previous boundary, floor, ceiling and next boundary. Example on e plus
     * a combining acute accent, then x (boundaries 0, 2, 3): index 1 gives 0, 0, 2, 2, and index 2
     * gives 0, 2, 2, 3.
     */
    private ClusterBounds buildWordBounds(
        char[] textSegment,
        int textStart,
        int textEnd,
        int textIndex,
        boolean hasStartContext,
        boolean hasEndContext,
        long origin) {
        this.charIterator.setText(textSegment, textStart, textEnd);

        try {
            var iterator = this.getCharacterIterator();
            iterator.setText(this.charIterator);

            var wordStartIndex = textStart;
            var startMatched = false;
            var wordEndIndex = textEnd;

            for (var curPos = iterator.first();
                curPos != BreakIterator.DONE;
                curPos = iterator.next()) {
                if (curPos < textIndex) {
                    wordStartIndex = curPos;
                } else if (curPos == textIndex) {
                    startMatched = true;
                } else {
                    wordEndIndex = curPos;
                    break;
                }
            }

            var wordStartCharIndex = startMatched ? textIndex : wordStartIndex;
            var wordEndCharIndex = startMatched ? textIndex : wordEndIndex;

            // When the window was cut at its start and no boundary above the window start was
            // found below textIndex, the previous boundary becomes one char or one surrogate pair
            // before textIndex. An unmatched floor becomes textIndex, or one lower when textIndex
            // splits a surrogate pair.
            if (hasStartContext && wordStartIndex == textStart) {
                // The start was truncated to the beginning of the text,
                // so it may not actually be a valid start.
                wordStartIndex = WordBoundaryFinder.adjustForSurrogateEnd(
                    textSegment,
                    textStart,
                    textIndex);

                if (!startMatched) {
                    wordStartCharIndex =
                        WordBoundaryFinder.isInsideSurrogatePair(
                            textSegment,
                            textEnd,
                            textIndex)
                            ? textIndex - 1
                            : textIndex;
                }
            }

            // Mirror case at the end: the next boundary becomes one char or surrogate pair after
            // textIndex. An unmatched ceiling becomes textIndex, or one higher when textIndex
            // splits a surrogate pair.
            if (hasEndContext && wordEndIndex == textEnd) {
                // The end was truncated to the end of the text,
                // so it may not actually be a valid end.
                wordEndIndex = WordBoundaryFinder.adjustForSurrogateStart(
                    textSegment,
                    textEnd,
                    textIndex);

                if (!startMatched) {
                    wordEndCharIndex =
                        WordBoundaryFinder.isInsideSurrogatePair(
                            textSegment,
                            textEnd,
                            textIndex)
                            ? textIndex + 1
                            : textIndex;
                }
            }

            return new ClusterBounds(
                origin + wordStartIndex,
                origin + wordStartCharIndex,
                origin + wordEndCharIndex,
                origin + wordEndIndex);
        } finally {
            // Only the char view is reset here; the caller clears charBuffer.
            this.charIterator.reset();
        }
    }

    private BreakIterator getCharacterIterator() {
        if (this.charBreakIterator == null) {
            this.charBreakIterator = BreakIterator.getCharacterInstance();
        }

        return this.charBreakIterator;
    }

    /**
     * Steps back one position from the index, over a whole surrogate pair if there is one, but
     * not before the lower limit.
     *
     * @param text       The characters.
     * @param charLength The lower limit.
     * @param index      The char index.
     * @return The adjusted index.
     */
    private static int adjustForSurrogateEnd(char[] text, int charLength, int index) {
        // Example with lower limit 0 and a surrogate pair at 1 and 2: index 3 steps to 2, which
        // holds a low surrogate after a high one, so the result is 1.
        if (index <= charLength) {
            return charLength;
        }

        var endIndex = index - 1; // shift back one position

        if (endIndex > charLength
            && Character.isLowSurrogate(text[endIndex])
            && Character.isHighSurrogate(text[endIndex - 1])) {
            --endIndex; // shift back an additional position to accommodate the surrogate
        }

        return endIndex;
    }

    /**
     * Steps forward one position from the index, over a whole surrogate pair if there is one, but
     * not past the upper limit.
     *
     * @param text       The characters.
     * @param charLength The upper limit.
     * @param index      The char index.
     * @return The adjusted index.
     */
    private static int adjustForSurrogateStart(char[] text, int charLength, int index) {
        // Example with upper limit 5, a high surrogate at 1 and a low one at 2: index 1 gives 3.
        // Any index at or past 5 returns 5.
        if (index >= charLength) {
            return charLength;
        }

        var startIndex = index + 1; // shift forward one position

        if (startIndex < charLength
            && Character.isHighSurrogate(text[index])
            && Character.isLowSurrogate(text[startIndex])) {
            // An additional position forward to accommodate the surrogate
            ++startIndex;
        }

        return startIndex;
    }

    /**
     * True only when index lies strictly inside the range and splits a high/low pair. For example,
     * a high surrogate at 4 and a low one at 5 make index 5 true and indices 4 and 6 false.
     */
    private static boolean isInsideSurrogatePair(char[] text, int charLength, int index) {
        if (index <= 0 || index >= charLength) {
            return false;
        }

        return Character.isHighSurrogate(text[index - 1])
            && Character.isLowSurrogate(text[index]);
    }

}
