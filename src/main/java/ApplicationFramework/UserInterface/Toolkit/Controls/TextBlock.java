/*
 * A control that shows text from a TextSource: the text is decoded into a character buffer on
 * first use, then measured, broken into lines and drawn. measureWidth, layoutLines and draw each
 * call ensureDecoded, which fills buffer through the TextBlockDestination decoder, and each keeps
 * its own cache of derived results. clearCaches resets the buffer and all of those caches
 * together, so they are rebuilt from the current source. draw takes a layout from layoutLines and
 * either paints the whole buffer in one call or re-appends only the visible lines into a subset
 * with its own layout. getText, measureWidth, layoutLines and draw assert host access first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinMetrics2;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayoutBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

public final class TextBlock extends BaseControl {

    /**
     * The one skin family returned by getSkinFamily for every TextBlock; its factory is
     * ViewProxy::new.
     */
    public static final SkinFamily<ViewProxy> blockType =
        new SkinFamily<>("textBlock", TextBlock.class, ViewProxy.class,
            ViewProxy::new);

    /**
     * 1 << 20 is 1,048,576; draw compares a layout's line count against it to detect a layout that
     * stopped at this bound.
     */
    static final int MAX_LAYOUT_CHARS = 1 << 20;
    private static final int MAX_CACHE_SIZE = 256;

    /**
     * Hands out the current source object itself.
     */
    @Override
    TextSource createTextSource() { return source; }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return blockType;
    }

    /**
     * Filled lazily from source by ensureDecoded through decoder, never directly by callers.
     */
    final TextBuilder buffer = new TextBuilder(MAX_CACHE_SIZE);
    private final TextBlockDestination decoder = new TextBlockDestination(this);

    /**
     * Set non-null by every constructor; the CharSequence constructors wrap the value with
     * TextSource.of.
     */
    TextSource source;
    /**
     * True once source has been written completely into buffer. clearCaches clears it, so the
     * next measure, layout or draw decodes again.
     */
    private boolean decoded;
    /**
     * Single-entry width cache: a hit needs the same measurer instance and an equal font, and
     * widthValid guards it because a stored width of 0 is a legal result.
     */
    private TextMeasurer2 lastMeasurer;
    private Font2 lastFont;
    private int lastWidth;
    private boolean widthValid;
    /**
     * Ring of the last four layouts, keyed by measurer, font, width, line limit and line gap;
     * cacheNext is the slot the next miss overwrites.
     */
    private static final int CACHE_SIZE = 4;
    private final LayoutCacheEntry[] layoutCache = new LayoutCacheEntry[CACHE_SIZE];
    private int cacheNext;

    /**
     * Memo for reuseOrCreateLayout: the subset layout last built for one source layout and one
     * visible line range.
     */
    private TextFlowLayout lastFlowSource;
    private TextFlowLayout lastFlow;
    private int lastFlowFirst;
    private int lastFlowLast;
    /**
     * Keeps the cut diagnostic to one report until clearCaches resets it.
     */
    private boolean cutReported;

    /**
     * refreshText is called only after source is assigned, so anything it reads from this block
     * sees the new source.
     */
    TextBlock(
        SemanticId semantic, FormattedText text, TextSource source,
        Alignment sizing) {
        super(semantic, text, sizing);
        this.source = Objects.requireNonNull(source, "text");
        refreshText();
    }

    public TextBlock(SemanticId semantic, String formatId, CharSequence text) {
        this(semantic, FormattedText.of(formatId), text);
    }

    private TextBlock(
        SemanticId semantic, FormattedText text, CharSequence value) {
        this(semantic, text, value, Alignment.DEFAULT);
    }

    /**
     * Both the public String constructor and the private three-argument one end here, with
     * Alignment.DEFAULT as sizing.
     */
    private TextBlock(
        SemanticId semantic, FormattedText text, CharSequence value,
        Alignment sizing) {
        super(semantic, text, sizing);
        this.source = TextSource.of(value);
        refreshText();
    }

    public TextSource getText() {
        assertHostAccess();
        return source;
    }

    /**
     * Does not change source at once: it schedules a SetTextBlockTextAction under the key semantic
     * id plus ".text" and returns the future from scheduleWrite.
     */
    public UiFuture<Long> replaceText(TextSource source) {
        Objects.requireNonNull(source, "newText");
        return scheduleWrite(
            getSemanticId() + ".text",
            new SetTextBlockTextAction(this, source));
    }

    /**
     * Same action and key as replaceText, but added to the caller's batch instead of being
     * scheduled alone.
     */
    public void replaceTextInBatch(UiBatch batch, TextSource source) {
        Objects.requireNonNull(batch, "batch");
        Objects.requireNonNull(source, "newText");
        writeInBatch(
            batch, getSemanticId() + ".text",
            new SetTextBlockTextAction(this, source));
    }

    /**
     * Measures the whole decoded buffer with measureLineBreak and caches the result; a negative
     * width throws before any field is updated, so a bad measurement is never reused.
     */
    int measureWidth(
        TextMeasurer2 measurer, Font2 resolvedFont) {
        assertHostAccess();
        Objects.requireNonNull(measurer, "measurer");
        Objects.requireNonNull(resolvedFont, "font");
        // The measurer is compared by identity and the font by equals, so a new measurer object
        // forces a remeasure even if it behaves the same.
        if (widthValid && lastMeasurer == measurer
            && resolvedFont.equals(lastFont)) return lastWidth;
        ensureDecoded();
        int width = measurer.measureLineBreak(
            resolvedFont, buffer.getBuffer(), buffer.offset(),
            buffer.length());
        if (width < 0) {
            throw new IllegalStateException(
                "text measurer returned a negative block width");
        }
        lastMeasurer = measurer;
        lastFont = resolvedFont;
        lastWidth = width;
        widthValid = true;
        return width;
    }

    /**
     * Breaks the decoded text into at most maximumLines lines for maximumWidth, adds the skin's
     * extra line gap and caches the result. A width of 0 is accepted, while a line limit of 0
     * throws.
     */
    TextFlowLayout layoutLines(
        TextMeasurer2 measurer, Font2 resolvedFont,
        int maximumWidth, int maximumLines) {
        assertHostAccess();
        Objects.requireNonNull(measurer, "measurer");
        Objects.requireNonNull(resolvedFont, "font");
        if (maximumWidth < 0) {
            throw new IllegalArgumentException(
                "lineWidth must be non-negative");
        }
        if (maximumLines <= 0) {
            throw new IllegalArgumentException(
                "maximumLineCount must be positive");
        }
        // The gap is part of the cache key because it comes from the host theme and can change
        // while measurer, font and limits stay the same.
        int lineGap = skinPadding(measurer, resolvedFont);
        // Linear scan of the four slots; null slots are skipped, so a new or cleared cache always
        // misses.
        for (LayoutCacheEntry entry : layoutCache) {
            if (entry != null && entry.matches(
                measurer, resolvedFont, maximumWidth, maximumLines, lineGap)) {
                return entry.getLayout();
            }
        }
        ensureDecoded();
        char[] chars = buffer.getBuffer();
        int start = buffer.offset();
        int length = buffer.length();
        TextFlowLayout computed = measurer.layoutBlock(
            resolvedFont, chars, start, length, maximumWidth,
            maximumLines);
        if (computed == null) {
            throw new IllegalStateException(
                "text measurer returned a null flow layout");
        }
        // The measurer's result is checked before it is cached, so a layout that breaks the line
        // limit fails here rather than being returned from the cache later.
        if (computed.getLineCount() > maximumLines) {
            throw new IllegalStateException(
                "text measurer exceeded the requested line limit");
        }
        computed.checkLayout(chars, start, length);
        // Spacing is added after validation, so the cached entry already includes the gap and is
        // never spaced twice.
        if (lineGap != 0) computed = addLineSpacing(computed, lineGap);
        // Small ring buffer of recent layouts.
        layoutCache[cacheNext] =
            new LayoutCacheEntry(
                measurer, resolvedFont, maximumWidth, maximumLines,
                lineGap, computed);
        // Example: misses fill slots 0, 1, 2 and 3, then the fifth miss overwrites slot 0, the
        // oldest entry.
        cacheNext = (cacheNext + 1) % CACHE_SIZE;
        return computed;
    }

    /**
     * An unhosted block gets a gap of 0, which makes layoutLines skip addLineSpacing entirely.
     */
    private int skinPadding(
        TextMeasurer2 measurer, Font2 textFont) {
        if (!isHosted()) return 0;
        SkinMetrics2 skin =
            SkinMetrics2.forTheme(getHostLayoutContext().getTheme());
        return skin.getExtraSpacing(measurer, textFont);
    }

    // Moves every line's baseline down by the accumulated extra gap.
    private static TextFlowLayout addLineSpacing(
        TextFlowLayout base, int lineGap) {
        int lineCount = base.getLineCount();
        TextFlowLayoutBuilder builder =
            TextFlowLayout.newBuilder(base.getTextLength(), lineCount);
        int firstBaseline = base.getBaseline(0);
        long shift = Math.min(
            (lineGap + 1L) / 2L,
            Integer.MAX_VALUE - firstBaseline);
        for (int i = 0; i < lineCount; i++) {
            int start = base.getStart(i);
            int length = base.getLength(i);
            int width = base.getLineWidth(i);
            // Summed in long so the int overflow check below can see values past
            // Integer.MAX_VALUE.
            long baseline = base.getBaseline(i) + shift
                + (long) i * lineGap;
            if (baseline > Integer.MAX_VALUE) {
                return builder.build(
                    base.getEnd(i - 1), Integer.MAX_VALUE, false);
            }
            builder.addLine(start, length, width, (int) baseline);
        }
        // Height grows by one gap per line, capped at Integer.MAX_VALUE; the consumed length and
        // completeness carry over from the base layout.
        long height = base.getHeight() + (long) lineCount * lineGap;
        return builder.build(
            base.getConsumedLength(),
            (int) Math.min(Integer.MAX_VALUE, height),
            base.isComplete());
    }

    /**
     * When the whole layout is visible, complete and needs no fitting, the full buffer is drawn in
     * one call. Otherwise only the lines inside the bounds are re-appended into a subset with its
     * own layout, and a cut is reported at most once.
     */
    void draw(
        PaintContext2 context, int originX, int originY,
        Font2 resolvedFont, ArgbColor textColor, TextFlowLayout resolvedLines) {
        assertHostAccess();
        PaintContext2 paint = Objects.requireNonNull(context, "context");
        Font2 text = Objects.requireNonNull(
            resolvedFont, "font");
        ArgbColor color = Objects.requireNonNull(
            textColor, "color");
        TextFlowLayout layout = Objects.requireNonNull(
            resolvedLines, "layout");
        ensureDecoded();
        TextMeasurer2 measurer = paint.getTextMeasurer();
        int ascent = measurer.measureLineHeight(text);
        int descent = measurer.measureBaseline(text);
        int lineCount = layout.getLineCount();
        // Both searches run over baselines; lines first to end minus 1 are visible, and an empty
        // range draws nothing.
        int first = findFirstLine(paint, layout, originY, ascent, descent);
        int end = findLastLine(paint, layout, originY, descent);
        if (first >= end) return;
        // True when the layout stopped at MAX_LAYOUT_CHARS lines and its last line is visible, so
        // a cut marker is appended to that line.
        boolean preBoundedCutoff = !layout.isComplete()
            && lineCount >= MAX_LAYOUT_CHARS && end == lineCount;
        int lastVisible = end - 1;
        int visibleStart = layout.getStart(first);
        long naturalWidth = (long) layout.getEnd(lastVisible)
            - visibleStart;
        int rows = end - first;
        // Integer.MAX_VALUE here means the visible span needs no fitting; any other value marks
        // the block as hidden, which forces the subset path and a cut report.
        int pageWidth = TextPageFitter.pageSizeFor(
            naturalWidth, rows);
        boolean hidden = pageWidth != Integer.MAX_VALUE;
        char[] literals = buffer.getBuffer();
        int literalOffset = buffer.offset();
        if (first == 0 && end == lineCount && layout.isComplete()
            && !hidden) {
            paint.drawText(
                paint.appendText(
                    literals, literalOffset, buffer.length()),
                originX, originY, text, color, layout);
            return;
        }
        if (hidden || preBoundedCutoff) {
            reportCut(rows);
        }
        // Only the visible lines are re-appended and laid out again.
        int baselineOffset = layout.getBaseline(first);
        // Kept in long and narrowed with toIntExact at the draw call, so a position outside int
        // range throws ArithmeticException instead of wrapping.
        long firstBaseline = (long) originY + baselineOffset
            - descent;
        int width = measureCutLength(
            layout, first, end, pageWidth, preBoundedCutoff);
        // A zero-length append; the getOffset of the returned Bitmap is read only after the loop,
        // as the subset bitmap's width.
        Bitmap operand = paint.appendText(
            literals, literalOffset, 0);
        int height = 0;
        TextFlowLayoutBuilder builder =
            TextFlowLayout.newBuilder(width, rows);
        // height is a running character count in the subset, not pixels. Example: fitted lengths 4
        // and 3 with a one-char break give starts 0 and 5 and a final height of 8.
        for (int i = first; i < end; i++) {
            int visibleWidth = TextPageFitter.appendFitted(
                paint, literals, literalOffset + layout.getStart(i),
                layout.getLength(i), pageWidth);
            // The marker's length is added to the last line, so that line's length in the subset
            // includes it.
            if (preBoundedCutoff && i == lastVisible) {
                visibleWidth += TextPageFitter.appendCutMarker(paint);
            }
            builder.addLine(
                height, visibleWidth, layout.getLineWidth(i),
                Math.toIntExact(
                    (long) layout.getBaseline(i) - baselineOffset
                        + descent));
            height += visibleWidth;
            // No break characters follow the last visible line, matching measureCutLength.
            if (i == lastVisible) continue;
            int lineEnd = layout.getEnd(i);
            int breakLength = layout.getStart(i + 1) - lineEnd;
            paint.appendText(
                literals, literalOffset + lineEnd, breakLength);
            height += breakLength;
        }
        int operandWidth = operand.getOffset();
        Bitmap subset = new Bitmap(operandWidth, height);
        TextFlowLayout subsetLayout = reuseOrCreateLayout(
            layout, first, end, builder, height, ascent, descent);
        paint.drawText(
            subset, originX,
            Math.toIntExact(firstBaseline), text, color,
            subsetLayout);
    }

    /**
     * Reuses the last subset layout when the same source layout object, range and subset length
     * are requested. Otherwise the height runs from the first visible line down to the last
     * baseline: descent 4, baselines 20 and 60 and ascent 16 give 4 + 40 + 12 = 56.
     */
    private TextFlowLayout reuseOrCreateLayout(
        TextFlowLayout source, int first, int end,
        TextFlowLayoutBuilder builder, int height, int ascent, int descent) {
        if (lastFlowSource == source && lastFlowFirst == first
            && lastFlowLast == end && lastFlow != null
            && lastFlow.getTextLength() == height) {
            return lastFlow;
        }
        int originBaseline = source.getBaseline(first);
        long subsetHeight = descent
            + (long) source.getBaseline(end - 1) - originBaseline
            + Math.max(0, ascent - descent);
        TextFlowLayout layout = builder.build(
            height, (int) Math.min(
                Integer.MAX_VALUE, subsetHeight), true);
        lastFlowSource = source;
        lastFlowFirst = first;
        lastFlowLast = end;
        lastFlow = layout;
        return layout;
    }

    /**
     * Counts the subset's characters: each visible line's fitted length, plus the break characters
     * between lines, plus one for a cut marker. Example: lines spanning 0 to 5 and 6 to 10 leave a
     * span of 10 minus lengths 5 and 4, so 1 break character.
     */
    private int measureCutLength(
        TextFlowLayout lines, int firstVisible, int visibleEnd,
        int pageWidth, boolean preBoundedCutoff) {
        char[] literals = buffer.getBuffer();
        int literalOffset = buffer.offset();
        long length = 0;
        for (int i = firstVisible; i < visibleEnd; i++) {
            length += TextPageFitter.fittedLength(
                literals, literalOffset + lines.getStart(i),
                lines.getLength(i), pageWidth);
        }
        int lastVisible = visibleEnd - 1;
        int visibleStart = lines.getStart(firstVisible);
        long omitted = (long) lines.getEnd(lastVisible)
            - visibleStart;
        for (int i = firstVisible; i < visibleEnd; i++) {
            omitted -= lines.getLength(i);
        }
        length += omitted;
        if (preBoundedCutoff) ++length;
        // toIntExact throws ArithmeticException instead of returning a wrapped length.
        return Math.toIntExact(length);
    }

    /**
     * Returns the first line whose top, baseline minus descent plus ascent from originY, is below
     * the clip top; if none is, it returns the line count. The binary search relies on baselines
     * rising with the line index.
     */
    private int findFirstLine(
        PaintContext2 context, TextFlowLayout lines, int originY,
        int ascent, int descent) {
        Rect clip = getBounds();
        int low = 0;
        int high = lines.getLineCount();
        while (low < high) {
            // The unsigned shift keeps the midpoint correct even if low plus high overflows int.
            int middle = (low + high) >>> 1;
            long top = (long) originY + lines.getBaseline(middle)
                - descent + ascent;
            if (TextPageFitter.isBelowClipTop(context, clip, top)) high = middle;
            else low = middle + 1;
        }
        return low;
    }

    /**
     * Returns one past the last line whose bottom, baseline minus descent, is still above the clip
     * bottom, so draw can use it as an exclusive end.
     */
    private int findLastLine(
        PaintContext2 context, TextFlowLayout lines, int originY,
        int descent) {
        Rect clip = getBounds();
        int low = 0;
        int high = lines.getLineCount();
        while (low < high) {
            int middle = (low + high) >>> 1;
            long bottom = (long) originY + lines.getBaseline(middle)
                - descent;
            if (TextPageFitter.isAboveClipBottom(context, clip, bottom)) low = middle + 1;
            else high = middle;
        }
        return low;
    }

    /**
     * visibleLines is the row count of the subset being drawn when the first cut is seen.
     */
    private void reportCut(int visibleLines) {
        if (cutReported) return;
        cutReported = true;
        reportDiagnostic(
            DiagnosticType.RENDER, "textBlockCut",
            visibleLines);
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        // A TEXT-role node labelled by getLabel, with an empty property map and an empty set.
        return new SemanticsNode(
            getSemanticId(), Role.TEXT, getLabel(), true,
            SemanticPropertyMap.empty(), Set.of());
    }

    /**
     * decoded is set only when writeTo returns normally. On an exception the buffer is reset, so
     * half-written text is never measured and the next call decodes again.
     */
    private void ensureDecoded() {
        if (decoded) return;
        decoder.beginDecoding();
        boolean completed = false;
        try {
            source.writeTo(decoder);
            decoded = true;
            completed = true;
        } finally {
            // endDecoding runs on every path, so a sink the source kept cannot append after
            // writeTo returns.
            decoder.endDecoding();
            if (!completed) buffer.begin();
        }
    }

    /**
     * Resets the buffer, decoded flag, width cache, layout ring and its write slot, subset memo
     * and cut flag. lastFlowFirst and lastFlowLast stay as they are, but a null lastFlowSource
     * makes the memo miss anyway.
     */
    final void clearCaches() {
        buffer.begin();
        decoded = false;
        lastMeasurer = null;
        lastFont = null;
        widthValid = false;
        Arrays.fill(layoutCache, null);
        cacheNext = 0;
        lastFlowSource = null;
        lastFlow = null;
        cutReported = false;
    }

    /**
     * Returns a builder, not a block; formatId is wrapped with FormattedText.of.
     */
    public static TextBlockBuilder createNamed(
        SemanticId semantic, String formatId, TextSource text) {
        FormattedText formatting = FormattedText.of(formatId);
        return new TextBlockBuilder(
            semantic, formatting, text);
    }

    /**
     * The builder uses FormattedText.EMPTY_RTL as its formatting.
     */
    public static TextBlockBuilder create(
        SemanticId semantic, TextSource text) {
        return new TextBlockBuilder(
            semantic, FormattedText.EMPTY_RTL, text);
    }

    /**
     * Uses unattachedSemanticId and FormattedText.EMPTY_RTL, so only the text is supplied.
     */
    public static TextBlockBuilder createDefault(TextSource text) {
        return new TextBlockBuilder(
            unattachedSemanticId, FormattedText.EMPTY_RTL,
            text);
    }
}
