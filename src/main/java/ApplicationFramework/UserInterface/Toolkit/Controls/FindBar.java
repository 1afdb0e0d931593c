package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SpacingSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import Foundation.Words.PluralCategory;
import Foundation.Words.PluralFormatter;
import Foundation.Words.PluralRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Search strip shown on top of a text control: a query field, a match count and
 * previous / next / close buttons, with the control's content laid out below.
 * <p>
 * Matches are kept as sorted start offsets, so the count, the next match and the
 * previous one are binary searches. When the host is a {@link WindowContent}, only
 * the first {@link #CHUNK_SIZE} characters are searched synchronously and the rest
 * of the count is finished in the background.
 */
public final class FindBar extends ContainerElement {

    /** Skin family registered for every find bar. */
    public static final SkinFamily<StepperView> findBarType = new SkinFamily<>(
        "findBar",
        FindBar.class,
        StepperView.class,
        StepperView::new);

    @Override
    protected SkinFamily<?> getSkinFamily() { return findBarType; }

    /** More matches than this are reported as "many" rather than counted. */
    public static final int MAX_MATCHES = 1000;

    /** Longest selection that is used to seed the query. */
    public static final int MAX_SCAN_LENGTH = 256;

    /** Span searched synchronously before the rest of the count moves to the background. */
    static final int CHUNK_SIZE = 262_144;

    private static final int DEFAULT_PADDING = 24;

    private static final TextSource EMPTY_TEXT = TextSource.of("");
    private static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);

    private final TextFieldBase content;
    private final TextField searchField;
    private final Button previousButton;
    private final Button nextButton;
    private final Button closeButton;

    private final List<BaseControl> stripChildren;

    private final TextSearcher searcher = new TextSearcher();
    /** Scratch buffer for reading the selected text. */
    private final TextBuilder charBuffer = new TextBuilder();

    /**
     * Match starts in ascending order. One extra slot of headroom lets the search
     * discover there are more than [#MAX_MATCHES] without having to count them
     * all.
     */
    private final long[] matchOffsets = new long[MAX_MATCHES + 1];

    /**
     * Can be MAX_MATCHES + 1, which means more than the cap.
     */
    private int matchCount;

    private String query = "";
    /** The document the count was taken from, compared by identity. */
    private RunWriter document;

    /** Whether [#matchCount] is a full-document count. */
    private boolean complete = true;

    private AsyncTask<CountResult> pendingSearch;
    /**
     * finishSearch applies a result only for the task held here, by identity.
     */
    private CountTask pendingRequest;
    private Executor executor;

    /** True while the bar is open. */
    boolean active;

    /**
     * Offset searches start from: the selection start when the bar opens, then
     * the start of the last selected match.
     */
    private long cursor;

    /** Localized strings, taken from the host when the bar opens. */
    private TextEditingVocabulary strings = TextEditingVocabulary.getDefault();

    /** Selection the count text was last built for. */
    private boolean cacheValid;
    private long cachedStart;
    private long cachedEnd;

    /** Count text; empty while closed or without a query. */
    private String countText = "";
    private TextSource countDisplay = EMPTY_TEXT;
    /** Bounds of the strip and of the count label, from the last arrange. */
    private Rect  topBounds    = EMPTY_BOUNDS;
    private Rect  bodyBounds   = EMPTY_BOUNDS;
    /** Cache for {@link #measureWidth}. */
    private TextEditingVocabulary cachedStrings;
    private Font2   cachedFont;
    private int     cachedWidth;

    public FindBar(SemanticId id, String instanceName, PlainTextEditor source) {
        this(id, instanceName, source, new FindBarParts(id, source));
    }

    public FindBar(SemanticId id, String instanceName, ScrollText source) {
        this(id, instanceName, source, new FindBarParts(id, source));
    }

    public FindBar(SemanticId id, String instanceName, CodeEditor source) {
        this(id, instanceName, source, new FindBarParts(id, source));
    }

    private FindBar(SemanticId id, String name, TextFieldBase content, FindBarParts b) {
        super(id, name, b.children, Role.DEFAULT, Alignment.DEFAULT, null);

        registerSkinFamily(findBarType);

        this.content = content;
        this.searchField = b.searchField;
        this.previousButton = b.previousButton;
        this.nextButton = b.nextButton;
        this.closeButton = b.closeButton;
        this.stripChildren = List.of(searchField, previousButton, nextButton, closeButton);

        b.bind(this);
    }

    public BaseControl getContent() {
        return content;
    }

    /** Whether the bar is open. */
    public boolean isOpen() {
        assertHostAccess();
        return active;
    }

    /** Count text shown in the strip. */
    TextSource getCountText() {
        assertHostAccess();
        refreshDisplay();
        return countDisplay;
    }

    /** Strip bounds from the last arrange. */
    Rect getStripBounds() {
        assertHostAccess();
        return topBounds;
    }

    /** Count label bounds from the last arrange. */
    Rect  getCountLabelBounds() {
        assertHostAccess();
        return bodyBounds;
    }

    /** Schedules the bar to open. */
    public UiFuture<Long> open() {
        return scheduleWrite(this.semanticId() + ".open", new OpenTask(this));
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measureCore(LayoutContext lj, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints c) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size contentSize = content.measureWithin(lj, c);
        if (!active) return contentSize;

        LayoutMetrics metrics = arrangeGuarded(lj);
        int w = Math.max(contentSize.width(), metrics.width());

        // The strip is stacked above the content.
        long h = (long) contentSize.height() + (long) metrics.height();
        return c.sizeFor(w, h);
    }

    @Override public boolean isSemanticRoot() {
        return content.isSemanticRoot();
    }

    /**
     * Strip on top: buttons from the right edge leftwards, then the query field
     * and the count label; the content fills the rest below.
     */
    @Override protected void onArrange(LayoutContext lj) {
        Rect h = getBounds();
        int runStart = h.x();
        int runBase  = h.y();
        int end        = h.width();
        int extent      = h.height();

        if (!active) {
            // While closed, the strip has zero height and the content gets the full bounds.
            topBounds        = new Rect(runStart, runBase, end, 0);
            bodyBounds       = new Rect(runStart, runBase,   0, 0);
            content.arrange(h, lj);
            return;
        }

        LayoutMetrics metrics = arrangeGuarded(lj);
        // The strip never takes more than the bar's own height. The content receives whatever is
        // left, possibly zero (see contentHeight).
        int stripBreadth = Math.min(metrics.height(), extent);
        topBounds           = new Rect(runStart, runBase, end, stripBreadth);

        int paddingDepth = metrics.padding();
        int stripgap          = metrics.gap();
        int                    paddingRun  = metrics.extraLeft();
        int trailingRun = metrics.extraRight();
        int innerStart = runBase + paddingRun;
        int innerRun        = Math.max(0, stripBreadth - paddingRun - trailingRun);
        int innerEnd          = runStart + paddingDepth;
        // The right limit for the buttons is the right edge minus padding, less the skin's
        // extra-top value. It is never left of the inner start, so narrow bars collapse the
        // buttons instead of giving negative widths.
        int innerLimit            = Math.max(innerEnd, Math.max(innerEnd, runStart + end - paddingDepth) - metrics.extraTop());
        int closeStart = layoutButton(closeButton,innerLimit, innerEnd, innerStart, innerRun, lj);
        // Each Math.max keeps the next button's right edge at or past innerEnd.
        int closeAdvance = Math.max(innerEnd, closeStart - metrics.iconGap());
        int nextStart = layoutButton(nextButton, closeAdvance, innerEnd, innerStart, innerRun, lj);
        int nextAdvance = Math.max(innerEnd, nextStart - stripgap);
        int previousStart = layoutButton(previousButton, nextAdvance, innerEnd, innerStart, innerRun, lj);

        int fieldBudget = Math.max(innerEnd, previousStart - stripgap);
        int fieldBreadth      = fieldBudget - innerEnd;
        int fieldGap    = metrics.textWidth();
        int fieldAdvance = fieldGap + stripgap;
        // Too narrow for the count label: drop it.
        if (fieldBreadth < fieldAdvance) { fieldGap = 0; fieldAdvance = 0; }
        Size iconSize   = metrics.iconSize();
        // The query field shrinks to fit before the label does.
        int                    iconBreadth          = Math.min(iconSize.width(), fieldBreadth - fieldAdvance);
        int iconDepth         = Math.min(iconSize.height(), innerRun);
        int iconStart  = innerStart + (innerRun - iconDepth) / 2;
        Rect                     iconBounds   = new Rect(innerEnd, iconStart, iconBreadth, iconDepth);
        searchField.arrange(iconBounds, lj);
        // The label sits right of the field, with the same row and vertical padding as the
        // buttons.
        bodyBounds           = new Rect(innerEnd + iconBreadth + stripgap, innerStart, fieldGap, innerRun);
        int        contentHeight = Math.max(0, extent - stripBreadth);
        Rect                contentBounds    = new Rect(runStart, runBase + stripBreadth, end, contentHeight);
        content.arrange(contentBounds, lj);
    }

    /** Strip controls count only while they have an area or are focused. */
    @Override boolean canAdoptChild(BaseControl old) {
        // Controls other than the strip's own are always adopted.
        if (!stripChildren.contains(old)) {
            return true;
        }
        // A strip control with no area and no focus is left out, e.g. while the bar is closed.
        return hasArea(old) || old.isFocused();
    }

    private static boolean hasArea(BaseControl c) {
        Rect b = c.getBounds();
        return b != null && b.width() > 0 && b.height() > 0;
    }

    private boolean isTextReady(boolean wasClosed) {
        // A freshly opened bar has not been arranged, so the field has no bounds yet and is
        // accepted anyway.
        return wasClosed || hasArea(searchField);
    }

    /** Exposes the count text as the description. */
    @Override protected ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap getSemanticsPolicy() {
        refreshDisplay();
        if (countText.isEmpty()) return ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap.empty();

        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder x = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap.builder();
        x.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.description, countText);
        return x.build();
    }

    @Override protected ActionResult onKeyChildDispatch(BaseControl child, InputEvent event) {
        return dispatchKeyFrom(child, event);
    }

    @Override protected ActionResult onKeyFind(InputEvent event) {
        return ActionResult.of(computeState(true, true));
    }

    @Override protected ActionResult onKeyFindNext(InputEvent event) {
        if (searchField.getText().isEmpty()) {
            return ActionResult.of(computeState(true, true));
        }
        return ActionResult.of(computeState(false, false).then(moveMatch(event.isForward())));
    }

    /** Steps through the matches from the focused query field when no other modifier is held. */
    @Override protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        if (searchField.isFocused() && !event.isControlDown() && !event.isAltDown()) {
            return ActionResult.of(moveMatch(event.isForward()));
        }
        return ActionResult.none();
    }

    @Override protected ActionResult onKeyEscape(InputEvent event) {
        if (!active) return ActionResult.none();
        return ActionResult.of(deactivate());
    }

    /**
     * Opens the bar if needed, optionally seeds the query from the selection, and
     * optionally focuses the query field and selects the current match.
     */
    Outcome computeState(boolean reseed, boolean takeFocus) {
        Outcome outcome = Outcome.NONE;
        boolean wasClosed = !active;
        // Opening happens once: attach, take the host's strings, label the controls, show them,
        // then mark the bar active.
        if (wasClosed) {
            requireHost().attach(this);
            strings = requireHost().defaultState();
            outcome = buildLabels();
            for (BaseControl c : stripChildren) {
                c.applyVisibility(ControlVisibility.VISIBLE);
            }
            active  = true;
            outcome = outcome.then(Outcome.COMPLETE);
        }

        if (reseed) {
            outcome = outcome.then(readSingleLine());
        }
        // Every call resets the search start to the current selection, so the first match is found
        // from there.
        cursor = content.getSelectionStart();

        if (!takeFocus) return outcome;

        outcome = outcome.then(searchField.presentCommit());
        // Focus moves only to a field that can take it and that is laid out, or that was just
        // opened.
        if (searchField.isFocusableNow() && isTextReady(wasClosed)) {
            outcome = outcome.then(requireHost().invalidationOnDetach(searchField));
        }
        return outcome.then(currentMatch());
    }

    /**
     * Closes the bar, hands focus back to the content if a strip control had it,
     * and clears the search state.
     */
    final Outcome deactivate() {
        ControlPeer peer = requireHost();

        peer.attach(this);
        Outcome outcome = Outcome.NONE;

        // Each strip control's layout hook result is collected before the controls are hidden.
        for (BaseControl c : stripChildren) {
            ContextMenuController b = c.getLayoutHook();
            if (b == null) continue;
            outcome = outcome.then(b.currentResult());
        }
        BaseControl holder = peer.getControl();
        // Focus goes back to the content only when a strip control held it. Focus elsewhere is
        // left alone.
        boolean heldHere = holder != null && stripChildren.contains(holder);
        if (heldHere && content.isFocusableNow()) {
            outcome = outcome.then(peer.invalidationOnDetach(content));
        }

        for (BaseControl c : stripChildren) {
            c.applyVisibility(ControlVisibility.COLLAPSED);
        }
        active = false;

        // reset() runs after hiding, so the count text is empty while the bar is closed.
        reset();
        return outcome.then(Outcome.COMPLETE);
    }

    private Outcome buildLabels() {
        String findText = strings.getFindField();
        Outcome outcome = searchField.setText("");

        TextSource source = TextSource.of(findText);
        outcome = outcome.then(searchField.presentPlaceholder(source));

        String toolTip = strings.getPreviousMatch();
        outcome = outcome.then(labelFor(previousButton, toolTip));

        toolTip = strings.getNextMatch();
        outcome = outcome.then(labelFor(nextButton, toolTip));

        toolTip = strings.getCloseFind();
        outcome = outcome.then(labelFor(closeButton, toolTip));
        return outcome;
    }

    /** Sets a button's text and tooltip. */
    private static Outcome labelFor(Button button, String toolTip) {
        TextSource source = TextSource.of(toolTip);
        Outcome outcome = button.updateText(source);
        outcome = outcome.then(button.applyTooltip(Choice.of(toolTip)));
        return outcome;
    }

    /** Seeds the query from a short single-line selection in the content. */
    private Outcome readSingleLine() {
        long start = content.getSelectionStart();
        long end     = content.getSelectionEnd();
        long length  = end - start;
        // Empty, reversed and longer-than-256 selections leave the query unchanged. Within this
        // range the int cast below cannot overflow.
        if (length <= 0L || length > MAX_SCAN_LENGTH) return Outcome.NONE;
        int count = (int) length;

        RunWriter tc   = content.getTextContent();
        tc.write(start, count, charBuffer);
        char[] array = charBuffer.getBuffer();
        int         offset = charBuffer.offset();
        for (int i = 0; i < count; i++) {
            char typeCode = array[offset + i];
            if (typeCode == '\n' || typeCode == '\r') {
                // A multi-line selection is not used as a query.
                return Outcome.NONE;
            }
        }

        ImmutableText fragment = ImmutableText.ofRange(array, offset, count);
        return searchField.setImmutable(fragment);
    }

    /** Selects the first match at or after the search start. */
    final Outcome currentMatch() {
        String cadence = searchField.getText();
        if (cadence.isEmpty()) return Outcome.NONE;

        RunWriter writer = content.getTextContent();
        search(cadence, writer);
        // An incomplete count of zero still allows a match beyond the searched chunk.
        if (matchCount == 0 && complete) return Outcome.NONE;

        // A complete count can wrap from the recorded offsets. An incomplete one searches forward
        // chunk by chunk instead.
        long startOffset = complete
            ? firstMatchAtOrAfter(writer, cadence, this.cursor)
            : matchAfter(writer, cadence, this.cursor);
        if (startOffset < 0) return Outcome.NONE;
        return selectMatch(startOffset, cadence);
    }

    /** Steps to the next or previous match relative to the selection. */
    Outcome moveMatch(boolean forward) {
        String cadence = this.searchField.getText();
        if (cadence.isEmpty()) return Outcome.NONE;

        RunWriter writer = content.getTextContent();
        search(cadence, writer);
        if (matchCount == 0 && complete) return Outcome.NONE;

        long selStart = content.getSelectionStart();
        // With a selection, step past its start so the selected match is not found again.
        long from = (selStart == content.getSelectionEnd()) ? selStart : selStart + 1;
        long startOffset = forward
            ? firstMatchAtOrAfter(writer, cadence, from)
            : this.matchBefore(writer, cadence, selStart);
        if (startOffset < 0) return Outcome.NONE;
        return selectMatch(startOffset, cadence);
    }

    /** Selects the match and makes it the search start. */
    private Outcome selectMatch(long startOffset, String query) {
        this.cursor = startOffset;
        // The value passed on is the match start plus the query length, e.g. 40 + 5 = 45 for a
        // five-character query.
        long length  = startOffset + query.length();

        return content.selectRange(startOffset, length);
    }

    /**
     * Recounts the matches when the query or the document changed. Hosts that are
     * a {@link WindowContent} search the first chunk here and finish the count in
     * the background.
     */
    private void search(String query, RunWriter writer) {
        // The document is compared by identity, so a new RunWriter forces a recount even for the
        // same query. An unchanged pair keeps the current count and any pending background task.
        if (writer == document && query.equals(this.query)) return;
        // Any running count belongs to the old query or document, so it is dropped before the
        // state changes.
        cancelSearch();
        this.query   = query;
        this.document = writer;
        this.cacheValid  = false;
        this.complete    = true;
        if (query.isEmpty()) {
            this.matchCount = 0;
            return;
        }

        if (requireHost() instanceof WindowContent editor) {
            this.matchCount = searcher.findAll(writer, query, matchOffsets, 0, 0, CHUNK_SIZE, false);
            long maxStart = TextSearcher.maxMatchStart(writer, query);
            // The chunk search fills at most matchOffsets.length slots (MAX_MATCHES + 1). A full
            // array already means "more than MAX_MATCHES", so no background count is needed then.
            // Matches past the chunk are possible only when the last possible match start lies
            // beyond CHUNK_SIZE.
            if (this.matchCount != matchOffsets.length && CHUNK_SIZE < maxStart) {
                complete = false;
                // The task gets its own copy of the offsets, because later synchronous searches
                // overwrite matchOffsets while the task is still running.
                long[] snapshot = Arrays.copyOf(matchOffsets, matchOffsets.length);
                CountTask task = new CountTask(writer, query, snapshot, this.matchCount, CHUNK_SIZE);
                CountCallback commitCallback = new CountCallback(this, task);
                Executor runner = (this.executor != null) ? this.executor : BackgroundTaskQueue.defaultExecutor();
                pendingRequest = task;
                pendingSearch  = editor.submitTask(task, commitCallback, null, runner);
                return;
            }
        } else {
            this.matchCount = searcher.indexAll(writer, query, matchOffsets);
        }
    }

    /** Sets the executor for background counts. */
    void setExecutor(Executor executor) {
        if (this.getLifecycle().isMounted()) throw new IllegalStateException("a find bar takes its count's executor before it is mounted");
        this.executor = Objects.requireNonNull(executor, "executor");
    }

    /**
     * Discard superseded async count work. Delivery carries the task as a
     * capability, so this also rejects an already-queued result after the
     * reference has been cleared.
     */
    private void cancelSearch() {
        // The references are cleared before cancel() is called. A result still queued for delivery
        // then fails the pendingRequest identity check in finishSearch.
        AsyncTask<CountResult> sub = pendingSearch;
        pendingSearch  = null;
        pendingRequest = null;
        if (sub != null) sub.cancel();
    }

    @Override protected void onUnmount() {
        // A background count must not deliver into a bar that is no longer mounted.
        this.cancelSearch();
        super.onUnmount();
    }

    /** The count is exact when the search finished and never reached the cap. */
    private boolean isCountExact() {
        return complete && matchCount <= MAX_MATCHES;
    }

    /** The first match starting at or after {@code pos}, or {@code -1} when there is none. */
    private long firstMatchAtOrAfter(RunWriter writer, String query, long pos) {
        int i = findMatchIndex(pos);
        // Only an exact count may wrap to the first match. Otherwise matches past the recorded
        // ones may exist and must be searched for.
        if (i < matchCount) return matchOffsets[i];
        // Exact count: wrap around to the first match.
        if (isCountExact()) return matchOffsets[0];
        // Past the recorded matches: scan the document.
        return searcher.findNext(writer, query, pos);
    }

    /**
     * The first match starting at or after {@code pos} while the count is still
     * incomplete; scans one chunk ahead and wraps once the document end is reached.
     */
    private long matchAfter(RunWriter writer, String query, long pos) {
        int i = findMatchIndex(pos);
        if (i < matchCount) return matchOffsets[i];

        // While the count is incomplete, only one chunk past pos is scanned per step. This keeps
        // each step bounded.
        long windowEnd = pos + CHUNK_SIZE;
        long start = searcher.findIn(writer, query, pos, windowEnd);
        if (start >= 0) return start;

        // Only when that window reaches the last possible match start is there nothing further on.
        // Then the search wraps to the first recorded match, if any, else it returns -1.
        boolean doneBackward = windowEnd >= TextSearcher.maxMatchStart(writer, query);
        return (doneBackward && matchCount > 0) ? matchOffsets[0] : -1;
    }

    /** The match starting before {@code pos}, wrapping to the last one when the count is exact. */
    private long matchBefore(RunWriter writer, String query, long pos) {
        // i is the index of the last recorded start before pos, or -1 when none is.
        int i = findMatchIndex(pos) - 1;
        if (isCountExact()) {
            // Callers return before this when an exact count is zero, so matchCount - 1 is a valid
            // index. With i < 0 the search wraps to the last match.
            return i >= 0 ? matchOffsets[i] : matchOffsets[matchCount - 1];
        }
        if (matchCount == 0) return searcher.findPrevious(writer, query, pos);

        // Within the recorded matches the array answers; past them the document is scanned.
        long tail      = matchOffsets[matchCount - 1];
        // The recorded offsets cover the document only up to the last recorded start. A position
        // no more than one past it can be answered from the array. Further on, unrecorded matches
        // may lie between the tail and pos, so the text is scanned.
        boolean fossil = i >= 0 && pos <= tail + 1;
        return fossil ? matchOffsets[i] : searcher.findPrevious(writer, query, pos);
    }

    /** Index of the first recorded match START at or after {@code pos}. */
    private int findMatchIndex(long pos) {
        // A miss returns -(insertion point) - 1, which is turned back into the insertion point.
        // For offsets {10, 30} and pos 20, binarySearch gives -2 and the result is 1.
        int index = Arrays.binarySearch(matchOffsets, 0, matchCount, pos);
        return (index >= 0) ? index : -index - 1;
    }

    private void refreshDisplay() {
        if (!active) return;
        String cadence = searchField.getText();
        search(cadence, content.getTextContent());

        long start = content.getSelectionStart();
        long finish = content.getSelectionEnd();
        // When both the query and the document are unchanged, the text is rebuilt only after the
        // selection moves.
        if (cacheValid && start == cachedStart && finish == cachedEnd) return;
        cacheValid = true;
        cachedStart = start;
        cachedEnd    = finish;

        String text = buildCountText(cadence, start, finish);
        // An unchanged string keeps the existing TextSource.
        if (text.equals(countText)) return;
        countText    = text;
        countDisplay = TextSource.of(countText);
    }

    /** Count text for the query and the current selection. */
    private String buildCountText(String cadence, long start, long finish) {
        if (cadence.isEmpty()) return "";
        if (matchCount == 0 && complete) return strings.getNoMatches();

        PluralRule rule = strings.getVariant();
        // matchCount can reach MAX_MATCHES + 1 through the headroom slot. That value shows as
        // "many" with MAX_MATCHES as the number.
        if (matchCount > MAX_MATCHES) {
           return PluralFormatter.format(strings.getManyMatches(), rule, MAX_MATCHES);
        }

        String total = PluralFormatter.format(strings.getUnfinishedCount(), rule, matchCount);
        // A complete count is shown as the plain number. An incomplete one uses the formatted
        // "unfinished" total.
        Object shownTotal = complete ? matchCount : total;
        String count = null;
        int x   = Arrays.binarySearch(matchOffsets, 0, matchCount, start);
        // The selection counts as a match only when it starts at a recorded offset and is exactly
        // as long as the query.
        if (x >= 0 && finish - start == cadence.length()) {
            // The selection is a match; its position is 1-based.
            count = PluralFormatter.format(strings.getMatchCount(), rule, x + 1, shownTotal);
        } else {
            // Partially selected or not a search match
            count = PluralFormatter.format(strings.getMatchTotal(), rule, shownTotal);
        }
        return count;
    }

    /** Stop a search-in-progress and discard its results and the count text. */
    private void reset() {
        cancelSearch();
        matchCount = 0;
        complete    = true;
        query    = "";
        document  = null;
        cacheValid = false;
        countText    = "";
        countDisplay  = EMPTY_TEXT;
    }

    /** Applies a finished background count if it still belongs to the current query and document. */
    Outcome finishSearch(CountTask task, CountResult result) {
        // A result is applied only while the bar is open and still waiting. It must come from the
        // latest request, for the same document (by identity) and the same query. Anything else is
        // ignored.
        boolean current = active && !complete
            && task == pendingRequest
            && task.text == document
            && task.searchTerm.equals(query);
        if (!current) return Outcome.NONE;
        pendingSearch  = null;
        pendingRequest = null;
        complete  = true;
        cacheValid   = false;
        if (result != null) {
            int counted = result.count();
            System.arraycopy(result.offsets(), 0, matchOffsets, 0, counted);
            matchCount  = counted;
        } else {
            // No result: continue the count from where the task stopped.
            matchCount = searcher.findAll(document, query, matchOffsets, matchCount, task.limit, Long.MAX_VALUE, false);
        }
        // The count text and the semantic description both depend on matchCount, so both are
        // invalidated.
        return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    /**
     * Places a button against {@code rightEdge}, no further left than
     * {@code pathStart}, centred in the row, and returns its left edge.
     */
    private int layoutButton(Button button, int rightEdge, int pathStart, int start, int extent, LayoutContext lj) {
        // Buttons are measured unconstrained; their width is then cut by the space left.
        Size size = button.measureWithin(lj, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints.unbounded());

        int width  = size.width();
        int height = Math.min(size.height(), extent);
        // The left edge never goes past pathStart, so a squeezed button keeps a non-negative
        // width. The return value is the next element's right edge.
        int runStart    = Math.max(pathStart, rightEdge - width);
        int runWidth = Math.max(0, rightEdge - runStart);
        // The button is centred vertically in the row. For a row of 30 and a height of 20, it sits
        // 5 below the row start.
        int runBase   = start + (extent - height) / 2;

        button.arrange(new Rect(runStart, runBase, runWidth, height), lj);
        return runStart;
    }

    /** Measures the strip: spacing from the skin, the controls' sizes and the widest count text. */
    private LayoutMetrics  arrangeGuarded(LayoutContext ctx
        ) {
            Theme st   = ctx.theme();
            SpacingSkin props    = SpacingSkin.fromTheme(st);
            int padding  = props.getPadding(st);
            int gap      = props.getGap(st);
            int iconPad   = props.getIconPadding(st);
            int         stripgap    = props.getIconGap(st);
            int paddingRun = props.getExtraTop(st);
            Font2 metrics = st.get(ThemeTokens.bodyFont);

            Constraints  c2 = Constraints.unbounded();
            Size                queryOp      = searchField.measureWithin(ctx, c2);
            int         rowBreadth       = queryOp.height();
            long        pendingTextRealm = 0;
            // The row is as tall as its tallest control, and the button widths add up for the
            // strip width.
            for (Button button : List.of(previousButton, nextButton, closeButton)) {
                Size buttonOp = button.measureWithin(ctx, c2);
                rowBreadth = Math.max(rowBreadth, buttonOp.height());
                pendingTextRealm += buttonOp.width();
            }

            long chrome       = props.getTotalGap(st);
            int textWidth = measureWidth(ctx, metrics);
            // Width = both paddings, query field, gap, widest count text, gap, buttons and skin
            // chrome. It is summed in long and clamped to Integer.MAX_VALUE below.
            long end             = (long) padding * 2 + queryOp.width() + gap + ((long) textWidth + gap)
                      + pendingTextRealm+ chrome;
            // The strip height is the tallest control plus the padding above and the icon padding
            // below.
            int    strandBreadth = padding + rowBreadth + iconPad;
            int    paddingDepth  = props.getExtraLeft(st);
            int          trailingStart = props.getExtraRight(st);
            return     new LayoutMetrics(strandBreadth, (int) Math.min(Integer.MAX_VALUE, end), padding, gap, paddingDepth, trailingStart, stripgap, paddingRun, queryOp, textWidth);
    }

    /**
     * Width of the widest count text the bar can show, measured both with the
     * real digits and with every digit replaced by the widest one. Cached per
     * string set and font.
     */
    private int measureWidth(LayoutContext ctx, Font2 baseline) {
        // The string set is compared by identity and the font by equality. A new string set or
        // font remeasures.
        if (cachedStrings == strings && baseline.equals(cachedFont)) {
            return cachedWidth;
        }

        final int M = MAX_MATCHES;
        PluralRule                        rule             = strings.getVariant();
        String enclose        = strings.getMatchCount();
        String currentCount = strings.getMatchTotal();
        String  total     = strings.getUnfinishedCount();

        List<Integer> ranks = new ArrayList<>();
        for (String source : List.of(enclose, currentCount, total)) {
           collectNumbers(source, M, ranks);
        }
        List<Integer> samples = collectRanks(rule, M, ranks);

        ArrayList<String> translations = new ArrayList<>();
        for (Integer count : samples) {
              // Every sample count is rendered with each pattern, both as a plain number and as
              // the unfinished total.
              translations.add(PluralFormatter.format(currentCount, rule, count));

            String totalText    = PluralFormatter.format(total, rule, count);
               translations.add(PluralFormatter.format(currentCount, rule, totalText));

            for (Integer rank : samples) {
                // A match position never exceeds the total, so those pairs are not measured.
                if (rank > count) continue;
                   translations.add(PluralFormatter.format(enclose, rule, rank, count));
                   translations.add(PluralFormatter.format(enclose, rule, rank, totalText));
            }
        }

        char widestDigit = widestDigit(ctx, baseline);
        int peakRunWidth      = 0;
        for (String line : translations) {
            int natural     = ctx.measureText(TextSource.of(line), baseline);
            // Measuring with every digit set to the widest one lets the label fit any number of
            // the same length. The width then does not jump as the numbers change.
            int fixedAdvance = ctx.measureText(TextSource.of(replaceDigits(line, widestDigit)), baseline);
            peakRunWidth        = Math.max(peakRunWidth, Math.max(natural, fixedAdvance));
        }
        // "Many" and "no matches" carry no varying counts, so they are measured once.
        for (String family : List.of(PluralFormatter.format(strings.getManyMatches(), rule, M), strings.getNoMatches())) {
           peakRunWidth = Math.max(peakRunWidth, ctx.measureText(TextSource.of(family), baseline));
        }

           cachedStrings    = strings;
           cachedFont      = baseline;
           cachedWidth = peakRunWidth;
           return peakRunWidth;
    }

    /** The digit whose repeated run measures widest in the font. */
    private static char widestDigit(LayoutContext ctx, Font2 baseline) {
        char           selected      = '0';
        int radix = -1;
        for (char i = '0'; i <= '9'; i++) {
               // A run of 16 copies makes small width differences between digits show.
               int baseRadix = ctx.measureText(TextSource.of(String.valueOf(i).repeat(16)), baseline);
            if (baseRadix > radix) { selected = i; radix = baseRadix; }
        }
        return selected;
    }

    /** Replaces every ASCII digit with {@code nums}. */
    private static String  replaceDigits(String text, char nums) {
        char[] cs = text.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            if (c >= '0' && c <= '9') cs[i] = nums;
        }
        return new String(cs);
    }

    /**
     * Collects the explicit numbers of {@code =N{...}} clauses in a pattern, up to
     * {@code reach}, into {@code out}.
     */
    private static void collectNumbers(String pattern, int reach, List<Integer> out) {
        int breadth = pattern.length();
        for (int i   = 0; i < breadth; i++) {
            if (pattern.charAt(i) != '=') continue;
            int    radixStart = i + 1;
            long frontier      = 0;
            // At most 10 digits are read, so the value stays well inside a long before the reach
            // check.
            while (radixStart < breadth && radixStart - i <= 10) {
                char typeCode = pattern.charAt(radixStart);
                if (typeCode < '0' || typeCode > '9') break;
                frontier = frontier * 10 + (typeCode - '0');
                radixStart++;
            }
            int                headEnd = radixStart;
            while (headEnd < breadth && Character.isWhitespace(pattern.charAt(headEnd))) headEnd++;
            // A clause needs at least one digit, optional whitespace, then '{'. Anything else is
            // skipped.
            if (radixStart == i + 1 || headEnd >= breadth || pattern.charAt(headEnd) != '{') continue;
            if (frontier > reach) continue;
            int rank = (int) frontier;
            // Duplicates are dropped, so each number is formatted once.
            if (!out.contains(rank)) out.add(rank);
        }
    }

    /**
     * Counts to measure: 0 to 2, the pattern's own numbers, and the highest count
     * up to {@code reach} of each further plural category.
     */
    private static List<Integer> collectRanks(PluralRule rule, int reach, List<Integer> memo) {
        List<PluralCategory> covered = new ArrayList<>();

        ArrayList<Integer> rankCohort = new ArrayList<>();
        // Counts 0, 1 and 2 are always measured, limited to reach.
        for (int rank = 0; rank <= Math.min(2, reach); rank++) rankCohort.add(rank);
        for (Integer i2 : memo) if (!rankCohort.contains(i2)) rankCohort.add(i2);

        // Walking down from reach picks the highest count of each plural category, which gives the
        // most digits. Counts already taken from the patterns do not mark their category as
        // covered.
        for (int rank = reach; rank >= 0; rank--) {
            if (memo.contains(rank)) continue;
            PluralCategory category = rule.categoryFor(rank);
            if (covered.contains(category)) continue;
            covered.add(category);
            if (!rankCohort.contains(rank)) rankCohort.add(rank);
        }
        return rankCohort;
    }
}
