/*
 * Turns a styled, read-only paragraph into indexed line segments and answers geometry,
 * paint-range, hit-test, semantics and link-interaction queries from them. flowLayout wraps the
 * text, narrows the width when lines still overflow, and keeps the last two results; layoutLines
 * then turns each wrapped line into segment records, which appendSegment stores in blocks of
 * SEGMENT_BLOCK_SIZE. The segment getters read those records back, adding originX and originY.
 * Pointer, keyboard and semantic actions resolve a link index through findLinkAt or findLinkIndex,
 * update hoverIndex, pointerIndex and focusIndex, and post the handler work as tasks. The geometry
 * readers need layoutLines to have run first, and getVisibleSegment needs updateVisibleSegments to
 * have run first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBreaks;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Style-aware read-only paragraph with in-block link metadata.
 *
 * <p>It does not contain per-segment child controls.
 *
 * <p>Segment storage is split into independently allocated blocks of 4096
 * records.
 */
public final class RichTextBlock extends BaseControl {
    /** Facet family of rich text blocks. */
    public static final SkinFamily<ControlFacade> KIND = new SkinFamily<>(
            "richTextBlock", RichTextBlock.class, ControlFacade.class, ControlFacade::new);

    /** Link index sentinel for text and geometry that is not at a link. */
    public static final int NO_LINK_INDEX = -1;

    /** Run index sentinel for no current run. */
    public static final int NO_CURSOR_INDEX = -1;
    /** Number of segment records per storage block. */
    private static final int SEGMENT_BLOCK_SIZE = 4096;
    /**
     * Starting length of the two visible-segment arrays; ensureVisibleCapacity grows both of them
     * together.
     */
    private static final int INITIAL_SEGMENT_CAPACITY = 32;
    /**
     * Upper bound on the narrowing re-layouts in computeFlowLayout; after this many passes the
     * last layout is returned even if it would still narrow.
     */
    private static final int MAX_LAYOUT_PASSES = 6;
    /**
     * Installed by onUnmount so that later activations still have a handler to post to.
     */
    static final ItemHandler DEFAULT_LINK_HANDLER = new NoOpLinkHandler();
    /**
     * notifyHoverChanged compares against this instance by identity and posts nothing while it is
     * installed.
     */
    static final CellHandler NO_HOVER_HANDLER = new NoOpLinkHoverHandler();
    /**
     * Returned when focus moves to a different link, so both the focus paint and the semantic
     * focus flags get refreshed.
     */
    private static final Outcome LINK_FOCUS_RESULT = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    private static final Set<SemanticRole> HOVER_LINK_STATES = Set.of(SemanticRole.HOVERABLE);
    private static final Set<SemanticRole> FOCUS_LINK_STATES = Set.of(SemanticRole.FOCUSABLE);
    private static final Set<SemanticRole> NO_LINK_STATES = Set.of();

    /**
     * Current content; chars below is a char copy of its text, and layout, blank checks and
     * rasterizing all index into that array.
     */
    StyledText text;
    char[] chars;
    private ItemHandler linkHandler;
    private CellHandler hoverHandler;
    /**
     * One-entry cache of the last requested font and the FontFamily built from it, kept by
     * getFontMetrics.
     */
    private Font2 font;
    private FontFamily fontMetrics;
    /**
     * Block-width cache, valid only while hasCachedBlockWidth is set and the same measurer
     * instance and an equal font are passed again.
     */
    private TextMeasurer2 measurer;
    private Font2 measuredFont;
    private int cachedBlockWidth;
    private boolean hasCachedBlockWidth;
    /**
     * Two-slot flow-layout cache: the newest result, plus the one it replaced, so alternating
     * between two widths avoids recomputation.
     */
    private FlowLayoutCache flowCache;
    private FlowLayoutCache previousFlowCache;
    /**
     * Layout and font that the stored segment records were built from; layoutLines skips the
     * rebuild when both match.
     */
    private TextFlowLayout cachedFlowLayout;
    private Font2 cachedFlowFont;
    /**
     * Line-metrics cache keyed on measurer identity and font equality; lineHeight is always
     * positive and ascent lies in [0, lineHeight] once it is set.
     */
    private TextMeasurer2 lineMetricsMeasurer;
    private Font2 lineMetricsFont;
    private int lineHeight;
    private int ascent;
    /**
     * Added to the stored relative left and baseline by getSegmentLeft and getSegmentRight, so
     * moving the block needs no rebuild.
     */
    private int originX;
    private int originY;

    /**
     * Number of valid segment records; block storage may hold stale records beyond this count,
     * which checkSegmentIndex hides.
     */
    private int segmentCount;
    private final List<CellTable> segments = new ArrayList<>();
    /**
     * Window of segments filled by updateVisibleSegments: slot i holds segment visibleStart + i,
     * as a raster handle and a width.
     */
    private int visibleStart;
    private int[] visibleSegmentStarts = new int[INITIAL_SEGMENT_CAPACITY];
    private int[] visibleSegmentWidths = new int[INITIAL_SEGMENT_CAPACITY];
    private int visibleCount;
    /**
     * Makes the richTextBlockCut diagnostic fire at most once, until resetAll clears it.
     */
    private boolean cutReported;
    /**
     * Number of segments that the last findLinkAt call tested against the point.
     */
    private int hitTestCount;
    /** Link index under the pointer, or {@link #NO_LINK_INDEX}. */
    int hoverIndex = NO_LINK_INDEX;
    /** Link index that started the current pointer interaction. */
    int pointerIndex = NO_LINK_INDEX;
    /** Link index selected as keyboard focus. */
    int focusIndex = NO_LINK_INDEX;
    /** Current run, or {@link #NO_CURSOR_INDEX}. */
    int cursorIndex = NO_CURSOR_INDEX;
    /** Run whose bounds are still to be reported, or {@link #NO_LINK_INDEX}. */
    int pendingHitIndex = NO_LINK_INDEX;
    /** Part of every link's semantic child id. */
    long linkEpoch = 1L;

    /**
     * Builds the control from a semantic label, the styled value and the two handlers; the
     * handlers are stored as given, without a null check here.
     */
    RichTextBlock(
            SemanticId id, FormattedText text, StyledText value,
            ItemHandler linkHandler, CellHandler hoverHandler,
            Alignment alignment,
            ControlSkinInstance<ControlFacade> skin) {
        // The skin family is registered before any text state is set, and refreshText runs last,
        // once text, chars and the handlers are all assigned.
        super(id, text, alignment, skin);
        registerSkinFamily(KIND);
        this.text = value;
        chars = value.getText().toCharArray();
        this.linkHandler = linkHandler;
        this.hoverHandler = hoverHandler;
        refreshText();
    }

    /**
     * Starts construction with a required semantic name.
     *
     * @throws IllegalArgumentException when the name is absent or blank
     */
    public static RichTextBlockBuilder createBuilder(SemanticId id, String accessibleName) {
        // A null or whitespace-only name is rejected, so a block built this way always carries a
        // non-blank accessible label.
        if (accessibleName == null || accessibleName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        FormattedText text = FormattedText.of(accessibleName);
        return new RichTextBlockBuilder(id, text);
    }

    /**
     * Starts construction without a semantic name.
     */
    public static RichTextBlockBuilder createBuilder(SemanticId id) {
        // Uses the shared empty formatted label in place of a caller-supplied one.
        return new RichTextBlockBuilder(id,FormattedText.EMPTY_RTL);
    }

    /**
     * Derives the text source from the styled content.
     */
    @Override
    TextSource createTextSource()
    {
        // Built from the current styled text, so it follows whatever value text holds when it is
        // called.
        return TextSource.of(text.getText());
    }

    // ------- Cycle hooks

    @Override
    protected SkinFamily<?> getSkinFamily()
    {
        return KIND;
    }

    /**
     * Returns the styled text value of the control.
     */
    public StyledText getText() {
        // Like every public reader here, it checks host access before reading state.
        assertHostAccess();
        return text;
    }

    /**
     * @return number of links in the styled text
     */
    public int getLinkCount() {
        assertHostAccess();
        return text.getLinkCount();
    }

    /**
     * @return the hover link or no-link sentinel
     */
    public int getHoverIndex() {
        assertHostAccess();
        return hoverIndex;
    }

    /**
     * @return the link that started the current pointer interaction
     */
    int getPointerIndex()
    {
        assertHostAccess();
        return pointerIndex;
    }

    /**
     * @return the keyboard-focus link or no-link sentinel
     */
    int getFocusedLinkIndex() {
        assertHostAccess();
        return focusIndex;
    }

    /**
     * @return the current run or no-run sentinel
     */
    public int getCursorIndex()
    {
        assertHostAccess();
        return cursorIndex;
    }

    // ------- Run properties

    /**
     * @param run run index to apply as the current run
     */
    public UiFuture<Long> currentRunProperty(int run) {
        // The write key is the semantic id plus ".currentRun", so each block has its own
        // current-run key, distinct from its reveal and text keys.
        return scheduleWrite(getSemanticId() + ".currentRun", new CurrentRunAnimation(this, run));
    }

    /**
     * Batched form of {@link #currentRunProperty(int)}.
     */
    public void applyCurrentRun(UiBatch batch, int run) {
        // The batch is null-checked before the key is built, so a missing batch fails before any
        // write is queued.
        writeInBatch(Objects.requireNonNull(batch, "batch"), getSemanticId() + ".currentRun", new CurrentRunAnimation(this, run));
    }

    /** Schedules revealing the given run. */
    public UiFuture<Long> revealRunProperty(int run) {
        return scheduleWrite(getSemanticId() + ".revealRun", new RevealRunAnimation(this, run));
    }

    /** Applies {@link #revealRunProperty(int)} through an open batch. */
    public void applyRevealRun(UiBatch batch, int run) {
        writeInBatch(Objects.requireNonNull(batch, "batch"), getSemanticId() + ".revealRun", new RevealRunAnimation(this, run));
    }

    // ------- Pending hits

    /**
     * @return true while a run's bounds are pending
     */
    boolean hasPendingReveal() { return pendingHitIndex != NO_LINK_INDEX; }

    /**
     * @return bounds of the pending run, or {@code null}
     */
    Rect presentedSegment() {
        // The pending run is cleared before any early return, so each call consumes it whether or
        // not a rectangle results.
        int run = pendingHitIndex;
        pendingHitIndex = NO_LINK_INDEX;
        if (run == NO_LINK_INDEX || !effectiveVisibility().isVisible()) return null;
        if (getBounds().isEmpty()) return null;
        // The run's characters are [start, end); first is the first segment starting at or after
        // start and last the first starting at or after end, so segments first to last - 1 start
        // inside the run.
        int start = text.runStartAt(run);
        int end = start + text.runLengthAt(run);
        int first = findLineForOffset(start);
        int last = findLineForOffset(end);
        // No segment starts inside the run, or all segments start before it. Example with segment
        // starts 0, 10, 20, 30 and a run at 10 of length 15: first = 1, last = 3, firstLast = 2.
        if (first == last || first == segmentCount) return null;
        int firstLast = last - 1;
        int firstRun = getSegmentHitIndex(first);
        int lastRun = getSegmentHitIndex(firstLast);
        // Only a run owning both its first and last segment yields a rectangle.
        if (firstRun != run || lastRun != run) return null;
        // getSegmentRight gives the baseline, so baseline minus inset is the top of the first
        // segment and the last segment's top plus its height is the bottom. Despite the names,
        // these values are vertical and become y and height.
        long minX = (long) getSegmentRight(first) - getSegmentInset(first);
        long maxX = (long) getSegmentRight(firstLast)
                - getSegmentInset(firstLast)
                + getSegmentHeight(firstLast);
        int y = toCoordinate(minX);
        int height = toCoordinate(maxX - minX);
        // The horizontal extent is the union of every covered segment's left-to-right span,
        // accumulated in long so that left plus width cannot wrap.
        long arcLeft = Long.MAX_VALUE;
        long arcRight = Long.MIN_VALUE;
        for (int line = first; line <= firstLast; line++) {
            int left = getSegmentLeft(line);
            long right = (long) left + getSegmentWidth(line);
            arcLeft = Math.min(arcLeft, left);
            arcRight = Math.max(arcRight, right);
        }
        int x = toCoordinate(arcLeft);
        // The width is kept at least 1 so the reported rectangle is never zero wide.
        int width = Math.max(1, toCoordinate(arcRight - arcLeft));
        return new Rect(x, y, width, height);
    }

    /**
     * Finds the first segment whose start offset is not below {@code offset}.
     */
    private int findLineForOffset(int offset)
    {
        // Lower-bound binary search over segment starts, which assumes the stored starts never
        // decrease. It returns segmentCount when every start is below offset.
        int low = 0;
        int high = segmentCount;
        while (low < high) {
            int middle = low + (high - low) / 2;
            if (getSegmentStart(middle) < offset) low = middle + 1; else high = middle;
        }
        return low;
    }

    /**
     * Clears the pending run.
     */
    void clearPendingReveal() { pendingHitIndex = NO_LINK_INDEX; }

    // ------- Styled text

    /**
     * @param value replacement content; links require a link handler
     */
    public UiFuture<Long> textProperty(StyledText value) {
        // The value is null-checked and its links validated at call time, so a bad value throws
        // here and not later inside the scheduled write.
        StyledText styled = requireText(value);
        validateLinks(styled, linkHandler);
        return scheduleWrite(getSemanticId() + ".text", new LinkRun(this, styled));
    }

    /** Applies {@link #textProperty(StyledText)} through an open batch. */
    public void applyText(UiBatch batch, StyledText value) {
        UiBatch openBatch = Objects.requireNonNull(batch, "batch");
        StyledText styled = requireText(value);
        validateLinks(styled, linkHandler);
        writeInBatch(openBatch, getSemanticId() + ".text", new LinkRun(this, styled));
    }

    /**
     * @return true when the styled content contains link spans
     */
    @Override
    public boolean acceptsInput()
    {
        // Only content with at least one link takes input; plain text never does.
        return text.getLinkCount() > 0;
    }

    // ------- Layout

    int measureBlockWidth(TextMeasurer2 measurer, Font2 font) {
        assertHostAccess();
        TextMeasurer2 engine = Objects.requireNonNull(measurer, "measurer");
        Font2 textFont = Objects.requireNonNull(font, "font");
        // A cache hit needs the very same measurer instance and an equal font; any other pair
        // recomputes.
        if (hasCachedBlockWidth && this.measurer == engine && textFont.equals(measuredFont)) {
            return cachedBlockWidth;
        }
        int measured = computeBlockWidth(engine, textFont);
        // A negative width is rejected before any cache field changes, so a failed call leaves the
        // previous cache intact.
        if (measured < 0) throw new IllegalStateException("text measurer returned a negative block width");
        this.measurer = engine;
        measuredFont = textFont;
        cachedBlockWidth = measured;
        hasCachedBlockWidth = true;
        return measured;
    }

    private int computeBlockWidth(TextMeasurer2 measurer, Font2 font) {
        // The width is the widest hard-broken line. For "ab\ncdef" the ranges are [0,2) and [3,7),
        // each measured separately, and the larger result wins.
        FontFamily family = getFontMetrics(font);
        LineWidthMeasurer lines = new LineWidthMeasurer(this, measurer, family);
        int offset = 0;
        int end = chars.length;
        int width = 0;
        while (offset < end) {
            int stop = TextBreaks.findLineBreak(chars, offset, end);
            // An empty range, such as the gap between two consecutive breaks, is not measured and
            // so cannot widen the block.
            if (stop != offset) width = Math.max(width, lines.measureRange(offset, stop));
            if (stop == end) break;
            // Steps past the break characters, whose length comes from TextBreaks, so the next
            // range starts after the break.
            offset = stop + TextBreaks.lineBreakLength(chars, stop, end);
        }
        return width;
    }

    TextFlowLayout flowLayout(TextMeasurer2 measurer, Font2 font, int width, int maximumLines) {
        assertHostAccess();
        TextMeasurer2 engine = Objects.requireNonNull(measurer, "measurer");
        Font2 textFont = Objects.requireNonNull(font, "font");
        if (width < 0) throw new IllegalArgumentException("lineWidth must be non-negative");
        if (maximumLines <= 0) throw new IllegalArgumentException("maximumLineCount must be positive");
        // A hit on the newest slot returns at once without reordering the two slots.
        if (flowCache != null && flowCache.matches(engine, textFont, width, maximumLines))
            return flowCache.getLayout();
        if (previousFlowCache != null
                && previousFlowCache.matches(engine, textFont, width, maximumLines)) {
            // A hit on the older slot swaps the two, so alternating widths such as 200, 300, 200
            // are all served from cache.
            FlowLayoutCache swap = previousFlowCache;
            previousFlowCache = flowCache;
            flowCache = swap;
            return swap.getLayout();
        }
        // On a miss the newest entry moves to the older slot and the previous older entry is
        // dropped.
        TextFlowLayout layout = computeFlowLayout(engine, textFont, width, maximumLines);
        previousFlowCache = flowCache;
        flowCache = new FlowLayoutCache(
                engine, textFont, width, maximumLines, layout);
        return layout;
    }

    private TextFlowLayout computeFlowLayout(
            TextMeasurer2 measurer, Font2 font, int width, int maximumLines) {
        // Wrapping uses the font built from the text's default style, while the overflow check
        // measures with the family of the requested font.
        Font2 textFont = getStyledFont(font);
        int initialWidth = width;
        TextFlowLayout layout = createFlowLayout(measurer, textFont, initialWidth, maximumLines);
        // A zero width returns the first layout unchanged, with no narrowing passes.
        if (width == 0) return layout;
        FontFamily family = getFontMetrics(font);
        LineWidthMeasurer lineWidths = new LineWidthMeasurer(this, measurer, family);
        int nextWidth = initialWidth;
        // Each pass asks narrowLayoutWidth for a smaller width and re-wraps at it. The loop stops
        // as soon as no line forces a narrower width, and at most MAX_LAYOUT_PASSES times.
        for (int pass = 0; pass < MAX_LAYOUT_PASSES; pass++) {
            int measured = narrowLayoutWidth(lineWidths, layout, width, nextWidth);
            if (measured >= nextWidth) return layout;
            nextWidth = measured;
            layout = createFlowLayout(measurer, textFont, nextWidth, maximumLines);
        }
        return layout;
    }

    private TextFlowLayout createFlowLayout(
            TextMeasurer2 measurer, Font2 font, int width, int maximumLines) {
        int length = chars.length;
        // The wrapped layout is checked for null, for the line limit, and by checkLayout over the
        // full character range before anyone uses it.
        TextFlowLayout layout = WrappedTextLayout.layoutWrapped(
                measurer, font, chars, text, width, maximumLines);
        if (layout == null) throw new IllegalStateException("text measurer returned a null flow layout");
        if (layout.getLineCount() > maximumLines) {
            throw new IllegalStateException("text measurer exceeded the requested line limit");
        }
        layout.checkLayout(chars, 0, length);
        return layout;
    }

    private int narrowLayoutWidth(
            LineWidthMeasurer measurer, TextFlowLayout layout, int wrapWidth, int currentWidth) {
        // Starts from currentWidth and only ever lowers it; blank lines are never measured.
        int nextWidth = currentWidth;
        int count = layout.getLineCount();
        for (int line = 0; line < count; line++) {
            int start = layout.getStart(line);
            int end = layout.getEnd(line);
            if (isBlankRange(start, end)) continue;
            measurer.measureRange(start, end);
            // Overflow is the measured width minus the original wrap width, not minus the current
            // narrowed width.
            int overflow = measurer.totalWidth() - wrapWidth;
            if (overflow <= 0) continue;
            int renderedWidth = layout.getLineWidth(line);
            // Example: wrapWidth 100, currentWidth 100, measured 112, rendered 98 gives overflow
            // 12 and constrained = max(1, min(88, 97)) = 88. The result is never below 1.
            int constrained = Math.max(
                    1, Math.min(currentWidth - overflow, renderedWidth - 1));
            // The narrowest constraint over all overflowing lines becomes the next wrap width.
            nextWidth = Math.min(nextWidth, constrained);
        }
        return nextWidth;
    }

    private boolean isBlankRange(int start, int end) {
        // A start offset with no attribute run never counts as blank.
        int run = text.attributeIndexAt(start);
        if (run < 0) return false;
        // Scans from the run's attribute length up to end; any non-whitespace character in that
        // span makes the range non-blank.
        for (int offset = text.attributeLengthAt(run); offset < end; offset++) {
            if (!Character.isWhitespace(chars[offset])) return false;
        }
        return true;
    }

    void layoutWithHeight(TextMeasurer2 measurer, Font2 font, int left, int top, int width, long height) {
        assertHostAccess();
        if (height < 0) throw new IllegalArgumentException("availableHeight must be non-negative");
        // Zero height drops all segment geometry instead of laying out lines.
        if (height == 0) { discardLayout(); return; }
        updateLineMetrics(measurer, font);
        // The line count is the height divided by lineHeight, rounded up. Example: height 50,
        // lineHeight 16 gives 49 / 16 + 1 = 4 lines.
        long count = (height - 1L) / lineHeight + 1L;
        // Limits the count so the ascent plus the line offsets stay within int. The count is then
        // kept at least 1 and at most 1,048,576, so toIntExact cannot fail.
        long coordinateLimit = (Integer.MAX_VALUE - (long) ascent) / lineHeight + 1L;
        count = Math.max(1L, Math.min(count, coordinateLimit));
        count = Math.min(count, 1048576L);
        layoutLines(measurer, font, left, top, width, Math.toIntExact(count));
    }

    private void updateLineMetrics(TextMeasurer2 measurer, Font2 font) {
        if (lineMetricsMeasurer == measurer && font.equals(lineMetricsFont)) return;
        int height = measurer.measureLineHeight(font);
        // Both metrics are validated before any field is written, so an invalid pair leaves the
        // old cache in place.
        if (height <= 0) throw new IllegalStateException("text measurer returned a non-positive line height");
        int base = measurer.measureBaseline(font);
        if (base < 0 || base > height) throw new IllegalStateException("text measurer returned an invalid ascent");
        lineMetricsMeasurer = measurer;
        lineMetricsFont = font;
        lineHeight = height;
        ascent = base;
    }

    /**
     * Replaces indexed geometry from bounded text layout.
     */
    void layoutLines(TextMeasurer2 measurer, Font2 font, int left, int top, int width, int maximum)
    {
        assertHostAccess();
        // The origin is updated even when the layout is cached, because segment records are
        // relative and only the getters add the origin.
        TextFlowLayout layout = flowLayout(measurer, font, width, maximum);
        originX = left;
        originY = top;
        if (cachedFlowLayout == layout && font.equals(cachedFlowFont)) return;
        FontFamily family = getFontMetrics(font);
        updateLineMetrics(measurer, font);
        // The count is reset but the blocks are kept, so the rebuild overwrites records in place.
        segmentCount = 0;
        OffsetCell appender = new OffsetCell(this, measurer, family, lineHeight, ascent);
        int lines = layout.getLineCount();
        for (int line = 0; line < lines; line++) {
            int start = layout.getStart(line);
            int end = layout.getEnd(line);
            int baseline = layout.getBaseline(line);
            // Each line's baseline is set on the appender before its character range is added.
            appender.setOffset(baseline);
            appender.addRun(start, end);
        }
        // The cache is recorded only after every line has been added, so an exception part-way
        // leaves the next call to rebuild.
        cachedFlowLayout = layout;
        cachedFlowFont = font;
        // A layout cut only counts when it is incomplete and reached the 1,048,576-line cap that
        // layoutWithHeight applies.
        if (!layout.isComplete() && lines >= 1048576) {
            int cutOffset = segmentCount;
            reportCut(cutOffset);
        }
    }

    /**
     * Discards the segment geometry and the cached layout.
     */
    void discardLayout() {
        assertHostAccess();
        // Clears the count and the cached layout so the next layoutLines rebuilds; the two
        // flow-layout caches are kept.
        segmentCount = 0;
        cachedFlowLayout = null;
    }

    boolean isLayoutCut() {
        assertHostAccess();
        // Same condition that layoutLines uses to report a cut.
        return cachedFlowLayout != null
                && !cachedFlowLayout.isComplete()
                && cachedFlowLayout.getLineCount() >= 1048576;
    }

    /**
     * @return number of indexed paragraph segments
     */
    public int getSegmentCount() {
        assertHostAccess();
        return segmentCount;
    }

    /**
     * @param segment zero-based segment index
     * @return horizontal position of the segment
     */
    public int getSegmentLeft(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The width slot stores the relative left (see the mapping in appendSegment); the origin
        // is added in long and range-checked.
        int left = getSegmentBlock(segment).widthAt(segment);
        return toCoordinate((long) originX + left);
    }

    /**
     * @return integer baseline coordinate of the selected segment
     */
    public int getSegmentRight(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The height slot stores the relative baseline, so this method returns the baseline, not a
        // right edge.
        int baseline = getSegmentBlock(segment).heightAt(segment);
        return toCoordinate((long) originY + baseline);
    }

    /**
     * @return width of the segment
     */
    public int getSegmentWidth(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The xOffset slot holds the segment width; no origin is added.
        return getSegmentBlock(segment).xOffsetAt(segment);
    }

    /**
     * @return character start offset of the segment
     */
    int getSegmentStart(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The yOffset slot holds the first character offset into chars.
        return getSegmentBlock(segment).yOffsetAt(segment);
    }

    /**
     * @return character length of the segment
     */
    int getSegmentEnd(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The left slot holds the character count, so the segment covers [start, start + this
        // value).
        return getSegmentBlock(segment).leftAt(segment);
    }

    /**
     * @return link index of the segment, or {@link #NO_LINK_INDEX}
     */
    int getSegmentLinkIndex(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The top slot holds the link index, NO_LINK_INDEX for plain text.
        return getSegmentBlock(segment).topAt(segment);
    }

    /**
     * Identifies the run the segment belongs to.
     *
     * <p>Unlike {@link #getSegmentLinkIndex(int)}, this also covers ordinary
     * text.</p>
     */
    public int getSegmentHitIndex(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The right slot holds the index of the run containing the segment's start.
        return getSegmentBlock(segment).rightAt(segment);
    }

    /**
     * @return height of the segment
     */
    public int getSegmentHeight(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // Every segment carries the block's line height at layout time.
        return getSegmentBlock(segment).bottomAt(segment);
    }

    /**
     * @return distance from the segment's top to its baseline
     */
    public int getSegmentInset(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        // The inset is the ascent, so baseline minus inset gives the segment top.
        return getSegmentBlock(segment).flagsAt(segment);
    }

    /**
     * Returns the weight stored with the segment at layout time.
     */
    FontWeight getSegmentStyle(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        return getSegmentBlock(segment).styleAt(segment);
    }

    /**
     * Returns the slant stored with the segment.
     */
    FontSlant getSegmentParagraph(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        return getSegmentBlock(segment).fontAt(segment);
    }

    /**
     * Returns the tone stored with the segment.
     */
    TextTone getSegmentRun(int segment) {
        assertHostAccess();
        checkSegmentIndex(segment);
        return getSegmentBlock(segment).colorAt(segment);
    }

    /**
     * Binary search for the first segment whose bottom passes lineEndsAtOrBelow; this assumes the
     * test is false and then true across segments in order. It returns segmentCount when no
     * segment passes.
     */
    int paintContent(PaintContext2 canvas) {
        assertHostAccess();
        PaintContext2 context = Objects.requireNonNull(canvas, "context");
        Rect bounds = getBounds();
        int low = 0;
        int high = segmentCount;
        while (low < high) {
            // The + binds before >>>, so this is (low + high) >>> 1, and the unsigned shift keeps
            // the midpoint non-negative even if the sum overflows.
            int middle = low + high >>> 1;
            if (TextPageFitter.lineEndsAtOrBelow(context, bounds, getSegmentMinX(middle) + getSegmentHeight(middle))) high = middle;
            else low = middle + 1;
        }
        return low;
    }

    /**
     * Finds the first segment whose top no longer passes the viewport test.
     */
    int paintFocusRing(PaintContext2 canvas) {
        assertHostAccess();
        PaintContext2 context = Objects.requireNonNull(canvas, "context");
        Rect bounds = getBounds();
        int low = 0;
        int high = segmentCount;
        while (low < high) {
            int middle = low + high >>> 1;
            // Segments whose top is still above the viewport test push the search right, so the
            // result counts those segments.
            if (TextPageFitter.lineStartsAbove(context, bounds, getSegmentMinX(middle))) low = middle + 1;
            else high = middle;
        }
        return low;
    }

    // ------- Visible-segment raster copies

    void updateVisibleSegments(PaintContext2 canvas, int start, int end) {
        assertHostAccess();
        PaintContext2 context = Objects.requireNonNull(canvas, "context");
        // The range must lie within [0, segmentCount]; on failure the previous window is left
        // unchanged.
        if (start < 0 || end < start || end > segmentCount) {
            throw new IndexOutOfBoundsException("visible segments: " + start + ".." + end);
        }
        int count = end - start;
        ensureVisibleCapacity(count);
        // The window is set even when it is empty, so getVisibleSegment then rejects every index.
        visibleStart = start;
        visibleCount = count;
        if (count == 0) return;
        long width = 0L;
        // Sums segment lengths in characters, in long so a large range cannot wrap.
        for (int segment = start; segment < end; segment++) width += getSegmentEnd(segment);
        int pageWidth = TextPageFitter.pageSizeFor(width, count);
        // When pageSizeFor answers Integer.MAX_VALUE, one raster covers the whole range and each
        // segment points into it.
        if (pageWidth == Integer.MAX_VALUE) {
            fillSegmentsSingleRun(context, start, end);
            return;
        }
        // The per-segment path reports the cut diagnostic, at most once per reset.
        reportCut(count);
        for (int segment = start; segment < end; segment++) {
            int offset = getSegmentStart(segment);
            int length = getSegmentEnd(segment);
            int slot = segment - start;
            // Each segment gets its own raster handle, and its width comes from fitSegment at the
            // computed page width.
            Bitmap raster = context.rasterizeChars(chars, offset, 0);
            visibleSegmentStarts[slot] = raster.getHandle();
            int actualWidth = TextPageFitter.fitSegment(context, chars, offset, length, pageWidth);
            visibleSegmentWidths[slot] = actualWidth;
        }
    }

    Bitmap getVisibleSegment(int segment) {
        assertHostAccess();
        // Slots are relative to visibleStart, so a segment outside the last updateVisibleSegments
        // range throws.
        int slot = segment - visibleStart;
        if (slot < 0 || slot >= visibleCount) throw new IndexOutOfBoundsException("segment is not visible: " + segment);
        int handle = visibleSegmentStarts[slot];
        int width = visibleSegmentWidths[slot];
        return new Bitmap(handle, width);
    }

    private void fillSegmentsSingleRun(PaintContext2 canvas, int start, int end) {
        // One raster spans from the first segment's start to the last segment's end, measured in
        // characters.
        int offset = getSegmentStart(start);
        int lastSegment = end - 1;
        int run = getSegmentStart(lastSegment) + getSegmentEnd(lastSegment);
        int rasterWidth = run - offset;
        Bitmap raster = canvas.rasterizeChars(chars, offset, rasterWidth);
        int raw = raster.getHandle();
        for (int segment = start; segment < end; segment++) {
            int slot = segment - start;
            int into = getSegmentStart(segment);
            int viewWidth = getSegmentEnd(segment);
            // Each handle is the raster base plus the segment's character distance from the first
            // start. Example: first start 40, segment start 55 gives raw + 15.
            visibleSegmentStarts[slot] = raw + (into - offset);
            visibleSegmentWidths[slot] = viewWidth;
        }
    }

    private void ensureVisibleCapacity(int count) {
        if (count <= visibleSegmentStarts.length) return;
        // Grows by half plus one, or straight to count if that is larger. Example: 32 grows to 49.
        // Both arrays are resized together so their slots stay paired.
        int grown = Math.max(count, visibleSegmentStarts.length + (visibleSegmentStarts.length >> 1) + 1);
        visibleSegmentStarts = Arrays.copyOf(visibleSegmentStarts, grown);
        visibleSegmentWidths = Arrays.copyOf(visibleSegmentWidths, grown);
    }

    private long getSegmentMinX(int segment) {
        // The top is the baseline minus the inset, in long so later additions of height cannot
        // wrap.
        return (long) getSegmentRight(segment) - getSegmentInset(segment);
    }

    private void reportCut(int count) {
        // Only the first cut after a reset is reported; later counts are ignored.
        if (cutReported) return;
        cutReported = true;
        reportDiagnostic(DiagnosticType.RENDER, "richTextBlockCut", count);
    }

    final void reportDroppedLinks() {
        int count = text.getDroppedLinkCount();
        // Nothing is reported when no links were dropped.
        if (count == 0) return;
        reportDiagnostic(DiagnosticType.RENDER, "styledTextDroppedLinks", count);
    }

    // ------- Reconciliation

    /**
     * Reports links dropped from the styled text.
     */
    @Override
    protected void onMount() { reportDroppedLinks(); }

    /**
     * Returns the interactive link whose geometry contains the point.
     */
    public int findLinkAt(int x, int y) {
        assertHostAccess();
        // Reset on every call, including the early return when there are no links.
        hitTestCount = 0;
        if (text.getLinkCount() == 0) return NO_LINK_INDEX;
        // Start at the first segment reaching `y`; stop once a segment starts below it.
        int line = findFirstLineAt(y);
        while (line < segmentCount) {
            if (getSegmentMinX(line) > y) return NO_LINK_INDEX;
            hitTestCount++;
            if (isPointInLink(line, x, y)) return getSegmentLinkIndex(line);
            line++;
        }
        return NO_LINK_INDEX;
    }

    /**
     * Finds the first segment whose bottom lies below {@code y}.
     */
    public int findFirstLineAt(int y)
    {
        assertHostAccess();
        int low = 0;
        int high = segmentCount;
        while (low < high) {
            int middle = low + high >>> 1;
            // Lower-bound search on segment bottoms; this assumes bottoms never decrease in
            // storage order.
            if (getSegmentMinX(middle) + getSegmentHeight(middle) > y) high = middle;
            else low = middle + 1;
        }
        return low;
    }

    int getHitTestCount() {
        // Reads the counter without a host-access check.
        return hitTestCount;
    }

    // ------- Pointer shape

    @Override
    public ControlPointerShape getSemanticRole() {
        assertHostAccess();
        // Shows the actionable shape whenever any link is hovered.
        return hoverIndex == NO_LINK_INDEX
                ? ControlPointerShape.ORDINARY
                : ControlPointerShape.ACTIONABLE;
    }

    // ------- Interactions

    /**
     * Updates the hovered link.
     */
    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover resolves to no link while the block is hidden or not shown.
        return hoverLink(findLinkAtPoint(x, y));
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean idle)
    {
        // A hold that is not idle clears the hover.
        return hoverLink(idle ? findLinkAtPoint(x, y) : NO_LINK_INDEX);
    }

    @Override
    protected Outcome onHoverEnd() {
        return hoverLink(NO_LINK_INDEX);
    }

    /**
     * Starts a pointer interaction without synchronously navigating.
     */
    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // Pressing only records the starting link and focuses it; activation waits for a matching
        // release.
        int target = findLinkAtPoint(x, y);
        if (target == NO_LINK_INDEX) return Outcome.NONE;
        pointerIndex = target;
        return focusLink(target);
    }

    /**
     * Completes the click only when release stays on the initial link.
     */
    @Override
    protected Outcome onPointerDragged(int x, int y, boolean idle) {
        // A plain release completes with no modifiers.
        return releasePointer(x, y, idle, Modifiers.none());
    }

    /**
     * Completes a pointer sequence from the supplied event.
     */
    @Override
    protected Outcome onPointerDragWithFlag(PointerEvent inputEvent, boolean idle)
    {
        PointerEvent event = Objects.requireNonNull(inputEvent, "input");
        return releasePointer(event.x(), event.y(), idle, event.modifiers());
    }

    private Outcome releasePointer(int x, int y, boolean inside, Modifiers modifiers) {
        // The start link is cleared before comparing, so a sequence completes at most once. A
        // release off the block, or on another link, is HANDLED without activating anything.
        int started = pointerIndex;
        if (started == NO_LINK_INDEX) return Outcome.NONE;
        pointerIndex = NO_LINK_INDEX;
        int target = inside ? findLinkAtPoint(x, y) : NO_LINK_INDEX;
        if (target != started) return Outcome.HANDLED;
        return activateLink(started, modifiers, "pointer");
    }

    /**
     * Cancels a pending pointer sequence.
     */
    @Override
    protected Outcome onPopupRelease() {
        // Cancelling when no sequence is pending reports NONE so the event can go elsewhere.
        if (pointerIndex == NO_LINK_INDEX) return Outcome.NONE;
        pointerIndex = NO_LINK_INDEX;
        return Outcome.HANDLED;
    }

    /**
     * Moves focus to the previous link.
     */
    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        return moveFocus(-1);
    }

    /**
     * Moves focus to the next link.
     */
    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        return moveFocus(1);
    }

    /**
     * Activates the focused link.
     */
    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        // Enter acts only while a link is focused and the block is interactive, and always
        // activates with no modifiers.
        if (focusIndex == NO_LINK_INDEX || !isInteractive()) return ActionResult.none();
        Modifiers modifiers = Modifiers.none();
        return ActionResult.of(activateLink(focusIndex, modifiers, "keyboard"));
    }

    /**
     * Delegates keys without control, alt or meta modifiers.
     */
    @Override
    protected ActionResult onKeyEventBase(InputEvent input) {
        InputEvent event = Objects.requireNonNull(input, "input");
        // Keys with control, alt or meta are left unhandled here.
        if (event.hasControl() || event.hasAlt() || event.hasMeta()) return ActionResult.none();
        return dispatchKeyTo(event);
    }

    /**
     * Cancels the pointer interaction and focuses the first link on focus gain.
     */
    @Override
    protected void onFocusChanged(boolean nowFocused) {
        // Any focus change cancels a pending pointer sequence. Gaining focus with no focused link
        // selects link 0 when links exist.
        pointerIndex = NO_LINK_INDEX;
        if (nowFocused && focusIndex == NO_LINK_INDEX && text.getLinkCount() > 0) focusIndex = 0;
    }

    /**
     * Resets handlers and interaction state.
     */
    @Override
    protected void onUnmount() {
        // Handlers return to the no-op defaults and all interaction indexes to the sentinel;
        // segment storage and caches are kept.
        clearPendingReveal();
        linkHandler = DEFAULT_LINK_HANDLER;
        hoverHandler = NO_HOVER_HANDLER;
        hoverIndex = NO_LINK_INDEX;
        pointerIndex = NO_LINK_INDEX;
        focusIndex = NO_LINK_INDEX;
    }

    // ------- Semantics

    /**
     * Projects plain text as one parent and its links as separate leaves.
     */
    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder properties = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        // The parent node reports its own focus and focusability; the links appear as separate
        // children.
        properties.put(SemanticProperties.focused, focused);
        boolean focusable = isFocusableNow();
        properties.put(SemanticProperties.focusable, focusable);
        SemanticPropertyMap propertyMap = properties.build();
        SemanticId semanticId = getSemanticId();
        String label = getLabel();
        boolean live = isChainShown();
        // Hover actions are offered only when the content has links.
        Set<SemanticRole> actions = acceptsInput() ? HOVER_LINK_STATES : NO_LINK_STATES;
        return new SemanticsNode(semanticId, Role.TEXT_BLOCK, label, live, propertyMap, actions);
    }

    /**
     * Activates the link addressed by its semantic child id.
     */
    @Override
    protected Outcome onSemanticAction(Identified command) {
        Identified action = Objects.requireNonNull(command, "command");
        // Only a BlurCommand is acted on; any other command returns NONE.
        if (!(action instanceof BlurCommand)) return Outcome.NONE;
        // The command's id is matched against each link's child id, so an id from another epoch or
        // link count matches nothing.
        int linkIndex = findLinkIndex(action.getSemanticId());
        if (linkIndex == NO_LINK_INDEX || !isInteractive()) return Outcome.NONE;
        return activateLink(linkIndex, Modifiers.none(), "semantic");
    }

    /**
     * Exposes one child per link, bounded by the union of its segments.
     */
    @Override
    protected List<LinkedEntry> getSemanticChildren() {
        int links = text.getLinkCount();
        if (links == 0) return List.of();
        // One slot per link, filled with the union of that link's non-empty segment rectangles.
        Rect[] bounds = new Rect[links];
        int count = getSegmentCount();
        for (int segment = 0; segment < count; segment++) {
            int link = getSegmentLinkIndex(segment);
            if (link == NO_LINK_INDEX) continue;
            // subtractExact fails instead of wrapping the top coordinate.
            int x = getSegmentLeft(segment);
            int y = Math.subtractExact(getSegmentRight(segment), getSegmentInset(segment));
            int width = getSegmentWidth(segment);
            int height = getSegmentHeight(segment);
            Rect rectangle = new Rect(x, y, width, height);
            // Zero-sized segments do not contribute, so they cannot stretch a link's bounds.
            if (rectangle.isEmpty()) continue;
            Rect current = bounds[link];
            bounds[link] = current == null
                    ? rectangle
                    : unionBounds(current, rectangle);
        }
        Rect area = getBounds();
        // A link with no non-empty segment gets a zero-sized rectangle at the block's own top-left
        // corner.
        Rect usableFallback = new Rect(area.x(), area.y(), 0, 0);
        ArrayList<LinkedEntry> children = new ArrayList<>(links);
        for (int link = 0; link < links; link++) {
            SemanticsNode child = createLinkSemantics(link);
            Rect childBounds = bounds[link];
            Rect usableBounds = childBounds == null ? usableFallback : childBounds;
            children.add(new LinkedEntry(child, usableBounds));
        }
        // The copy returned is unmodifiable, so callers cannot change the children list.
        return List.copyOf(children);
    }

    /**
     * Computes the union of two rectangles.
     *
     * <p>The far edges are formed in {@code long} so the final width and height
     * conversion can overflow-check them.</p>
     */
    private static Rect unionBounds(Rect first, Rect second)
    {
        // Example: (0,0,10,5) and (20,4,5,5) give maxX 25 and maxY 9, so the union is (0,0,25,9).
        int minX = Math.min(first.x(), second.x());
        int minY = Math.min(first.y(), second.y());
        long maxX = Math.max(
                (long) first.x() + first.width(),
                (long) second.x() + second.width());
        long maxY = Math.max(
                (long) first.y() + first.height(),
                (long) second.y() + second.height());
        return new Rect(
                minX,
                minY,
                Math.toIntExact(maxX - minX),
                Math.toIntExact(maxY - minY));
    }

    /**
     * Exposes one link occurrence with its target as description.
     */
    private SemanticsNode createLinkSemantics(int link) {
        // The link index maps to a target index, which selects both the label text and the target
        // string used as description.
        int index = text.linkTargetAt(link);
        SemanticId id = linkSemanticId(link);
        String label = getLinkText(index);
        String value = text.linkAt(index);
        SemanticsBuilder properties = SemanticPropertyMap.builder();
        // A link reports focus only while the whole block is focused and this link is focusIndex.
        boolean focused = isFocused() && focusIndex == link;
        properties.put(SemanticProperties.focused, focused);
        // Link leaves are never reported as focusable on their own.
        properties.put(SemanticProperties.focusable, false);
        properties.put(SemanticProperties.description, value);
        SemanticPropertyMap propertyMap = properties.build();
        boolean live = isChainShown();
        return new SemanticsNode(id, Role.LINK, label, live, propertyMap, FOCUS_LINK_STATES);
    }

    /**
     * Derives the child identity that {@link #onSemanticAction} consumes.
     */
    private SemanticId linkSemanticId(int link) {
        if (link < 0 || link >= text.getLinkCount()) throw new IndexOutOfBoundsException("link: " + link);
        // The component is "link.<epoch>.<index>". For epoch 1 and link 2 it is "link.1.2", so
        // changing linkEpoch changes every child id.
        String component = "link." + linkEpoch + "." + link;
        return getSemanticId().appendPrivate(component);
    }

    /**
     * Resolves a link child id to its link index.
     */
    private int findLinkIndex(SemanticId id) {
        SemanticId expected = Objects.requireNonNull(id, "id");
        int links = text.getLinkCount();
        // Linear search that builds each candidate id in turn, so its cost grows with the link
        // count.
        for (int link = 0; link < links; link++) {
            if (expected.equals(linkSemanticId(link))) return link;
        }
        return NO_LINK_INDEX;
    }

    // ------- Internals

    /**
     * Returns the text of the given run.
     */
    public String getLinkText(int link) {
        // The index is used as a run index; the text between that run's start and end is returned.
        int start = text.runStartAt(link);
        int end = text.runEndAt(link);
        return text.getText().substring(start, end);
    }

    private ActionResult moveFocus(int direction) {
        int links = text.getLinkCount();
        if (links == 0 || !isInteractive()) return ActionResult.none();
        int current = focusIndex;
        // With no focused link, either direction goes to link 0; otherwise focus steps by one
        // without wrapping. With 3 links and focus on 2, moving right gives 3, which is out of
        // range, so nothing happens.
        int next = current == NO_LINK_INDEX ? 0 : current + direction;
        if (next >= 0 && next < links) return ActionResult.of(focusLink(next));
        return ActionResult.none();
    }

    private Outcome activateLink(int linkIndex, Modifiers modifiers, String origin) {
        // The handler receives the link index, the run text and the target, plus the modifiers.
        int index = text.linkTargetAt(linkIndex);
        String link = text.linkAt(index);
        String linkText = getLinkText(index);
        LinkInfo linkInfo = new LinkInfo(linkIndex, linkText, link, modifiers);
        LinkActivation activation = new LinkActivation(linkHandler, linkInfo);
        // Activation is posted as a task and not run during this call; the origin string tags the
        // task name.
        postDiagnosticTask("rich-text-link:" + origin, 1L, activation);
        // The activated link also becomes focused, and HANDLED is merged in even when focus was
        // already there.
        return focusLink(linkIndex).merge(Outcome.HANDLED);
    }

    private Outcome focusLink(int index) {
        // Re-focusing the same link asks for no repaint or semantics update.
        if (focusIndex == index) return Outcome.HANDLED;
        focusIndex = index;
        return LINK_FOCUS_RESULT;
    }

    private Outcome hoverLink(int index) {
        // An unchanged hover asks for nothing and notifies no one.
        if (hoverIndex == index) return Outcome.NONE;
        hoverIndex = index;
        notifyHoverChanged(index);
        return Outcome.HANDLED;
    }

    private void notifyHoverChanged(int linkIndex) {
        // With the no-op handler installed, no hover task is posted.
        if (hoverHandler == NO_HOVER_HANDLER) return;
        HoverInfo event = createHoverInfo(linkIndex);
        postDiagnosticTask("rich-text-hover", 1L, new HoverActivation(hoverHandler, event));
    }

    private HoverInfo createHoverInfo(int linkIndex) {
        // Leaving all links is reported with the sentinel index and empty strings.
        if (linkIndex == NO_LINK_INDEX) return new HoverInfo(NO_LINK_INDEX, "", "");
        int index = text.linkTargetAt(linkIndex);
        String link = text.linkAt(index);
        String linkText = getLinkText(index);
        return new HoverInfo(linkIndex, linkText, link);
    }

    private int findLinkAtPoint(int x, int y) {
        // A hidden block or a block not shown never hits a link.
        if (!isInteractive()) return NO_LINK_INDEX;
        return findLinkAt(x, y);
    }

    private boolean isInteractive() {
        return isChainShown() && effectiveVisibility().isVisible();
    }

    /**
     * Combines the requested font with this control's base paragraph style.
     */
    private Font2 getStyledFont(Font2 requested) {
        FontFamily family = getFontMetrics(requested);
        // The result depends only on the text's default style and the requested font's family.
        return text.getDefaultStyle().toFont(family);
    }

    private FontFamily getFontMetrics(Font2 requested) {
        // A new FontFamily is built only when the requested font differs from the last one.
        if (fontMetrics != null && requested.equals(font)) return fontMetrics;
        font = requested;
        fontMetrics = new FontFamily(requested);
        return fontMetrics;
    }

    private boolean isPointInLink(int segment, int x, int y) {
        // Half-open test: left and top are inside, right and bottom are not; the edges are kept in
        // long so they cannot wrap.
        int left = getSegmentLeft(segment);
        long right = (long) left + getSegmentWidth(segment);
        if (x < left || x >= right) return false;
        long top = getSegmentMinX(segment);
        long bottom = top + getSegmentHeight(segment);
        return y >= top && y < bottom;
    }

    /**
     * Bounds a run's end by the given line end.
     */
    int clampRunEnd(int run, int baseline, int lineEnd) {
        // A negative run is bounded by the start of the next run after the given offset, or by the
        // text length; otherwise by the run's own end.
        if (run < 0) return Math.min(lineEnd, getLineEnd(baseline));
        return Math.min(lineEnd, text.runEndAt(run));
    }

    /**
     * @return start of the run after the offset, or the text length
     */
    private int getLineEnd(int line) {
        int next = text.runIndexAfterOffset(line);
        // When no run follows, the text length is the end.
        return next == text.getRunCount() ? text.length() : text.runStartAt(next);
    }

    FontWeight getRunStyle(int run) {
        // Negative run indexes fall back to the default weight, slant and tone in these three
        // readers.
        return run < 0 ? FontWeight.NORMAL : text.runStyleAt(run);
    }

    FontSlant getRunParagraphStyle(int run) {
        return run < 0 ? FontSlant.UPRIGHT : text.runSlantAt(run);
    }

    TextTone getRunSpanStyle(int run) {
        return run < 0 ? TextTone.DEFAULT : text.runToneAt(run);
    }

    // --- Emission support.
    final int getRunLinkId(int run) {
        // Negative runs have no link; otherwise the text maps the value through
        // linkIndexForOffset.
        if (run < 0) return NO_LINK_INDEX;
        return text.linkIndexForOffset(run);
    }

    /**
     * Stores the next segment: characters [start, end) on a line whose baseline lies at
     * {@code baseline}, starting {@code x} from the line's left edge and {@code width} wide. The
     * block's line height and ascent give every segment its height and its baseline inset. The run
     * (and its link) is the one holding {@code start}.
     */
    final void appendSegment(int start, int end, int baseline, int x, int width, int lineHeight,
            int ascent, FontWeight style, FontSlant paragraphStyle, TextTone spanStyle) {
        // Each record goes to the next free index; the count grows only after the store succeeds,
        // so a failed store adds no segment.
        int segment = segmentCount;
        int run = text.runIndexAt(start);
        int linkIndex = getRunLinkId(run);
        // The slots follow the readers: widthAt is the left, heightAt the baseline, xOffsetAt the
        // width, yOffsetAt the start, leftAt the length, topAt the link, rightAt the run,
        // bottomAt the height and flagsAt the inset.
        getOrCreateSegmentBlock(segment).store(
                segment, x, baseline, width, start, end - start, linkIndex, run, lineHeight, ascent,
                style, paragraphStyle, spanStyle);
        segmentCount++;
    }

    // --- Storage support.
    private CellTable getSegmentBlock(int segment) {
        // Example: segment 5000 lives in block 5000 / 4096 = 1, at slot 904.
        return segments.get(segment / SEGMENT_BLOCK_SIZE);
    }

    private CellTable getOrCreateSegmentBlock(int segment) {
        int block = segment / SEGMENT_BLOCK_SIZE;
        // Blocks are only ever appended one at a time, so segments must be stored in increasing
        // index order.
        if (block == segments.size()) segments.add(new CellTable());
        CellTable table = segments.get(block);
        // The block is sized to hold at least up to this slot.
        table.ensureCapacity(segment % SEGMENT_BLOCK_SIZE + 1);
        return table;
    }

    private void checkSegmentIndex(int segment) {
        // Records at or past segmentCount may be stale from an earlier layout, so they are
        // rejected like negative indexes.
        if (segment < 0 || segment >= segmentCount) {
            throw new IndexOutOfBoundsException("segment: " + segment);
        }
    }

    /**
     * Clears segment storage, layout caches and the cut marker.
     */
    final void resetAll() {
        // Drops every block and all caches, and allows one more cut report; hover, pointer and
        // focus indexes are not touched.
        segments.clear();
        visibleCount = 0;
        cutReported = false;
        measurer = null;
        measuredFont = null;
        hasCachedBlockWidth = false;
        flowCache = null;
        previousFlowCache = null;
        cachedFlowLayout = null;
        cachedFlowFont = null;
        lineMetricsMeasurer = null;
        lineMetricsFont = null;
        segmentCount = 0;
    }

    /**
     * Rejects absent content.
     */
    private static StyledText requireText(StyledText styled) {
        return Objects.requireNonNull(styled, "value");
    }

    private static void validateLinks(StyledText styled, ItemHandler handler) {
        // Content with links needs a non-null link handler; link-free content accepts a null one.
        if (styled.getLinkCount() > 0 && handler == null) {
            throw new IllegalStateException("styled text with links requires a link handler");
        }
    }

    static void checkRunIndex(int run, StyledText styled) {
        // The no-run sentinel is always allowed; any other value must lie in [0, runCount).
        if (run == RichTextBlock.NO_CURSOR_INDEX) return;
        int count = styled.getRunCount();
        if (run < 0 || run >= count) throw new IndexOutOfBoundsException("currentRun: " + run);
    }

    private static int toCoordinate(long value) {
        // Values outside int throw instead of being truncated.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new IllegalStateException("rich text coordinate is outside the integer domain");
        }
        return (int) value;
    }
}
