/*
 * Measures and lays out text with Java2D for the TextMeasurer2 contract: rounded-up widths, line
 * heights, baselines, single-line metrics, and wrapped multi-line blocks. Each call first turns
 * its Font2 into a cached FontEntry holding the primary AWT font, an optional fallback and, where
 * present, a run-width cache, and these lookups run under this engine's lock. Block layout splits
 * text at hard breaks from TextBreaks and wraps each paragraph with LineBreakMeasurer. It fixes
 * breaks at grapheme clusters and, for fonts with layout attributes, against shaped widths, then
 * stacks the lines in a RunBuffer whose stamp is the running vertical offset.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutAttributeRun;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutAttributes;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutReplacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBreaks;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.Bidi;
import java.text.BreakIterator;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.Map;

public final class TextLayoutEngine implements TextMeasurer2 {
    /**
     * Number of font entries kept when no limit is given; both public constructors pass it.
     */
    public static final int DEFAULT_CACHE_SIZE = 32;

    static final char[] METRIC_SAMPLE_CHARS = {
        'M', // Uppercase letter
        'g', // Lowercase letter with descender
    };

    private static final int DEFAULT_CACHE_CAPACITY = DEFAULT_CACHE_SIZE;
    /**
     * Chars at or above this value, the start of the combining diacritical marks block, make a
     * wrap point subject to the grapheme-cluster check.
     */
    private static final int COMBINING_MARK_START = 0x0300;
    /**
     * Shared result for zero-length ranges, returned without building a TextLayout.
     */
    private static final TextMetrics EMPTY_RESULT = new EmptyTextMetrics();
    /**
     * Extra chars allowed beyond twice the provisional line length when findLineBreak looks for a
     * later break.
     */
    private static final int LAYOUT_SLACK = 4;
    private final FontRenderContext fontRenderContext;
    /**
     * Keyed by Font2 and filled lazily by resolveFontEntry, whose callers all hold this engine's
     * lock.
     */
    private final Map<Font2, FontEntry> fontCache;

    public TextLayoutEngine() {
        // Identity transform, with antialiasing and fractional metrics both enabled.
        this(new FontRenderContext(null, true, true), DEFAULT_CACHE_SIZE);
    }

    public TextLayoutEngine(FontRenderContext context) {
        this(context, DEFAULT_CACHE_SIZE);
    }

    TextLayoutEngine(FontRenderContext context, int maximumCachedFontCount) {
        // Font configuration setup runs first, even when the arguments are then rejected.
        FontConfigSetup.initialize();
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (maximumCachedFontCount <= 0) {
            throw new IllegalArgumentException(
                    "maximumCachedFontCount must be positive");
        }
        this.fontRenderContext = context;
        this.fontCache = new EntryCache(this, 16, 0.75f, true, maximumCachedFontCount);
    }

    /**
     * Advance of chars[offset, offset+length) rounded up to an int. Text that needs the fallback
     * font is measured as a mixed-font TextLayout. Other text uses the primary font's string
     * bounds, cached per font when the entry has a run cache.
     */
    @Override
    public int measureWidth(Font2 spec, char[] chars, int offset, int length) {
        checkTextRange(spec, chars, offset, length);
        if (length == 0) {
            return 0;
        }
        FontEntry entry = fontEntry(spec);
        Font font = entry.font();
        FontFallback fontFallback = entry.fallback();
        int end = offset + length;
        // The run cache is keyed only by the chars, so mixed-font text bypasses it.
        if (fontFallback != null && fontFallback.containsFallbackChar(chars, offset, end)) {
            TextLayout layout = createStyledLayout(chars, offset, end, fontFallback);
            return ceilToInt(layout.getAdvance());
        }
        TextRunCache runCache = entry.runCache();
        if (runCache == null) {
            Rectangle2D bounds = font.getStringBounds(chars, offset, end, fontRenderContext);
            return ceilToInt(bounds.getWidth());
        }
        // The hash is computed once and shared by the lookup and the store that follows a miss.
        int hash = TextRunCache.hash(chars, offset, length);
        int width = runCache.lookupValue(hash, chars, offset, length);
        // -1 from lookupValue signals a miss.
        if (width != -1) {
            return width;
        }
        Rectangle2D bounds = font.getStringBounds(chars, offset, end, fontRenderContext);
        width = ceilToInt(bounds.getWidth());
        runCache.storeValue(hash, chars, offset, length, width);
        return width;
    }

    /**
     * Width of the widest line when the range is split only at hard breaks, with no wrapping.
     * Empty lines add nothing, and an empty range returns 0.
     */
    @Override
    public int measureLineBreak(Font2 spec, char[] text, int offset, int length) {
        checkTextRange(spec, text, offset, length);
        // Unpaired surrogates are rejected before any measuring.
        checkUtf16(text, offset, length);
        int end = Math.addExact(offset, length);
        int position = offset;
        int maximumWidth = 0;
        while (position < end) {
            int lineEnd = TextBreaks.findLineBreak(text, position, end);
            int lineLength = lineEnd - position;
            if (lineLength != 0) {
                // Each line goes through measureWidth, so the run cache and fallback handling
                // apply per line.
                int width = measureWidth(spec, text, position, lineLength);
                maximumWidth = Math.max(maximumWidth, width);
            }
            if (lineEnd == end) {
                break;
            }
            // The next line starts after the break's own chars, whose count TextBreaks gives;
            // addExact turns int overflow into an exception.
            position = Math.addExact(lineEnd, TextBreaks.lineBreakLength(text, lineEnd, end));
        }
        return maximumWidth;
    }

    /**
     * Unattributed form of layoutAttributedBlock, passing LayoutAttributes.EMPTY.
     */
    @Override
    public TextFlowLayout layoutBlock(Font2 spec, char[] chars, int offset,
                                               int length, int maxWidth, int maxLines) {
        return layoutAttributedBlock(spec, chars, offset, length,
                maxWidth, maxLines, LayoutAttributes.EMPTY);
    }

    /**
     * Flows the range into at most maxLines lines, with run starts relative to offset. Each
     * hard-break paragraph becomes an empty line, one unwrapped line when maxWidth is 0, or
     * wrapped lines from layoutSegment. The result is marked incomplete as soon as a line would
     * exceed maxLines or place its baseline beyond Integer.MAX_VALUE.
     */
    @Override
    public TextFlowLayout layoutAttributedBlock(Font2 spec, char[] chars,
                                                         int offset, int length, int maxWidth, int maxLines,
                                                         LayoutAttributes attributes) {
        checkTextRange(spec, chars, offset, length);
        attributes.checkLength(length);
        if (maxWidth < 0) {
            throw new IllegalArgumentException("lineWidth must be non-negative");
        }
        if (maxLines <= 0) {
            throw new IllegalArgumentException("maximumLineCount must be positive");
        }
        checkUtf16(chars, offset, length);
        RunBuffer runBuffer = new RunBuffer(length, maxLines);
        int baseLineHeight = measureLineHeight(spec);
        int baseAscent = measureBaseline(spec);
        // Line box of the base font. Empty lines use it, and so do fit checks made before a
        // paragraph is shaped; attributed lines can only grow from it.
        LineSpan baseSpan = new LineSpan(baseLineHeight, baseAscent);
        int blockEnd = Math.addExact(offset, length);
        int position = offset;
        boolean firstLine = true;
        // The loop is left only through a return. After a trailing break, position equals
        // blockEnd, so one more pass appends the empty last line.
        while (firstLine || position <= blockEnd) {
            firstLine = false;
            // Checked before shaping, so a full buffer ends the work without laying out text that
            // cannot be shown.
            if (!canFit(runBuffer, maxLines, baseSpan)) {
                return finishLines(runBuffer, length, false);
            }
            int lineEnd = TextBreaks.findLineBreak(chars, position, blockEnd);
            int segmentLength = lineEnd - position;
            // Empty paragraph: a zero-width, base-height line at its relative start.
            if (segmentLength == 0) {
                appendLine(runBuffer, position - offset, 0, 0, baseSpan);
            } else if (maxWidth == 0) {
                LayoutAttributes segmentAttributes = attributes.slice(
                        position - offset, segmentLength);
                TextLayout layout = createTextLayout(
                        spec, chars, position, segmentLength, segmentAttributes);
                int width = ceilToInt(layout.getAdvance());
                int start = position - offset;
                LineSpan lineSpan = computeLineMetrics(baseSpan, segmentAttributes, layout);
                // Checked again with the taller span, because attribute fonts can push the
                // baseline past what the base check allowed.
                if (!canFit(runBuffer, maxLines, lineSpan)) {
                    return finishLines(runBuffer, length, false);
                }
                appendLine(runBuffer, start, segmentLength, width, lineSpan);
            } else if (!layoutSegment(runBuffer, spec, chars, offset, position,
                    segmentLength, maxWidth, maxLines, baseSpan, attributes)) {
                return finishLines(runBuffer, length, false);
            }
            // A break found at the block's end finishes the layout as complete.
            if (lineEnd == blockEnd) {
                return finishLines(runBuffer, length, true);
            }
            position = Math.addExact(lineEnd,
                    TextBreaks.lineBreakLength(chars, lineEnd, blockEnd));
        }
        throw new IllegalStateException("text flow did not terminate");
    }

    /**
     * Single-line metrics from one TextLayout over the range, using fallback fonts when the text
     * needs them.
     */
    @Override
    public TextMetrics measureLine(Font2 spec, char[] chars,
                                            int offset, int length) {
        checkTextRange(spec, chars, offset, length);
        if (length == 0) {
            return EMPTY_RESULT;
        }
        TextLayout layout = createSimpleLayout(spec, chars, offset, length);
        return new TextLayoutMetrics(layout, length);
    }

    /**
     * Like measureLine, except that the runs, replacements and direction in attributes shape the
     * layout.
     */
    @Override
    public TextMetrics measureAttributedLine(Font2 spec,
                                                      char[] chars, int offset, int length,
                                                      LayoutAttributes attributes) {
        checkTextRange(spec, chars, offset, length);
        attributes.checkLength(length);
        if (length == 0) {
            return EMPTY_RESULT;
        }
        TextLayout layout = createTextLayout(spec, chars, offset, length, attributes);
        return new TextLayoutMetrics(layout, length);
    }

    /**
     * An empty attribute set skips the AttributedString and takes the fallback-aware simple path.
     */
    TextLayout createTextLayout(Font2 spec, char[] chars, int offset,
                                         int length, LayoutAttributes attributes) {
        if (attributes.isEmpty()) {
            return createSimpleLayout(spec, chars, offset, length);
        }
        AttributedString attributedString = buildAttributedString(
                spec, chars, offset, length, attributes);
        AttributedCharacterIterator iterator = attributedString.getIterator();
        return new TextLayout(iterator, fontRenderContext);
    }

    /**
     * The string covers only the range, so its indices start at 0. The base font spans it all,
     * each attribute run's font then overrides its own span, and each replacement index gets a
     * CHAR_REPLACEMENT sized from the base font.
     */
    AttributedString buildAttributedString(Font2 spec, char[] chars, int offset,
                                                    int length, LayoutAttributes attributes) {
        attributes.checkLength(length);
        String text = new String(chars, offset, length);
        AttributedString attributedString = new AttributedString(text);
        // The base font goes on first, so run fonts added after it win where they overlap.
        applyFontAttributes(attributedString, spec, chars, offset, 0, length);
        for (LayoutAttributeRun run : attributes.runs()) {
            applyFontAttributes(attributedString, run.font(), chars,
                    offset, run.start(), run.end());
        }
        int ascent = measureBaseline(spec);
        int lineHeight = measureLineHeight(spec);
        // Derived from the two measures: line height 17 with ascent 13 gives descent 4.
        int descent = lineHeight - ascent;
        for (LayoutReplacement replacement : attributes.replacements()) {
            int index = replacement.index();
            float width = replacement.width();
            FixedMetricsAttribute replacementAttribute =
                    new FixedMetricsAttribute(width, ascent, descent);
            // Each replacement covers exactly one char, from index to index+1.
            attributedString.addAttribute(TextAttribute.CHAR_REPLACEMENT,
                    replacementAttribute, index, index + 1);
        }
        // Only RTL is set explicitly; without RUN_DIRECTION the layout takes its direction from
        // the text.
        if (attributes.isRightToLeft()) {
            attributedString.addAttribute(TextAttribute.RUN_DIRECTION,
                    TextAttribute.RUN_DIRECTION_RTL);
        }
        return attributedString;
    }

    /**
     * Applies spec's font to string indices [start, end) and lets the fallback add its own font
     * runs. The fallback reads the matching array chars at offset+start to offset+end, which is
     * why offset is passed as well.
     */
    private void applyFontAttributes(AttributedString attributedString, Font2 spec,
                                             char[] chars, int offset, int start, int end) {
        FontEntry entry = fontEntry(spec);
        Font font = entry.font();
        attributedString.addAttribute(TextAttribute.FONT, font, start, end);
        FontFallback fontFallback = entry.fallback();
        if (fontFallback != null) {
            fontFallback.applyFallbackFontRuns(attributedString, chars,
                    offset + start, offset + end, offset);
        }
    }

    /**
     * Line metrics with the run direction forced to left-to-right. Text that needs no bidi
     * processing goes straight to measureLine. Any other text gets the resolved font over the
     * whole string, the fallback's runs and an explicit LTR direction.
     */
    @Override
    public TextMetrics measurePlainLine(Font2 spec, char[] chars,
                                                 int offset, int length) {
        checkTextRange(spec, chars, offset, length);
        int end = offset + length;
        if (length == 0 || !Bidi.requiresBidi(chars, offset, end)) {
            return measureLine(spec, chars, offset, length);
        }
        FontEntry entry = fontEntry(spec);
        AttributedString attributedString = buildAttributedStringWithFont(
                chars, offset, end, entry.font(), entry.fallback());
        AttributedCharacterIterator iterator = attributedString.getIterator();
        TextLayout layout = new TextLayout(iterator, fontRenderContext);
        return new TextLayoutMetrics(layout, length);
    }

    /**
     * Unlike buildAttributedString, this puts one font over the whole string, with no per-run
     * overrides, and always sets LTR.
     */
    static AttributedString buildAttributedStringWithFont(char[] chars, int start,
                                                                   int end, Font font, FontFallback fontFallback) {
        String text = new String(chars, start, end - start);
        AttributedString attributedString = new AttributedString(text);
        attributedString.addAttribute(TextAttribute.FONT, font);
        if (fontFallback != null) {
            fontFallback.applyFallbackFont(attributedString, chars, start, end);
        }
        attributedString.addAttribute(TextAttribute.RUN_DIRECTION,
                TextAttribute.RUN_DIRECTION_LTR);
        return attributedString;
    }

    /** The font's line height, as TextMeasurer2's callers read it: ascent, descent and leading. */
    @Override
    public synchronized int measureLineHeight(Font2 spec) {
        FontEntry entry = resolveFontEntry(spec);
        // The entry's metrics are computed against this engine's render context before ascent and
        // descent are read.
        entry.ensureMetrics(fontRenderContext);
        return entry.ascent() + entry.descent();
    }

    /** The baseline's distance below the line's top, as TextMeasurer2's callers read it. */
    @Override
    public synchronized int measureBaseline(Font2 spec) {
        FontEntry entry = resolveFontEntry(spec);
        entry.ensureMetrics(fontRenderContext);
        return entry.ascent();
    }

    /**
     * True when the primary font, or the fallback font from fontProperties, can display codePoint.
     * Undefined code points return false. The entry is resolved first, so a null spec fails before
     * the code point is checked.
     */
    @Override
    public boolean hasGlyph(Font2 spec, int codePoint) {
        FontEntry entry = fontEntry(spec);
        // Values such as 0xD800 pass isValidCodePoint but are not scalar values, so they are
        // rejected separately.
        boolean surrogateRange = codePoint >= Character.MIN_SURROGATE
                && codePoint <= Character.MAX_SURROGATE;
        if (!Character.isValidCodePoint(codePoint) || surrogateRange) {
            throw new IllegalArgumentException(
                    "codePoint is outside the Unicode scalar domain: " + codePoint);
        }
        if (!Character.isDefined(codePoint)) {
            return false;
        }
        if (entry.font().canDisplay(codePoint)) {
            return true;
        }
        Font fallbackFont = entry.fontProperties().font();
        return fallbackFont != null && fallbackFont.canDisplay(codePoint);
    }

    /**
     * Primary font for spec; the entry is created and cached on first use.
     */
    public synchronized Font getFont(Font2 spec) {
        return resolveFontEntry(spec).font();
    }

    /**
     * hasGlyph takes its fallback font from these properties.
     */
    synchronized FontProperties getFontProperties(Font2 spec) {
        return resolveFontEntry(spec).fontProperties();
    }

    public FontRenderContext getFontRenderContext() {
        return fontRenderContext;
    }

    /**
     * Locked entry point for callers that are not synchronized themselves.
     */
    private synchronized FontEntry fontEntry(Font2 spec) {
        return resolveFontEntry(spec);
    }

    /**
     * A miss builds the entry through createFontEntry; the map is not locked here, so callers must
     * hold the engine's lock.
     */
    private FontEntry resolveFontEntry(Font2 spec) {
        if (spec == null) {
            throw new NullPointerException("specification");
        }
        return fontCache.computeIfAbsent(spec, TextLayoutEngine::createFontEntry);
    }

    /**
     * Wraps one paragraph at maxWidth and appends its lines, returning false as soon as another
     * line would not fit. LineBreakMeasurer proposes each break, and the break moves to a grapheme
     * boundary when no progress was made or when it sits next to possible combining chars. When
     * any font has layout attributes, findLineBreak extends it to the latest break whose shaped
     * line still fits. Positions in the loop are relative to the paragraph.
     */
    private boolean layoutSegment(RunBuffer runBuffer, Font2 spec, char[] chars,
                                         int rangeOffset, int start, int length, int maxWidth,
                                         int maxLines, LineSpan baseSpan, LayoutAttributes attributes) {
        String text = new String(chars, start, length);
        LayoutAttributes segmentAttributes = attributes.slice(start - rangeOffset, length);
        AttributedString attributedString = buildAttributedString(
                spec, chars, start, length, segmentAttributes);
        AttributedCharacterIterator iterator = attributedString.getIterator();
        // Locale.ROOT keeps the break rules independent of the default locale.
        BreakIterator lineBreakIterator = BreakIterator.getLineInstance(Locale.ROOT);
        LineBreakMeasurer measurer = new LineBreakMeasurer(
                iterator, lineBreakIterator, fontRenderContext);
        boolean hasFallbackFonts = hasLayoutFonts(attributedString);
        // These helpers are created only on first need and reused for the rest of the paragraph.
        TextMeasurer textMeasurer = null;
        BreakIterator explicitBreakIterator = null;
        BreakIterator characterBreakIterator = null;
        while (measurer.getPosition() < length) {
            if (!canFit(runBuffer, maxLines, baseSpan)) {
                return false;
            }
            int lineStart = measurer.getPosition();
            TextLayout layout = measurer.nextLayout(maxWidth);
            int lineEnd = measurer.getPosition();
            // A null layout or a break that does not advance would stall the loop, so the break is
            // then forced to a character boundary.
            boolean requiresBoundaryRefinement = layout == null || lineEnd <= lineStart;
            // A break next to a char at or above U+0300 may split a base char from its mark, so it
            // is checked against grapheme clusters.
            if (requiresBoundaryRefinement
                    || (lineEnd < length && isCombiningBoundary(text, lineEnd))) {
                if (characterBreakIterator == null) {
                    characterBreakIterator = BreakIterator.getCharacterInstance(Locale.ROOT);
                }
                int customEnd = findCharacterBoundary(
                        characterBreakIterator, text, lineStart, lineEnd);
                // A forced refinement always takes the boundary; otherwise the line is laid out
                // again only if the boundary differs from lineEnd.
                if (requiresBoundaryRefinement || customEnd != lineEnd) {
                    lineEnd = customEnd;
                    // Repositioning makes the next line start where this one now ends.
                    measurer.setPosition(lineEnd);
                    if (textMeasurer == null) {
                        AttributedCharacterIterator measurementIterator = attributedString.getIterator();
                        textMeasurer = new TextMeasurer(measurementIterator, fontRenderContext);
                    }
                    // TextMeasurer can lay out any sub-range, unlike LineBreakMeasurer after it
                    // has moved on.
                    layout = textMeasurer.getLayout(lineStart, lineEnd);
                }
            }
            // The last line needs no look-ahead, because nothing follows it.
            if (hasFallbackFonts && lineEnd < length) {
                if (textMeasurer == null) {
                    AttributedCharacterIterator measurementIterator = attributedString.getIterator();
                    textMeasurer = new TextMeasurer(measurementIterator, fontRenderContext);
                }
                if (explicitBreakIterator == null) {
                    explicitBreakIterator = BreakIterator.getLineInstance(Locale.ROOT);
                    // The paragraph text is set once and reused for every later line.
                    explicitBreakIterator.setText(text);
                }
                int accurateEnd = findLineBreak(
                        textMeasurer, explicitBreakIterator, lineStart, lineEnd, maxWidth);
                if (accurateEnd != lineEnd) {
                    lineEnd = accurateEnd;
                    measurer.setPosition(lineEnd);
                    layout = textMeasurer.getLayout(lineStart, lineEnd);
                }
            }
            int wrappedLength = lineEnd - lineStart;
            // The visible advance leaves out trailing whitespace, so a line ending in a space is
            // only as wide as its visible text.
            int width = ceilToInt(layout.getVisibleAdvance());
            // Relative to the block: a paragraph at 10 in a range starting at 4, with line start
            // 3, gives 6 + 3 = 9.
            int runStart = Math.addExact(start - rangeOffset, lineStart);
            LayoutAttributes lineAttributes = segmentAttributes.slice(lineStart, wrappedLength);
            LineSpan lineSpan = computeLineMetrics(baseSpan, lineAttributes, layout);
            if (!canFit(runBuffer, maxLines, lineSpan)) {
                return false;
            }
            appendLine(runBuffer, runStart, wrappedLength, width, lineSpan);
        }
        return true;
    }

    /**
     * Tries each line break after the one LineBreakMeasurer chose and keeps the last whose shaped
     * visible advance is at most maxWidth, stopping at the first that overflows. If none fits,
     * provisionalEnd is returned. The bound uses long: lineStart 10 and provisionalEnd 30 allow
     * candidates up to 10 + 2*20 + 4 = 54.
     */
    private static int findLineBreak(TextMeasurer textMeasurer, BreakIterator breakIterator,
                                         int lineStart, int provisionalEnd, int maxWidth) {
        // Moves the break forward while the shaped line still fits, within a bounded look-ahead
        long boundedEnd = lineStart + 2L * (provisionalEnd - lineStart) + LAYOUT_SLACK;
        int bestEnd = provisionalEnd;
        for (int candidate = breakIterator.following(provisionalEnd);
                candidate != BreakIterator.DONE && candidate <= boundedEnd; ) {
            TextLayout shapedLayout = textMeasurer.getLayout(lineStart, candidate);
            if (shapedLayout.getVisibleAdvance() > maxWidth) {
                break;
            }
            bestEnd = candidate;
            candidate = breakIterator.following(candidate);
        }
        return bestEnd;
    }

    /**
     * Walks the FONT runs, one check per run, and reports whether any run's font has layout
     * attributes such as kerning or ligatures.
     */
    private static boolean hasLayoutFonts(AttributedString attributedString) {
        AttributedCharacterIterator iterator = attributedString.getIterator();
        int end = iterator.getEndIndex();
        for (int index = iterator.getBeginIndex(); index < end;
                index = iterator.getRunLimit(TextAttribute.FONT)) {
            iterator.setIndex(index);
            if (iterator.getAttribute(TextAttribute.FONT) instanceof Font font
                    && font.hasLayoutAttributes()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One font and a plain string, unless the fallback claims some chars; then the fallback builds
     * a mixed-font string.
     */
    private TextLayout createSimpleLayout(Font2 spec, char[] chars,
                                                   int offset, int length) {
        FontEntry entry = fontEntry(spec);
        Font font = entry.font();
        FontFallback fontFallback = entry.fallback();
        int end = offset + length;
        if (fontFallback != null && fontFallback.containsFallbackChar(chars, offset, end)) {
            return createStyledLayout(chars, offset, end, fontFallback);
        }
        String text = new String(chars, offset, length);
        return new TextLayout(text, font, fontRenderContext);
    }

    /**
     * FontFallback supplies the whole attributed string, fonts included.
     */
    private TextLayout createStyledLayout(char[] chars, int offset,
                                                   int end, FontFallback fontFallback) {
        AttributedString attributedString = fontFallback.createAttributedString(
                chars, offset, end);
        AttributedCharacterIterator iterator = attributedString.getIterator();
        return new TextLayout(iterator, fontRenderContext);
    }

    /**
     * Builds a line box big enough for the base font, every run font and the shaped layout, taking
     * ascent and descent as separate maxima and then summing them. Base 13/4, run font 16/5 and a
     * layout with ascent 15.2 and descent plus leading 3.5 give ascent 16, descent max(5, 19-16) =
     * 5 and height 21.
     */
    private LineSpan computeLineMetrics(LineSpan baseSpan,
            LayoutAttributes lineAttributes, TextLayout layout) {
        if (lineAttributes.isEmpty()) {
            return baseSpan;
        }
        int requiredAscent = baseSpan.ascent();
        int requiredDescent = baseSpan.height() - requiredAscent;
        for (LayoutAttributeRun run : lineAttributes.runs()) {
            Font2 runSpec = run.font();
            int runAscent = measureBaseline(runSpec);
            int runDescent = measureLineHeight(runSpec) - runAscent;
            requiredAscent = Math.max(requiredAscent, runAscent);
            requiredDescent = Math.max(requiredDescent, runDescent);
        }
        float aggregateAscent = layout.getAscent();
        float aggregateHeight = aggregateAscent + layout.getDescent() + layout.getLeading();
        int ceiledAscent = ceilToInt(aggregateAscent);
        int ceiledHeight = ceilToInt(aggregateHeight);
        requiredAscent = Math.max(requiredAscent, ceiledAscent);
        // Summed in long and passed through ceilToInt, so huge metrics saturate at
        // Integer.MAX_VALUE instead of wrapping.
        long requiredHeight = (long) requiredAscent
                + Math.max(requiredDescent, ceiledHeight - ceiledAscent);
        return new LineSpan(ceilToInt(requiredHeight), requiredAscent);
    }

    /**
     * A line fits while fewer than maxLines are stored and its baseline, the stamp plus the span's
     * ascent, is at most Integer.MAX_VALUE.
     */
    private static boolean canFit(RunBuffer runBuffer,
                                         int maxLines, LineSpan lineSpan) {
        if (runBuffer.getCount() >= maxLines) {
            return false;
        }
        return runBuffer.stamp + lineSpan.ascent() <= Integer.MAX_VALUE;
    }

    /**
     * Stores the line's baseline and then moves the stamp down by the full height: stamp 34 with
     * span 17/13 stores baseline 47 and leaves stamp 51. Callers check canFit with the same span
     * first, so toIntExact does not throw.
     */
    private static void appendLine(RunBuffer runBuffer, int start,
                                          int length, int width, LineSpan lineSpan) {
        int return_stamp = Math.toIntExact(runBuffer.stamp + lineSpan.ascent());
        runBuffer.addRun(start, length, width, return_stamp);
        runBuffer.stamp += lineSpan.height();
    }

    /**
     * Total height is the final stamp, capped, because the last line's height can go past int
     * range even though its baseline fit. textEnd is the range length, and complete says whether
     * all text was placed.
     */
    private static TextFlowLayout finishLines(
            RunBuffer runBuffer, int textEnd, boolean complete) {
        long height = runBuffer.stamp;
        int returnHeight = height >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) height;
        return runBuffer.runAt(textEnd, returnHeight, complete);
    }

    /**
     * Callers ensure 0 < offset < text.length(). Either neighbour at or above U+0300 triggers the
     * check, so CJK and surrogate chars count as well as true combining marks.
     */
    private static boolean isCombiningBoundary(String text, int offset) {
        char previous = text.charAt(offset - 1);
        char current = text.charAt(offset);
        return previous >= COMBINING_MARK_START || current >= COMBINING_MARK_START;
    }

    /**
     * Chooses a grapheme boundary for a line starting at start. It takes preferredEnd if that is a
     * boundary, else the nearest boundary before it, else the end of the first cluster after
     * start, so at least one cluster is taken. The iterator sees only up to 32 chars past the
     * proposed end.
     */
    private static int findCharacterBoundary(
            BreakIterator breakIterator, String text, int start, int preferredEnd) {
        int length = text.length();
        int proposedEnd = Math.max(start, preferredEnd);
        int windowEnd = Math.min(length, proposedEnd + 32);
        // Extends the window by one char so a surrogate pair at its edge is not cut.
        if (windowEnd < length && Character.isLowSurrogate(text.charAt(windowEnd))) {
            windowEnd++;
        }
        breakIterator.setText(new StringCharacterIterator(text, start, windowEnd, start));
        if (preferredEnd > start && breakIterator.isBoundary(preferredEnd)) {
            return preferredEnd;
        }
        if (preferredEnd > start) {
            int previous = breakIterator.preceding(preferredEnd);
            if (previous > start) {
                return previous;
            }
        }
        return breakIterator.following(start);
    }

    /**
     * Null checks come first. Writing the range test as offset > chars.length - length keeps
     * offset + length from overflowing.
     */
    private static void checkTextRange(Font2 spec, char[] chars,
                                                int offset, int length) {
        if (spec == null) {
            throw new NullPointerException("font");
        }
        if (chars == null) {
            throw new NullPointerException("text");
        }
        if (offset < 0 || length < 0 || offset > chars.length - length) {
            throw new IndexOutOfBoundsException("Invalid text range");
        }
    }

    /**
     * Each high surrogate needs a low one after it inside the range, and a lone low surrogate is
     * rejected. A range ending on a high surrogate fails even if the next array char would pair
     * with it.
     */
    private static void checkUtf16(char[] chars, int offset, int length) {
        int end = Math.addExact(offset, length);
        int position = offset;
        while (position < end) {
            char value = chars[position];
            if (Character.isHighSurrogate(value)) {
                int next = position + 1;
                if (next >= end || !Character.isLowSurrogate(chars[next])) {
                    throw new IllegalArgumentException(
                            "text block contains malformed UTF-16");
                }
                position += 2;
            } else if (Character.isLowSurrogate(value)) {
                throw new IllegalArgumentException(
                        "text block contains malformed UTF-16");
            } else {
                position++;
            }
        }
    }

    /**
     * The family is mapped by MonospaceFontNames, then built with spec's style and size.
     */
    static Font resolvePrimaryFont(Font2 spec) {
        return createFont(spec, MonospaceFontNames.resolveMonospaceFamily(spec.family()));
    }

    /**
     * Picks a second font for chars the primary cannot show, or null. The first literal family
     * gets the monospaced font unless mapping already chose that. A family that mapping replaced
     * falls back to itself. Anything else gets Dialog, except logical font names and families
     * neither installed nor recognized by AwtFonts.
     */
    static Font resolveFallbackFont(Font2 spec) {
        String requestedFamily = spec.family();
        String resolvedFamily = MonospaceFontNames.resolveMonospaceFamily(requestedFamily);
        if (requestedFamily.equalsIgnoreCase("Adwaita Mono")) {
            return resolvedFamily.equalsIgnoreCase(Font.MONOSPACED) ? null
                    : createFont(spec, Font.MONOSPACED);
        }
        if (!resolvedFamily.equalsIgnoreCase(requestedFamily)) {
            return createFont(spec, requestedFamily);
        }
        FontStyle style = spec.style();
        int styleValue = AwtTextAttributes.INSTANCE.toStyleValue(style);
        boolean adwaitaFont = AwtFonts.isAdwaitaFamily(requestedFamily, styleValue);
        return FontFallback.isLogicalFontName(requestedFamily)
                || (!adwaitaFont && !MonospaceFontNames.isInstalledFamily(requestedFamily))
                ? null : createFont(spec, Font.DIALOG);
    }

    /**
     * Builds fractional sizes by deriving from a 1-point font, because the Font constructor takes
     * only an int size. Families that AwtFonts recognizes are built there. Otherwise the concrete
     * family AWT picked decides whether tracking or kerning-and-baseline changes are applied.
     */
    private static Font createFont(Font2 spec, String resolvedFamily) {
        FontStyle style = spec.style();
        int styleValue = AwtTextAttributes.INSTANCE.toStyleValue(style);
        double size = spec.size();
        if (AwtFonts.isAdwaitaFamily(resolvedFamily, styleValue)) {
            return AwtFonts.deriveAdwaitaFont(resolvedFamily, styleValue, size);
        }
        Font font = new Font(resolvedFamily, styleValue, 1).deriveFont((float) size);
        // Locale.ROOT keeps the family name comparison independent of the user's locale.
        String concreteFamily = font.getFamily(Locale.ROOT);
        if (FontTracking.isAppleSystemFontName(concreteFamily)) {
            return FontTracking.deriveTracked(font, size);
        }
        return concreteFamily.equalsIgnoreCase("Adwaita Sans")
                || concreteFamily.equalsIgnoreCase("Adwaita Mono")
                ? AwtFonts.applyKerningAndBaseline(font) : font;
    }

    /**
     * Cache loader: both fonts are built once per distinct Font2 and reused while the entry stays
     * cached.
     */
    private static FontEntry createFontEntry(Font2 spec) {
        Font font = resolvePrimaryFont(spec);
        Font fallbackFont = resolveFallbackFont(spec);
        return new FontEntry(font, fallbackFont);
    }

    /**
     * Rounds up and saturates: 12.01 gives 13, and any value at or above Integer.MAX_VALUE gives
     * Integer.MAX_VALUE.
     */
    private static int ceilToInt(double value) {
        if (value >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.ceil(value);
    }

    private static void checkInsertionOffset(int offset, int length) {
        if (offset < 0 || offset > length) {
            throw new IndexOutOfBoundsException(
                    "Invalid insertion offset: " + offset);
        }
    }

    private static void checkFinite(float value) {
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException("x must be finite");
        }
    }
}
