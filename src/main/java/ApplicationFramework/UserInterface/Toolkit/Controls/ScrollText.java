package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

/**
 * Read-only, scrollable plain-text viewer. The text can be selected and copied but not edited.
 * Long lines wrap while {@link #mode} is set; otherwise each line stays whole and the view
 * scrolls sideways.
 */
public final class ScrollText extends TextFieldBase implements SpanSource {
    public static final SkinFamily<ScrollTextView> scrollTextType =
            new SkinFamily<>("scrollText", ScrollText.class, ScrollTextView.class, ScrollTextView::new);
    /** Same as {@link #scrollTextType}. */
    public static final SkinFamily<ScrollTextView> TYPE = scrollTextType;
    /** Limits used when the caller gives none. */
    static final TextLimits DEFAULT_LIMITS = new TextLimits(Integer.MAX_VALUE, 8, 4096);
    private static final List<EditCommand> FEATURES = List.of(EditCommand.COPY, EditCommand.SELECT_ALL);

    final TextLimits limits;
    /** The shown text; the same builder TextFieldBase measures lines from. */
    final TextBuilder textBuffer;
    /** Selection anchor and caret (the TextFieldBase selection). */
    final LongRange caret;
    /** Whether long lines wrap. */
    boolean mode;
    private final ControlCommandBinding inputHandler;
    private RunWriter content;
    private int lineHeight;
    private int lineCount;
    private LineFragment[] visible = new LineFragment[0];
    /** The x that vertical caret moves keep; NaN until the first such move. */
    private float preferredX = Float.NaN;

    /** Creates a wrapping viewer with the default limits. */
    public ScrollText(SemanticId id, String name, TextSource text) {
        this(id, name, text, DEFAULT_LIMITS, Alignment.DEFAULT, true);
    }

    ScrollText(SemanticId id, String name, TextSource text, TextLimits limits, Alignment alignment, boolean wrap) {
        super(id, name, alignment, null, new TextBuilder(0, Objects.requireNonNull(limits, "limits").maxCharacters()));
        registerSkinFamily(scrollTextType);
        this.limits = limits;
        this.textBuffer = textSource;
        this.caret = selection;
        this.mode = wrap;
        inputHandler = new ControlCommandBinding(this, new ViewStateAdapter(this), FEATURES);
        loadText(Objects.requireNonNull(text, "text"));
    }

    public static ScrollTextBuilder builder(SemanticId id, String name, TextSource text) {
        return new ScrollTextBuilder(id, name, text, DEFAULT_LIMITS);
    }

    public static ScrollTextBuilder builder(SemanticId id, String name, TextSource text, TextLimits limits) {
        return new ScrollTextBuilder(id, name, text, limits);
    }

    /** Same as {@link #builder(SemanticId, String, TextSource, TextLimits)}. */
    public static ScrollTextBuilder builderWithLimits(SemanticId id, String name, TextSource text, TextLimits limits) {
        return builder(id, name, text, limits);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return scrollTextType;
    }

    // ---- Writes ----

    /** Replaces the text; the selection and scroll position go back to the start. */
    public UiFuture<Long> setText(TextSource text) {
        return scheduleWrite(semanticId() + ".text", new TextReplacement(this, text));
    }

    /** Replaces the text inside an open batch. */
    public void setText(UiBatch batch, TextSource text) {
        writeInBatch(batch, semanticId() + ".text", new TextReplacement(this, text));
    }

    /** Scrolls so the given vertical offset is at the top. */
    public UiFuture<Long> setScrollOffset(int offset) {
        return scheduleWrite(semanticId() + ".scrollOffset", new OffsetPollTask(this, offset));
    }

    /** Turns line wrapping on or off. */
    public UiFuture<Long> setWrap(boolean wrap) {
        return scheduleWrite(semanticId() + ".wrap", new ToggleModeTask(this, wrap));
    }

    /** The current vertical scroll offset in pixels. */
    public int scrollOffset() {
        assertHostAccess();
        return scrollY;
    }

    /** Applies a vertical scroll offset, clamped to the content. */
    ActionResult getEvent(int offset) {
        int clamped = clampScrollY(offset);
        if (clamped == scrollY) {
            return ActionResult.NO_CHANGE;
        }
        scrollY = clamped;
        presentationReady = false;
        return ActionResult.CHANGED;
    }

    /** Drops the line layout so the next {@link #prepareLayout()} rebuilds it. */
    void refreshLayout() {
        lineLayout = null;
        presentationReady = false;
        invalidateWidth();
    }

    /**
     * Tells the rails the content changed: hover, drag and fade state left from the old text or mode
     * is dropped, as the rails may have moved or gone.
     */
    void notifyChanged() {
        reset();
    }

    private void loadText(TextSource text) {
        ImmutableText limited = ImmutableText.fromLimited(text, limits.maxCharacters());
        limited.writeTo(textBuffer);
        RunWriter snapshot = TextSource.of(textBuffer.asString()).snapshot();
        content = snapshot;
    }

    /** Replaces the viewer's text; used by {@link ScrollText#setText}. */
    private static final class TextReplacement extends ControlAction {
        private final ScrollText owner;
        private final TextSource text;

        TextReplacement(ScrollText owner, TextSource text) {
            this.owner = Objects.requireNonNull(owner);
            this.text = Objects.requireNonNull(text, "text");
        }

        @Override
        protected Outcome computeResult() {
            owner.loadText(text);
            owner.scrollX = owner.scrollY = 0;
            owner.caret.set(0, 0);
            owner.refreshLayout();
            owner.notifyChanged();
            return Outcome.FULL_UPDATE;
        }
    }

    // ---- Layout ----

    /** Measures the viewer: the widest line and {@link TextLimits#maxLines()} lines inside the vertical padding. */
    Size measureComposed(LayoutContext context, Constraints constraints, Font2 font) {
        renderContext = Objects.requireNonNull(font, "font");
        textRenderer = context.getTextMeasurer();
        lineHeight = measureLineHeight();
        int paddingY = getHostLayoutContext().getTokens().get(ThemeKey.VERTICAL_PADDING);
        return constraints.constrain(contentWidth, (long) limits.maxLines() * lineHeight + paddingY * 2L);
    }

    /** Lays the text out with the given font before painting. */
    void renderComposed(Font2 font) {
        if (!font.equals(renderContext)) {
            renderContext = font;
            refreshLayout();
        }
        prepareLayout();
    }

    @Override
    public void prepareLayout() {
        if (textRenderer == null || renderContext == null) {
            throw new IllegalStateException("the viewer has not been measured");
        }
        Rect bounds = getBounds();
        Theme theme = getHostLayoutContext();
        int thickness = theme.getTokens().get(ThemeTokens.scrollRailThickness);
        int paddingX = theme.getTokens().get(ThemeKey.HORIZONTAL_PADDING);
        int paddingY = theme.getTokens().get(ThemeKey.VERTICAL_PADDING);
        int width = Math.max(0, bounds.width() - thickness - paddingX * 2);
        int height = Math.max(0, bounds.height() - paddingY * 2);
        if (lineLayout == null || cachedWidth != width) {
            layoutLines(width);
        }
        textLeft = addClamped(bounds.x(), paddingX);
        textTop = addClamped(bounds.y(), paddingY);
        viewportWidth = width;
        boolean sideways = !mode && contentWidth > width;
        viewportHeight = Math.max(0, height - (sideways ? thickness : 0));
        textBounds = new Rect(textLeft, textTop, viewportWidth, viewportHeight);
        maxScrollY = Math.max(0, contentHeight - viewportHeight);
        maxScrollX = mode ? 0 : Math.max(0, contentWidth - viewportWidth);
        scrollY = clampScrollY(scrollY);
        scrollX = clampScrollX(scrollX);
        placeRails(bounds, thickness, contentHeight > viewportHeight, sideways);
        if (!presentationReady) {
            prepareLines();
        }
        updateScrollPosition(scrollY, scrollX);
    }

    private void layoutLines(int width) {
        lineHeight = measureLineHeight();
        char[] chars = textBuffer.getChars();
        int offset = textBuffer.getOffset();
        int length = textBuffer.length();
        int wrapWidth = mode ? width : Integer.MAX_VALUE;
        TextFlowLayout flow = textRenderer.layoutBlock(renderContext, chars, offset, length, wrapWidth, Integer.MAX_VALUE);
        lineLayout = VisualLineLayout.split(flow, chars, offset, limits.segmentLength(), hitTester);
        lineCount = lineLayout.lineCount();
        int widest = 0;
        for (int line = 0; line < lineCount; line++) {
            widest = Math.max(widest, (int) Math.ceil(getLineRun(line).getAdvance()));
        }
        contentWidth = widest;
        contentHeight = multiplyClamped(lineCount, lineHeight);
        cachedWidth = width;
        presentationReady = false;
    }

    private int measureLineHeight() {
        char[] probe = {' '};
        return Math.max(1, textRenderer.layoutBlock(renderContext, probe, 0, 1, Integer.MAX_VALUE, Integer.MAX_VALUE)
                .getHeight());
    }

    /** Places the vertical (primary) and horizontal (secondary) rails, each thumb on its track between the arrows. */
    private void placeRails(Rect bounds, int thickness, boolean vertical, boolean horizontal) {
        ScrollRailPlacement placement = resolveViewport();
        Rect vRail = vertical ? computeStartBounds(placement, horizontal ? thickness : 0) : EMPTY_BOUNDS;
        Rect hRail = horizontal ? computeEndBounds(placement, bounds.x(), vertical ? thickness : 0) : EMPTY_BOUNDS;
        Rect vTrack = ScrollBarBase.trackArea(ScrollBarBase.FORWARD, vRail, placement);
        Rect hTrack = ScrollBarBase.trackArea(ScrollBarBase.BACKWARD, hRail, placement);
        primarySide.setGeometry(vRail, thumb(vTrack, true, scrollY, viewportHeight, contentHeight), placement);
        secondarySide.setGeometry(hRail, thumb(hTrack, false, scrollX, viewportWidth, contentWidth), placement);
    }

    private static Rect thumb(Rect track, boolean vertical, int position, int visible, int total) {
        if (track.isEmpty() || total <= 0) {
            return EMPTY_BOUNDS;
        }
        int trackLength = vertical ? track.height() : track.width();
        int length = (int) Math.min(trackLength, Math.max(1L, (long) trackLength * visible / total));
        int start = (int) ((long) (trackLength - length) * position / Math.max(1, total - visible));
        return vertical
                ? new Rect(track.x(), track.y() + start, track.width(), length)
                : new Rect(track.x() + start, track.y(), length, track.height());
    }

    /** Builds the fragments of the lines inside the viewport. */
    private void prepareLines() {
        List<LineFragment> lines = new ArrayList<>();
        if (lineCount > 0 && viewportHeight > 0) {
            int first = Math.min(lineCount - 1, scrollY / lineHeight);
            int last = Math.min(lineCount - 1, (scrollY + viewportHeight - 1) / lineHeight);
            long selStart = getSelectionStart();
            long selEnd = getSelectionEnd();
            for (int line = first; line <= last; line++) {
                int start = lineLayout.lineStart(line);
                int length = lineLayout.lineLength(line);
                TextMetrics metrics = getLineRun(line);
                int from = clampSpan((int) selStart, start, length);
                int to = clampSpan((int) selEnd, start, length);
                lines.add(new LineFragment(this, start, length, line, null,
                        Math.round(metrics.getPosition(from)), Math.round(metrics.getPosition(to)), length));
            }
        }
        visible = lines.toArray(new LineFragment[0]);
        presentationReady = true;
    }

    private int clampScrollY(long offset) {
        return toClampedInt(Math.max(0, Math.min(offset, (long) contentHeight - viewportHeight)));
    }

    private int clampScrollX(long offset) {
        return mode ? 0 : toClampedInt(Math.max(0, Math.min(offset, (long) contentWidth - viewportWidth)));
    }

    // ---- Pointer on the rails ----

    /** A press on a rail steps at its arrows, pages in its track or grabs its thumb. */
    @Override
    protected Outcome onPointerDown(PointerEvent event) {
        prepareLayout();
        Outcome outcome = primarySide.railOutcome(event.x(), event.y())
                .combine(secondarySide.railOutcome(event.x(), event.y()));
        resetClickTracking();
        return outcome;
    }

    /** A grabbed thumb follows the pointer; otherwise the rails track the hover. */
    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean inside) {
        if (primarySide.isRailActive()) {
            return primarySide.dragRail(x, y);
        }
        if (secondarySide.isRailActive()) {
            return secondarySide.dragRail(x, y);
        }
        Outcome outcome = trackPointer(x, y, inside);
        syncState();
        return outcome;
    }

    // ---- Painting (read through ScrollTextView) ----

    /** Number of visible lines. */
    int getChildCount() {
        return visible.length;
    }

    /** The text of a visible line. */
    TextSource getGlyphRun(int index) {
        return visible[index];
    }

    /** Top of a visible line in window coordinates. */
    int getItemOffset(int index) {
        return textTop + visible[index].lineIndex * lineHeight - scrollY;
    }

    /** Height of a visible line. */
    int getItemSize(int index) {
        return lineHeight;
    }

    /** Selection rectangles of the visible lines from {@code start} to {@code end}, every {@code step}th. */
    List<Rect> findRects(int start, int end, int step) {
        List<Rect> rects = new ArrayList<>();
        for (int i = Math.max(0, start); i < Math.min(end, visible.length); i += Math.max(1, step)) {
            LineFragment line = visible[i];
            if (line.endX != line.startX) {
                rects.add(new Rect(textLeft - scrollX + line.startX, getItemOffset(i), line.endX - line.startX, lineHeight));
            }
        }
        return rects;
    }

    /** Paints visible line {@code index}: selection, text and, when focused, the caret. */
    void paintComposed(int index, PaintContext2 context, ArgbColor text, ArgbColor selection,
            ArgbColor selectedText, ArgbColor caretColor, ColorStates states) {
        LineFragment line = visible[index];
        int x = textLeft - scrollX;
        int y = getItemOffset(index);
        boolean selected = line.endX != line.startX;
        if (selected) {
            context.fillRect(x + line.startX, y, line.endX - line.startX, lineHeight, selection);
        }
        // The text is drawn on its baseline, which TextMeasurer2.measureBaseline places below the line's
        // top (a text label's y is its baseline).
        int baseline = saturatedBaseline(y, textRenderer.measureBaseline(renderContext));
        context.drawText(line, x, baseline, renderContext, selected && hasFullSelection(line) ? selectedText : text);
        int caretOffset = (int) caret.caret;
        if (isFocused() && lineLayout.textToLine(caretOffset) == line.lineIndex) {
            int column = clampSpan(caretOffset, line.yOffset, line.length);
            context.fillRect(x + Math.round(getLineRun(line.lineIndex).getPosition(column)), y, 1, lineHeight, caretColor);
        }
    }

    private boolean hasFullSelection(LineFragment line) {
        return getSelectionStart() <= line.yOffset && getSelectionEnd() >= (long) line.yOffset + line.length;
    }

    // ---- TextFieldBase primitives ----

    /** Moves the caret {@code rows} lines down (up when negative), keeping its x where it can. */
    @Override
    Outcome measureLine(int rows, boolean extend) {
        prepareLayout();
        if (lineCount == 0) {
            return Outcome.NONE;
        }
        int offset = (int) caret.caret;
        int line = lineLayout.textToLine(offset);
        if (Float.isNaN(preferredX)) {
            preferredX = getLineRun(line).getPosition(clampSpan(offset, lineLayout.lineStart(line), lineLayout.lineLength(line)));
        }
        int target = clampLineIndex((long) line + rows);
        int column = Math.min(getLineRun(target).getIndexAt(preferredX), lineLayout.lineLength(target));
        return measureOffset(lineLayout.lineStart(target) + column, extend, false);
    }

    @Override
    Outcome measureBlock(boolean toEnd, boolean extend) {
        prepareLayout();
        if (!extend && hasSelection()) {
            return measureOffset(toEnd ? getSelectionEnd() : getSelectionStart(), false, true);
        }
        return measureOffset(resolveVisualMove((int) caret.caret, toEnd), extend, true);
    }

    /** Scrolls a page of visible lines up and moves the caret as many; with Shift the selection extends there. */
    @Override
    protected ActionResult onKeyPageUp(InputEvent event) {
        return ActionResult.of(movePage(-1, event.isExtending()));
    }

    /** Scrolls a page of visible lines down and moves the caret as many; with Shift the selection extends there. */
    @Override
    protected ActionResult onKeyPageDown(InputEvent event) {
        return ActionResult.of(movePage(1, event.isExtending()));
    }

    private Outcome movePage(int direction, boolean extend) {
        prepareLayout();
        int lines = direction * Math.max(1, viewportHeight / lineHeight);
        getCell(lines);
        return measureLine(lines, extend);
    }

    /**
     * Moves the caret to the start of its line, or with Ctrl (Command on mac-os) to the start of the text; with Shift
     * the selection extends there.
     */
    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        prepareLayout();
        long target = event.toBoundary() ? 0 : lineEdgeOffset((int) caret.caret, false);
        return ActionResult.of(measureOffset(target, event.isExtending(), true));
    }

    /**
     * Moves the caret to the end of its line, or with Ctrl (Command on mac-os) to the end of the text; with Shift
     * the selection extends there.
     */
    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        prepareLayout();
        long target = event.toBoundary() ? content.size() : lineEdgeOffset((int) caret.caret, true);
        return ActionResult.of(measureOffset(target, event.isExtending(), true));
    }

    @Override
    Outcome measureOffset(long offset, boolean extend, boolean resetColumn) {
        if (resetColumn) {
            preferredX = Float.NaN;
        }
        long clamped = Math.max(0, Math.min(offset, content.size()));
        caret.caret = clamped;
        if (!extend) {
            caret.anchor = clamped;
        }
        scrollCaretIntoView();
        presentationReady = false;
        return Outcome.CHANGED;
    }

    private void scrollCaretIntoView() {
        if (lineLayout == null || lineHeight == 0) {
            return;
        }
        int top = lineLayout.textToLine((int) caret.caret) * lineHeight;
        if (top < scrollY) {
            scrollY = clampScrollY(top);
        } else if (top + lineHeight > scrollY + viewportHeight) {
            scrollY = clampScrollY((long) top + lineHeight - viewportHeight);
        }
    }

    /** Selects all text. */
    @Override
    Outcome getPendingResult() {
        return selectRange(0, content.size());
    }

    @Override
    ImmutableText createRange(long start, long end) {
        return ImmutableText.ofRange(textBuffer.getChars(), textBuffer.getOffset() + (int) start, (int) (end - start));
    }

    @Override
    RunWriter getTextContent() {
        return content;
    }

    /** Scrolls to the given vertical offset. */
    @Override
    Outcome moveCaret(long offset, boolean stopFollowingCaret) {
        return getEvent(toClampedInt(offset)).outcome();
    }

    @Override
    ControlCommandBinding getInputHandler() {
        return inputHandler;
    }

    @Override
    Rect caretBounds() {
        prepareLayout();
        int offset = (int) caret.caret;
        int line = lineLayout.lineCount() == 0 ? 0 : lineLayout.textToLine(offset);
        float x = lineLayout.lineCount() == 0 ? 0
                : getLineRun(line).getPosition(clampSpan(offset, lineLayout.lineStart(line), lineLayout.lineLength(line)));
        return new Rect(textLeft - scrollX + Math.round(x), textTop + line * lineHeight - scrollY, 1, lineHeight);
    }

    @Override
    Outcome selectRange(long start, long end) {
        long size = content.size();
        caret.set(Math.max(0, Math.min(start, size)), Math.max(0, Math.min(end, size)));
        presentationReady = false;
        return Outcome.CHANGED;
    }

    @Override
    AccessibilityNode getAccessibilityNode() {
        AccessibilityNode node = findCachedNode(content, null, 0);
        return node != null ? node : createNode(content, null, 0, List.of(), 0L);
    }

    /** Scrolls by whole lines; 0 does nothing. */
    @Override
    public Outcome getCell(int lines) {
        return lines == 0 ? Outcome.NONE : getEvent(toClampedInt(scrollY + (long) lines * lineHeight)).outcome();
    }

    /** Scrolls sideways by steps of one line height; 0 does nothing. */
    @Override
    Outcome resolveCell(int steps) {
        return steps == 0 ? Outcome.NONE : scrollSideways(scrollX + (long) steps * lineHeight);
    }

    /** Scrolls sideways to the given offset. */
    @Override
    Outcome moveByWord(long offset) {
        return scrollSideways(offset);
    }

    private Outcome scrollSideways(long position) {
        int clamped = clampScrollX(position);
        if (clamped == scrollX) {
            return Outcome.NONE;
        }
        scrollX = clamped;
        presentationReady = false;
        return Outcome.REPAINT;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder properties = SemanticProperties.builder();
        properties.put(SemanticProperties.TEXT_LENGTH, content.size());
        properties.put(SemanticProperties.SELECTION_ANCHOR, caret.anchor);
        properties.put(SemanticProperties.selectionCaret, caret.caret);
        properties.put(SemanticProperties.SCROLL_Y, scrollY);
        properties.put(SemanticProperties.SCROLL_Y_MAX, Math.max(0, contentHeight - viewportHeight));
        return new SemanticsNode(semanticId(), SemanticRole.STATIC_TEXT, getLabel(), isEnabled(),
                properties.build(), Set.of());
    }

    private static int saturatedBaseline(int top, int offset) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) top + offset));
    }
}
