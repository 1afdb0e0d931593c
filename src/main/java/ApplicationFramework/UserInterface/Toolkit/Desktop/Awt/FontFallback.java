/*
 * Gives a fallback font to the stretches of text that the primary font cannot display but the
 * fallback font can, producing AttributedStrings for layout. Text is walked in clusters, each a
 * base code point plus trailing marks. A cluster that needs fallback anywhere goes wholly to the
 * fallback font, and adjacent clusters of that kind are merged into one attribute range.
 * Per-code-point coverage answers are memoized in a small direct-mapped cache shared by all calls,
 * so the methods that reach it are synchronized.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Objects;

final class FontFallback {
    private static final String[] LOGICAL_FONT_NAMES = {"Dialog", "DialogInput", "SansSerif", "Serif", "Monospaced"};

    private static final int CACHE_SIZE = 256;
    private final Font primaryFont;
    private final Font fallbackFont;
    /**
     * 256 slots indexed by the low eight bits of the code point; a colliding code point simply
     * overwrites the slot.
     */
    private final long[] coverageCache = new long[CACHE_SIZE];

    FontFallback(Font font, Font fallbackFont) {
        this.primaryFont = Objects.requireNonNull(font, "font");
        this.fallbackFont = Objects.requireNonNull(fallbackFont, "fallbackFont");
    }

    /**
     * Case-insensitive match against the five logical families; a null name matches none.
     */
    static boolean isLogicalFontName(String familyName) {
        for (String logicalFontName : LOGICAL_FONT_NAMES) {
            if (logicalFontName.equalsIgnoreCase(familyName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks code point by code point without clustering, returning true as soon as one needs
     * fallback.
     */
    synchronized boolean containsFallbackChar(char[] chars, int start, int limit) {
        for (int index = start; index < limit; ) {
            int codePoint = Character.codePointAt(chars, index, limit);
            if (needsFallbackFor(codePoint)) {
                return true;
            }
            index += Character.charCount(codePoint);
        }
        return false;
    }

    AttributedString createAttributedString(char[] chars, int start, int limit) {
        // The string holds only chars[start, limit), so applyFallbackFont passes start as the
        // offset that shifts ranges into string positions.
        String text = new String(chars, start, limit - start);
        AttributedString attributedString = new AttributedString(text);
        attributedString.addAttribute(TextAttribute.FONT, primaryFont);
        applyFallbackFont(attributedString, chars, start, limit);
        return attributedString;
    }

    synchronized void applyFallbackFont(AttributedString attributedString, char[] chars, int start, int limit) {
        applyFallbackFontRuns(attributedString, chars, start, limit, start);
    }

    synchronized void applyFallbackFontRuns(
        AttributedString attributedString,
        char[] chars,
        int start,
        int limit,
        int attributeOffset
    ) {
        // runStart marks the first cluster of an open fallback run, or is -1 when none is open.
        // For "aXYb" with start 0, where X and Y need fallback, the run opens at 1 and is closed
        // at b as the range [1, 3).
        int runStart = -1;
        for (int index = start; index < limit; ) {
            int runEnd = scanRunEnd(chars, index, limit);
            boolean fallback = needsFallback(chars, index, runEnd);
            if (fallback && runStart < 0) {
                runStart = index;
            } else if (!fallback && runStart >= 0) {
                // attributeOffset converts array indices into positions in attributedString.
                attributedString.addAttribute(TextAttribute.FONT, fallbackFont, runStart - attributeOffset, index - attributeOffset);
                runStart = -1;
            }
            index = runEnd;
        }
        // Closes a run that reaches the end of the text.
        if (runStart >= 0) {
            attributedString.addAttribute(TextAttribute.FONT, fallbackFont, runStart - attributeOffset, limit - attributeOffset);
        }
    }

    // Returns the end of the cluster starting at start: one code point plus any following marks.
    private static int scanRunEnd(char[] chars, int start, int limit) {
        // The base code point is always taken, even if it is itself a mark, so each call advances
        // by at least one char.
        int index = start + Character.charCount(Character.codePointAt(chars, start, limit));
        for (; index < limit; ) {
            int codePoint = Character.codePointAt(chars, index, limit);
            if (!isCombiningMark(codePoint)) {
                break;
            }
            index += Character.charCount(codePoint);
        }
        return index;
    }

    private boolean needsFallback(char[] chars, int start, int limit) {
        for (int index = start; index < limit; ) {
            int codePoint = Character.codePointAt(chars, index, limit);
            if (needsFallbackFor(codePoint)) {
                return true;
            }
            index += Character.charCount(codePoint);
        }
        return false;
    }

    // Cache entries hold the shifted code point key with the result in the lowest bit.
    private boolean needsFallbackFor(int codePoint) {
        // Example: U+4E2D gives slot 0x2D and key 0x9C5C. Adding 1 before the shift keeps every
        // key nonzero, so a fresh zero slot never matches, not even for code point 0.
        int cacheIndex = codePoint & (CACHE_SIZE - 1);
        long codePointKey = ((long) codePoint + 1L) << 1;
        long cached = coverageCache[cacheIndex];
        if ((cached & ~1L) == codePointKey) {
            return (cached & 1L) != 0L;
        }

        // Characters that neither font can display stay with the primary font.
        boolean needsFallback = !primaryFont.canDisplay(codePoint) && fallbackFont.canDisplay(codePoint);
        coverageCache[cacheIndex] = codePointKey | (needsFallback ? 1L : 0L);
        return needsFallback;
    }

    private static boolean isCombiningMark(int codePoint) {
        int type = Character.getType(codePoint);
        // All three mark categories, plus format characters such as the zero-width joiner, extend
        // the preceding cluster.
        return type == Character.NON_SPACING_MARK
            || type == Character.ENCLOSING_MARK
            || type == Character.COMBINING_SPACING_MARK
            || type == Character.FORMAT;
    }
}
