/*
 * Keeps a masked single-line field's real characters in a fixed-capacity char array and paints
 * only one mask glyph per stored char. Keyboard, clipboard and pointer handlers change length,
 * anchor and cursor through replaceRange and spliceBuffer or by moving the caret. Edits are
 * recorded in EditHistory and reported to the installed Callback as offsets and counts only. Each
 * change ends in buildResult, which drops the prepared layout, so preparePresentation must run
 * again before the skin-facing getters, which throw until it has. Temporary input arrays and the
 * vacated buffer tail are zero-filled.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.FieldSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/** A single-line control that displays replacement glyphs instead of the typed text. */
public final class MaskedTextField extends BaseControl implements TimedTransitionControl
{
    /**
     * Skin family key returned by getSkinFamily; the WidgetView constructor is the factory the
     * family is built with.
     */
    public static final SkinFamily<WidgetView> TYPE =
            new SkinFamily<>("maskedTextField", MaskedTextField.class, WidgetView.class, WidgetView::new);

    /** Mask glyph used when the font can render {@code U+2022}. */
    public static final char MASK_CHAR = '\u2022';
    /** ASCII mask used when the font cannot render {@code U+2022}. */
    public static final char FALLBACK_MASK_CHAR = '*';


    /**
     * Handler used until observeEdits or bindEdits installs another; onUnmount restores it.
     */
    private static final Callback DEFAULT_HANDLER = new NoOpMaskedFieldEditCallback();
    /**
     * Passed as the last argument of every SemanticsNode built by createSemanticNode.
     */
    private static final Set<SemanticRole> SUPPORTED_ROLES = Set.of(
            SemanticRole.SENSITIVE);
    /**
     * Weight given to postDiagnosticTask for each edit notification.
     */
    private static final long EDIT_EVENT_WEIGHT = 1L;
    /**
     * Replacement used by all four delete paths; its length is zero, so spliceBuffer copies
     * nothing from it.
     */
    private static final char[] EMPTY_CHARS = new char[0];
    /**
     * Commands handed to the keyboard binding. Cut and copy are bound, but their handlers only
     * consume the key, so this control never writes the text to the clipboard.
     */
    private static final List<EditCommand> SUPPORTED_ACTIONS = List.of(
            EditCommand.CUT,
            EditCommand.COPY,
            EditCommand.PASTE,
            EditCommand.SELECT_ALL);

    // Edit-surface state — mutable but confined to the UI host.
    private final char[] buffer;
    /**
     * Built in the constructor from a ProgressPolicy over this control; it also supplies the
     * context menu and the focus restore and suspend flags read in onFocusChanged.
     */
    private final ControlCommandBinding keyboard;
    /** Reused builder holding the mask glyphs that are measured. */
    final TextBuilder composition;
    /**
     * Handed to the skin by getTextView, and only once a presentation has been prepared.
     */
    private final MaskedTextSource textView = new MaskedTextSource(this);
    /**
     * Sized to the buffer capacity; each entry holds removed and inserted chars with the selection
     * before and after the edit.
     */
    final EditHistory undoHistory;
    /**
     * Set once an undo or redo runs, so undoFallback consumes the key after the history is
     * exhausted. Cleared by clear and on focus change unless the binding is restoring or
     * suspending focus.
     */
    boolean undoable;
    /**
     * Count of valid chars at the front of buffer, from 0 to buffer.length; every slot at or past
     * it holds '\0'.
     */
    long length;
    /**
     * Anchor and cursor are the selection ends as char offsets in 0..length. Either may be the
     * larger one, and equal values mean a bare caret.
     */
    long anchor;
    long cursor;
    /**
     * Press state for caret dragging: onPointerDown sets pressed, and a drag or popup release
     * clears it. moved and pressOffset let moveCaret ignore holds that have not left the press x.
     */
    private boolean pressed;
    private boolean moved;
    private int pressOffset;
    /**
     * Counts successive clicks from their click times; a count of 2 or 3 selects everything.
     */
    private final DeltaTracker clickTracker = new DeltaTracker();
    /**
     * Hover and hold transition that seekTo, isAnimating and finishAnimation drive.
     */
    private final TransitionController gestures = new TransitionController(this, this);
    /**
     * Horizontal scroll in layout units, kept between prepares so clampScroll moves it only when
     * the caret leaves the viewport.
     */
    private float scrollOffset;
    Callback editHandler = DEFAULT_HANDLER;
    /**
     * Recomputed on each prepare from font glyph support and the skin's translateChar.
     */
    private char maskChar = MASK_CHAR;

    // Prepared presentation for the current theme/bounds/buffer revision.
    private int scrollX;
    /**
     * Top of the vertically centred text line; textBottom is textTop plus the font's baseline
     * value.
     */
    private int textTop;
    private int textBottom;
    /** Font ascent measured by the last prepared presentation. */
    private int ascent;
    /**
     * Measurement of the mask string; null whenever the presentation has been invalidated.
     */
    private TextMetrics glyphLayout;
    /**
     * Together with preparedTheme and preparedBounds, this is the cache key that lets
     * preparePresentation return early.
     */
    private boolean presentationReady;
    private ApplicationFramework.UserInterface.Toolkit.Controls.Theme preparedTheme;
    private Rect preparedBounds;

    /** Creates a masked field using the default capacity policy and left alignment. */
    public MaskedTextField(SemanticId id, final String label)
    {
        // Uses MaskedTextLimits.DEFAULT for the capacity and left alignment.
        this(id, label, MaskedTextLimits.DEFAULT, Alignment.LEFT);
    }

    MaskedTextField(SemanticId id, final String label, MaskedTextLimits limits, Alignment textAlignment)
    {
        super(id, label, textAlignment);
        // The capacity is fixed here. buffer, composition and undoHistory are all sized to it, and
        // replaceRange rejects any edit that would exceed it instead of growing the buffer.
        final int capacity = Objects.requireNonNull(limits, "limits").capacity();
        this.buffer = new char[capacity];
        this.composition = new TextBuilder(capacity, capacity);
        this.undoHistory = new EditHistory(capacity);
        ProgressPolicy keyPolicy = new ProgressPolicy(this);
        this.keyboard = new ControlCommandBinding(this, keyPolicy, SUPPORTED_ACTIONS);
    }

    @Override
    public boolean acceptsInput() { return true; }

    @Override
    protected SkinFamily<?> getSkinFamily() { return TYPE; }

    /** Returns the number of chars in the field. */
    public long getLength()
    {
        assertHostAccess();
        return length;
    }
    public boolean isEmpty()
    {
        assertHostAccess();
        return length == 0;
    }
    public long getAnchor()
    {
        assertHostAccess();
        return anchor;
    }
    public long getCursor()
    {
        assertHostAccess();
        return cursor;
    }
    public long getCapacity()
    {
        // No host check, since buffer.length is fixed at construction.
        return buffer.length;
    }

    /**
     * Returns a copy of the entered text.
     *
     * @see #copyTo(char[], int)
     */
    public char[] copyText()
    {
        assertHostAccess();
        // toIntOffset throws ArithmeticException if length does not fit an int. The copy holds
        // exactly length chars, without the zeroed tail.
        int count = toIntOffset(length);
        return Arrays.copyOf(buffer, count);
    }

    /**
     * Copies the accepted text without exposing the editable retained buffer.
     */
    public int copyTo(char[] destination, int destinationOffset)
    {
        assertHostAccess();
        Objects.requireNonNull(destination, "destination");
        // A negative offset throws. Otherwise available may be negative when the offset is past
        // the end, and the capacity test below then throws. Example: destination length 10, offset
        // 4, length 8 gives available 6 < 8, so it throws.
        if (destinationOffset < 0)
            throw new IndexOutOfBoundsException("destinationOffset must not be negative");
        int available = destination.length - destinationOffset;
        int count = toIntOffset(length);
        if (available < count)
            throw new IllegalArgumentException("destination cannot hold the masked field's content");
        System.arraycopy(buffer, 0, destination, destinationOffset, count);
        return count;
    }

    /** Schedules a masked-text update for this field. */
    public UiFuture<Long> scheduleMaskedTextUpdate()
    {
        // The write is keyed by the semantic id plus ".maskedText"; the future carries a Long.
        DirtyCheck markDirty = new DirtyCheck(this);
        return scheduleWrite(semanticId() + ".maskedText", markDirty);
    }

    /** Schedules the update like {@link #scheduleMaskedTextUpdate()}, within the given batch. */
    public void resolveHostFor(UiBatch batch)
    {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        DirtyCheck markDirty = new DirtyCheck(this);
        // Same key and DirtyCheck as scheduleMaskedTextUpdate, but queued in the caller's batch,
        // with no future returned.
        writeInBatch(checkedBatch, semanticId() + ".maskedText", markDirty);
    }

    /**
     * Installs a handler that is told about each edit.
     *
     * @see #bindEdits(UiBatch, Callback)
     */
    public UiFuture<Long> observeEdits(Callback handler)
    {
        Callback checkedHandler = Objects.requireNonNull(handler, "handler");
        // The handler is wrapped in a SetSelectionAction and written later under the
        // ".maskedTextEditHandler" key; until that write runs, edits still go to the previous
        // handler.
        SetSelectionAction installHandler = new SetSelectionAction(this, checkedHandler);
        return scheduleWrite(semanticId() + ".maskedTextEditHandler", installHandler);
    }

    /** Installs the handler like {@link #observeEdits(Callback)}, within the given batch. */
    public void bindEdits(UiBatch batch, Callback handler)
    {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        Callback checkedHandler = Objects.requireNonNull(handler, "handler");
        SetSelectionAction installHandler = new SetSelectionAction(this, checkedHandler);
        writeInBatch(checkedBatch, semanticId() + ".maskedTextEditHandler", installHandler);
    }

    @Override
    protected Outcome onPointerMoved(final int x, final int y)
    {
        // A move runs the whole press path: click counting, pressed state, and caret or anchor
        // placement at (x, y).
        return onPointerDown(PointerEvent.at(x, y));
    }

    @Override
    protected Outcome onPointerDown(final PointerEvent press)
    {
        PointerEvent input = Objects.requireNonNull(press, "input");
        // offsetAtX reads glyphLayout and scrollX, which any earlier buildResult will have
        // dropped.
        preparePresentation();
        // Coalescing is reset here and in setCaret, selectAll and on focus loss, so edits on
        // either side of a caret jump do not merge.
        undoHistory.resetCoalescing();
        final int x = input.x();
        final int clickTime = input.clickTime();
        final int clicks = clickTracker.advance(clickTime);
        pressed = true;
        moved = false;
        pressOffset = x;

        // A double or triple click selects the whole text. A fourth click, if advance reports 4,
        // falls through to plain caret placement.
        if (clicks == 2 || clicks == 3)
        {
            anchor = 0;
            cursor = length;
            return buildResult();
        }

        final long target = offsetAtX(x);
        // With Shift held the anchor stays, so the click extends the selection to the target.
        if (!input.modifiers().isShiftDown()) anchor = target;
        cursor = target;
        return buildResult();
    }

    @Override
    protected Outcome onHoverAt(final int xPPD, final int yPPI)
    {
        // Hover drives the transition only when usesCustomMask holds; otherwise nothing is
        // invalidated.
        if (!usesCustomMask()) return Outcome.NONE;
        return gestures.refresh();
    }

    @Override
    protected Outcome onHoverEnd()
    {
        return gestures.deactivate();
    }

    /**
     * Current transition progress, read by code in this package.
     */
    float getProgress()
    {
        return gestures.getProgress();
    }

    @Override
    public Outcome seekTo(final long timestamp)
    {
        return gestures.advance(timestamp);
    }

    @Override
    public boolean isAnimating()
    {
        return gestures.isAnimating();
    }

    @Override
    public Outcome finishAnimation()
    {
        return gestures.finish();
    }

    @Override
    protected Outcome onPointerHeldAt(final int xPPD, final int yPPI, final boolean horizontal)
    {
        // The transition result and the caret drag result are merged, so one hold can request both
        // invalidations.
        Outcome desired = usesCustomMask() ? gestures.setDesired(horizontal) : Outcome.NONE;
        return desired.combine(moveCaret(xPPD));
    }


    /**
     * True only when mounted, the theme's FieldSkin is selectable, and the face style's normal and
     * hovered appearances differ.
     */
    private boolean usesCustomMask()
    {
        if (!isMounted()) return false;

        Theme theme = getHostLayoutContext().getTokens();
        if (!FieldSkin.forTheme(theme).isSelectable()) return false;

        ButtonStyle style = theme.get(ThemeTokens.fieldFaceAppearance);
        return !style.getNormal().equals(style.hovered());
    }

    private Outcome moveCaret(final int x)
    {
        // With no active press a hold does nothing. Before the first real movement, a hold at the
        // press x is also ignored; after that even a return to pressOffset repositions the caret.
        if (!pressed) return Outcome.NONE;
        if (!moved && x == pressOffset) return Outcome.NONE;
        moved = true;
        preparePresentation();
        final long target = offsetAtX(x);
        // The anchor is left alone, so a drag grows the selection from the press point.
        if (target == cursor) return Outcome.NONE;
        cursor = target;
        return buildResult();
    }

    @Override
    protected Outcome onPointerDragged(final int xMDPI, final int yMDPI, final boolean buttonHeld)
    {
        // Ends the press so that later holds stop moving the caret.
        pressed = false;
        return Outcome.NONE;
    }

    @Override
    protected Outcome onPopupRelease()
    {
        pressed = false;
        return Outcome.NONE;
    }


    /** Translates a layout-local X coordinate to a semantic mask-character offset. */
    private long offsetAtX(final int x)
    {
        // Converts to layout space. Example: scrollX -20 and x 50 give glyphLocalX 70.
        final float glyphLocalX = x - scrollX;
        final long raw = clampToLength(glyphLayout.getIndexAt(glyphLocalX));
        final int rawInt = toIntOffset(raw);
        final int logicalLength = toIntOffset(length);
        // Layout indices equal buffer offsets because there is one mask glyph per char. If the
        // index falls between a high and low surrogate, it snaps to the nearer end of the pair.
        // Example: a pair at 3..4 and raw 4 compare positions 3 and 5, and a tie picks 3.
        final boolean inside =
                rawInt > 0
                        && rawInt < logicalLength
                        && Character.isHighSurrogate(buffer[rawInt - 1])
                        && Character.isLowSurrogate(buffer[rawInt]);
        if (!inside) return raw;

        final int before = rawInt - 1;
        final int after = rawInt + 1;
        final float beforeCaret = glyphLayout.getPosition(before);
        final float afterCaret = glyphLayout.getPosition(after);
        final float beforeDistance = Math.abs(glyphLocalX - beforeCaret);
        final float afterDistance = Math.abs(afterCaret - glyphLocalX);
        return beforeDistance <= afterDistance ? before : after;
    }

    //region Input — keyboard editing

    @Override
    protected InputResult onKeyFormat(final CharInput input)
    {
        CharInput target = Objects.requireNonNull(input, "input");
        // Editing requires the control to be hosted and its visibility to be interactive.
        if (!canEdit()) return InputResult.unhandled();
        final boolean isHere = target.isCtrlDown();
        final boolean wasHandled = target.isAltDown();
        // Chars typed with Ctrl or Alt are left for shortcuts.
        if (isHere || wasHandled) return InputResult.unhandled();
        final int codePoint = target.codePoint();
        // Control code points such as backspace or tab are not inserted here.
        if (Character.isISOControl(codePoint)) return InputResult.unhandled();
        // Yields one char, or a surrogate pair for a supplementary code point.
        final char[] inserted = Character.toChars(codePoint);
        final int insertedLength = inserted.length;
        final Outcome didMove;
        try
        {
            // Inserts at the caret or replaces the selection, merging into the history under the
            // TYPING rule.
            didMove = replaceSelection(inserted, insertedLength, TextEditOrigin.KEYBOARD, EditMergeRule.TYPING);
        }
        finally
        {
            // The temporary copy is zeroed even when the replacement throws.
            Arrays.fill(inserted, '\0');
        }
        // NONE means nothing changed, for example when the capacity would be exceeded, and the key
        // is then reported unhandled.
        if (didMove.isNone()) return InputResult.unhandled();
        return InputResult.handled(didMove);
    }

    @Override
    protected ActionResult onKeyEventBase(final InputEvent event)
    {
        return dispatchKeyTo(Objects.requireNonNull(event, "input"));
    }

    @Override protected ActionResult onKeyLeft(final InputEvent e)
    {
        final boolean isHere = e.isShiftDown();
        // Ctrl+Left jumps to offset 0, since no word movement exists; Shift keeps the anchor in
        // both paths.
        return ActionResult.of(e.isCtrlDown() ? setCaret(0, isHere) : selectOrMove(false, isHere));
    }

    @Override protected ActionResult onKeyRight(final InputEvent e)
    {
        final boolean isHere = e.isShiftDown();
        return ActionResult.of(e.isCtrlDown() ? setCaret(length, isHere) : selectOrMove(true, isHere));
    }

    @Override
    protected ActionResult onKeyHome(final InputEvent keyRepeat)
    {
        final boolean isHere = keyRepeat.isShiftDown();
        return ActionResult.of(setCaret(0, isHere));
    }

    @Override
    protected ActionResult onKeyEnd(final InputEvent keyLongPress)
    {
        final boolean isHere = keyLongPress.isShiftDown();
        return ActionResult.of(setCaret(length, isHere));
    }

    @Override
    protected ActionResult onKeyBackspace(final InputEvent e)
    {
        // Ctrl+Backspace deletes from 0 to the selection end, or to the caret when nothing is
        // selected.
        return ActionResult.of(e.isCtrlDown() ? deleteToStart() : deleteBeforeCaret());
    }

    @Override
    protected ActionResult onKeyDelete(final InputEvent e)
    {
        return ActionResult.of(e.isCtrlDown() ? deleteToEnd() : deleteAfterCaret());
    }

    @Override
    protected ActionResult onKeySelectAll(final InputEvent event)
    {
        return ActionResult.of(selectAll());
    }

    @Override
    protected ActionResult onKeyCut(final InputEvent e)
    {
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyCopy(final InputEvent e)
    {
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyPaste(final InputEvent e)
    {
        // Paste inserts clipboard text at the caret or over the selection.
        return ActionResult.of(pasteFromClipboard());
    }

    @Override
    protected ActionResult onKeyUndo(final InputEvent event)
    {
        // isHere true means undo: Shift turns undo into redo, and Alt leaves the key unhandled.
        if (event.isAltDown()) return ActionResult.notHandled();
        final boolean isHere = !event.isShiftDown();
        // When the history has nothing in the chosen direction, undoFallback decides whether the
        // key is consumed.
        if (isHere ? !undoHistory.canUndo() : !undoHistory.canRedo()) return undoFallback();
        undoable = true;
        return ActionResult.of(applyHistory(isHere));
    }

    @Override
    protected ActionResult onKeyRedo(final InputEvent event)
    {
        if (event.isShiftDown() || event.isAltDown()) return ActionResult.notHandled();
        if (!undoHistory.canRedo()) return undoFallback();
        undoable = true;
        return ActionResult.of(applyHistory(false));
    }


    private ActionResult undoFallback()
    {
        // Once an undo or redo has run in this focus session, an exhausted history still consumes
        // the key; otherwise it passes on.
        return undoable ? ActionResult.consumed() : ActionResult.notHandled();
    }

    @Override
    protected void onFocusChanged(boolean focused)
    {
        if (focused)
        {
            // Refocusing while the binding restores focus keeps the undoable flag; any other focus
            // gain clears it.
            if (!keyboard.isRestoringFocus()) undoable = false;
            return;
        }

        undoHistory.resetCoalescing();
        if (!keyboard.isSuspendingFocus()) undoable = false;
    }

    //endregion

    //region Shortcut targets and lifecycle

    @Override
    protected HighlightRange getScrollOffset(int xPPD, int yPPI)
    {
        // The highlight range comes from the keyboard binding at the given point.
        return keyboard.highlightAt(xPPD, yPPI);
    }

    @Override protected ActionResult onKeyContextMenu(final InputEvent e)
    {
        // isHome is true when the menu is already open; in that case the caret position is sent as
        // a pointer outcome instead of opening a menu.
        final boolean isHome = keyboard.isMenuOpen();
        if (!isHome && !keyboard.canOpenMenu()) return ActionResult.notHandled();
        preparePresentation();
        // Positions the menu at the caret. Example: scrollX 10 and caret layout x 42.4 give screen
        // x 52, clamped into the bounds' left..right range, with y at textTop plus ascent.
        final int logicalOffset = toIntOffset(cursor);
        float completeLocalX = glyphLayout.getPosition(logicalOffset);
        int localCursorX = Math.round(completeLocalX);
        long screenCursorX = (long) scrollX + localCursorX;
        final Rect bounds = getBounds();
        final int left = bounds.x();
        final int right = left + Math.max(0, bounds.width() - 1);
        final int x = Math.clamp(screenCursorX, left, right);
        final int y = textTop + ascent;
        if (!isHome) return keyboard.openMenuAt(x, y);
        return ActionResult.of(keyboard.pointerOutcome(x, y));
    }

    @Override
    ContextMenuController getLayoutHook()
    {
        return keyboard.contextMenu();
    }


    @Override
    ControlCommandBinding getRenderHook()
    {
        return keyboard;
    }

    @Override
    protected void onUnmount()
    {
        // Unmount resets the binding, transition, handler, press, clicks and scroll. It zero-fills
        // the text and history, empties the composition, and marks the presentation stale.
        keyboard.reset();
        gestures.reset();
        editHandler = DEFAULT_HANDLER;
        pressed = false;
        clickTracker.reset();
        scrollOffset = 0;
        clear();
        composition.clear();
        requirePresentation();
    }

    @Override
    protected SemanticsNode createSemanticNode()
    {
        // Only lengths and offsets are exposed, never the text.
        final SemanticsBuilder presentation = SemanticPropertyMap.builder();
        // Only the masked flag, length, selection offsets and focus are published.
        presentation.put(SemanticProperties.MASKED, true);
        presentation.put(SemanticProperties.TEXT_LENGTH, length);
        presentation.put(SemanticProperties.SELECTION_ANCHOR, anchor);
        presentation.put(SemanticProperties.SELECTION_CURSOR, cursor);
        final boolean selectablePresentation = isFocused();
        presentation.put(SemanticProperties.FOCUSED, selectablePresentation);

        final SemanticPropertyMap properties = presentation.build();
        final SemanticId semanticId = semanticId();
        final String semanticLabel = getLabel();
        final boolean semanticVisible = isShown();
        return new SemanticsNode(
                semanticId, Role.MASKED_TEXT_FIELD, semanticLabel, semanticVisible, properties, SUPPORTED_ROLES);
    }
    //endregion

    //region Presentation and layout publication

    void preparePresentation()
    {
        assertHostAccess();

        final ApplicationFramework.UserInterface.Toolkit.Controls.Theme theme = getHostLayoutContext();
        final Rect bounds = getBounds();
        final boolean unchangedBounds = bounds.equals(preparedBounds);
        // The theme is compared by identity and the bounds by equals. Because buildResult clears
        // presentationReady, any edit or caret move forces a rebuild.
        if (presentationReady && preparedTheme == theme && unchangedBounds) return;

        // Invalidating first means an exception midway leaves the presentation not ready, rather
        // than half-updated.
        requirePresentation();
        final Theme tokens = theme.getTokens();
        final Font2 font = tokens.get(ThemeTokens.bodyFont);
        final TextMeasurer2 textMetrics = host().textMeasurer();
        // Fall back to '*' when the font has no bullet glyph.
        maskChar = textMetrics.hasGlyph(font, MASK_CHAR) ? MASK_CHAR : FALLBACK_MASK_CHAR;
        // The skin may substitute its own mask char.
        maskChar = FieldSkin.forTheme(tokens)
                .translateChar(textMetrics, font, maskChar);
        // One mask char is appended per stored char, so a surrogate pair shows as two glyphs and
        // layout indices match buffer offsets.
        composition.clear();
        final int maskCount = toIntOffset(length);
        for (int i = 0; i < maskCount; i++)
        {
            composition.append(maskChar);
        }
        glyphLayout = textMetrics.measureLine(font, composition.array(), composition.offset(), composition.length());
        final int ascentPx = textMetrics.lineHeight(font);
        final int descentPx = textMetrics.baseline(font);
        final Integer horizontalPadding = tokens.get(ThemeTokens.fieldHorizontalPadding);
        // Centres the line vertically using the value from lineHeight. Example: bounds y 100,
        // height 30 and line height 20 give slack 10 and textTop 105; a line taller than the
        // bounds gives slack 0.
        final int verticalSlack = Math.max(0, bounds.height() - ascentPx);
        textTop = bounds.y() + verticalSlack / 2;
        textBottom = textTop + descentPx;
        ascent = ascentPx;

        // The text viewport is the bounds minus the horizontal padding on both sides, floored at
        // 0.
        final int left = bounds.x() + horizontalPadding;
        final int textViewportWidth = Math.max(0, bounds.width() - horizontalPadding * 2);
        final int caretX = toIntOffset(cursor);
        final float caretPosition = glyphLayout.getPosition(caretX);
        // The caret is kept inside a viewport two units narrower. Example: left 10, caret 150,
        // viewport 100 and layout width 200 give scroll 52, scrollX -42 and the caret drawn at
        // 108.
        scrollX = saturatedSubtract(
                left,
                Math.round(clampScroll(caretPosition, Math.max(0, textViewportWidth - 2))));
        preparedTheme = theme;
        preparedBounds = bounds;
        presentationReady = true;
    }

    private float clampScroll(final float cursorPos, final int viewW)
    {
        // The previous offset is kept unless the caret is left of it or more than viewW past it,
        // then the result is clamped into 0..width-viewW. Example: scroll 0, caret 150, viewW 98
        // and width 200 give 52.
        float scroll = scrollOffset;
        if (cursorPos < scroll) scroll = cursorPos;
        if (cursorPos - scroll > viewW) scroll = cursorPos - viewW;
        final float clamped = Math.max(0, Math.min(scroll, Math.max(0, glyphLayout.getWidth() - viewW)));
        scrollOffset = clamped;
        return clamped;
    }

    TextSource getTextView()
    {
        assertHostAccess();
        // These accessors throw unless preparePresentation ran after the last change.
        ensurePresentation();
        return textView;
    }

    int getCaretX()
    {
        assertHostAccess();
        ensurePresentation();
        // Returns scrollX, the screen x of the layout origin, not a caret position.
        return scrollX;
    }

    int getTextBottom()
    {
        assertHostAccess();
        ensurePresentation();
        return textBottom;
    }

    /** The caret offset the skin draws the caret at, -1 while the field has no focus. */
    int getContentWidth()
    {
        // Returns the caret offset from getCursorIndex, not a width.
        return getCursorIndex();
    }

    int getSelectionStart()
    {
        assertHostAccess();
        ensurePresentation();
        return toIntOffset(Math.min(anchor, cursor));
    }

    int getSelectionEnd()
    {
        assertHostAccess();
        ensurePresentation();
        // When unfocused and the skin is not hoverable, the end collapses to the start, so no
        // selection range is reported.
        final boolean anchoredHere = isFocused();
        final boolean hoveredHere =
                anchoredHere || FieldSkin.forTheme(getHostLayoutContext().getTokens()).isHoverable();
        if (!hoveredHere) return getSelectionStart();
        return toIntOffset(Math.max(anchor, cursor));
    }

    int getCursorIndex()
    {
        assertHostAccess();
        ensurePresentation();
        final boolean nextStart = isFocused();
        // -1 tells the skin not to draw a caret.
        if (!nextStart) return -1;
        final int start = toIntOffset(cursor);
        return start;
    }

    final Outcome pasteFromClipboard()
    {
        // Empty clipboard text changes nothing.
        final ImmutableText text = getHostTextSystem().getText();
        if (text.isEmpty())
        {
            return Outcome.NONE;
        }
        final int count = text.length();
        // The temporary array is zeroed afterwards. The SEPARATE rule keeps a paste as its own
        // history entry.
        final char[] chars = new char[count];
        try
        {
            text.getChars(chars, 0);
            return replaceSelection(chars, count, TextEditOrigin.PASTE, EditMergeRule.SEPARATE);
        }
        finally
        {
            Arrays.fill(chars, '\0');
        }
    }

    //endregion

    //region Editing

    private Outcome replaceSelection(
            final char[] replacement,
            final int replacementLength,
            final TextEditOrigin origin,
            final EditMergeRule mergeRule)
    {
        final long start = Math.min(anchor, cursor);
        final long end = Math.max(anchor, cursor);
        return replaceRange(start, end, replacement, replacementLength, origin, mergeRule);
    }

    private Outcome replaceRange(
            final long selectionStart,
            final long selectionEnd,
            final char[] caller,
            final int callerLength,
            final TextEditOrigin origin,
            final EditMergeRule mergeRule)
    {
        final int start = toIntOffset(selectionStart);
        final int end = toIntOffset(selectionEnd);
        final int removedCount = end - start;

        // An edit that removes and inserts nothing is dropped before touching the history.
        if (removedCount == 0 && callerLength == 0) return Outcome.NONE;
        final int currentLength = toIntOffset(length);
        final int finalLength = currentLength - removedCount + callerLength;
        // An edit past capacity is rejected whole, not truncated. Example: capacity 8, length 7
        // and a paste of 3 at the caret give 10 > 8, so NONE.
        if (finalLength > buffer.length) return Outcome.NONE;

        // The selection collapses to just after the inserted text.
        final long nextCursor = (long) start + callerLength;
        final SelectionRange before = new SelectionRange(anchor, cursor);
        final SelectionRange after = new SelectionRange(nextCursor, nextCursor);
        // Recorded before the splice, so the removed chars are still in the buffer to be copied.
        undoHistory.recordEdit(
                buffer, start, removedCount, caller, callerLength,
                before, after, mergeRule);

        spliceBuffer(start, end, caller, callerLength);
        anchor = nextCursor;
        cursor = nextCursor;
        recordEdit(start, end, callerLength, origin);
        return buildResult();
    }

    private void spliceBuffer(
            final int start,
            final int end,
            final char[] replacement,
            final int replacementLength)
    {
        final int currentLength = toIntOffset(length);
        final int finalLength = currentLength - (end - start) + replacementLength;
        // The tail is shifted first and the replacement written second; arraycopy handles the
        // overlap. Example: length 5, replacing [1,3) with 1 char moves 3 chars from 3 to 2,
        // length becomes 4, and index 4 is zeroed.
        System.arraycopy(buffer, end, buffer, start + replacementLength, currentLength - end);
        System.arraycopy(replacement, 0, buffer, start, replacementLength);
        length = finalLength;
        // Zeroes the slots freed when the text shrinks; when it grows the range is empty.
        clearRange(finalLength, currentLength);
    }

    private Outcome applyHistory(final boolean undo)
    {
        final BufferPair snapshot = undoHistory.peekEntry(undo);
        if (snapshot == null) return Outcome.NONE;
        // Undo takes out the secondaryBuffer chars and restores the primaryBuffer ones, and redo
        // does the reverse; snapshot.length is the start offset of the change.
        final char[] removed = undo ? snapshot.secondaryBuffer : snapshot.primaryBuffer;
        final char[] inserted = undo ? snapshot.primaryBuffer : snapshot.secondaryBuffer;
        final int start = snapshot.length;
        final int end = start + removed.length;
        spliceBuffer(start, end, inserted, inserted.length);
        // The history entry is moved only after the buffer has been spliced.
        undoHistory.moveEntry(undo);
        // Undo restores firstMark and redo restores secondMark.
        final SelectionRange resultingSelection = undo ? snapshot.firstMark : snapshot.secondMark;
        anchor = resultingSelection.anchor();
        cursor = resultingSelection.cursor();
        final TextEditOrigin origin = undo
                ? TextEditOrigin.UNDO : TextEditOrigin.REDO;
        // History moves record no new entry but still notify the handler, tagged UNDO or REDO.
        recordEdit(start, end, inserted.length, origin);
        return buildResult();
    }

    private Outcome deleteBeforeCaret()
    {
        long start = Math.min(anchor, cursor);
        final long end = Math.max(anchor, cursor);
        if (start == end)
        {
            if (start == 0) return Outcome.NONE;
            // Steps back one char, or two across a surrogate pair.
            start = previousBoundary(start);
        }
        return replaceRange(
                start,
                end,
                EMPTY_CHARS,
                0,
                TextEditOrigin.KEYBOARD,
                EditMergeRule.BACKWARD_DELETION);
    }

    private Outcome deleteAfterCaret()
    {
        final long start = Math.min(anchor, cursor);
        long end = Math.max(anchor, cursor);
        if (start == end)
        {
            if (end == length) return Outcome.NONE;
            // Steps forward one char, or two across a surrogate pair.
            end = nextBoundary(end);
        }
        return replaceRange(
                start,
                end,
                EMPTY_CHARS,
                0,
                TextEditOrigin.KEYBOARD,
                EditMergeRule.FORWARD_DELETION);
    }

    private Outcome deleteToStart()
    {
        long start = Math.min(anchor, cursor);
        final long end = Math.max(anchor, cursor);
        if (start == end)
        {
            if (start == 0) return Outcome.NONE;
            // Ctrl deletion removes everything from 0 to the caret.
            start = 0;
        }
        return replaceRange(
                start,
                end,
                EMPTY_CHARS,
                0,
                TextEditOrigin.KEYBOARD,
                EditMergeRule.BACKWARD_DELETION);
    }

    private Outcome deleteToEnd()
    {
        final long start = Math.min(anchor, cursor);
        long end = Math.max(anchor, cursor);
        if (start == end)
        {
            if (end == length) return Outcome.NONE;
            // Ctrl deletion removes everything from the caret to the end.
            end = length;
        }
        return replaceRange(
                start,
                end,
                EMPTY_CHARS,
                0,
                TextEditOrigin.KEYBOARD,
                EditMergeRule.FORWARD_DELETION);
    }

    private Outcome selectOrMove(final boolean forward, final boolean select)
    {
        final boolean hasSelection = anchor != cursor;
        // Without Shift, an arrow key collapses a selection to its near side without moving
        // further.
        if (!select && hasSelection)
        {
            return setCaret(
                    forward ? Math.max(anchor, cursor) : Math.min(anchor, cursor),
                    false);
        }
        return setCaret(forward ? nextBoundary(cursor) : previousBoundary(cursor), select);
    }

    private Outcome setCaret(final long offset, final boolean keepAnchor)
    {
        undoHistory.resetCoalescing();
        final boolean unchangedCursor = this.cursor == offset;
        // With keepAnchor the anchor counts as unchanged, so only a cursor move invalidates.
        final boolean unchangedAnchor = keepAnchor || anchor == offset;
        if (unchangedCursor && unchangedAnchor) return Outcome.NONE;
        if (!keepAnchor)
        {
            anchor = offset;
        }
        cursor = offset;
        return buildResult();
    }

    final Outcome selectAll()
    {
        undoHistory.resetCoalescing();
        // Repeating select-all over an already full selection returns NONE.
        final boolean unchangedSelection = anchor == 0 && cursor == length;
        if (unchangedSelection) return Outcome.NONE;
        anchor = 0;
        cursor = length;
        return buildResult();
    }

    private void recordEdit(
            final long removedStart,
            final long removedEnd,
            final int insertedLength,
            final TextEditOrigin origin)
    {
        // The event carries only offsets and the inserted count, never chars. The handler is
        // captured now, so a later handler swap does not redirect this notification.
        final TextEditEvent event =
                new TextEditEvent(
                        removedStart, removedEnd, insertedLength, origin);
        Callback sink = editHandler;
        EditNotification action = new EditNotification(sink, event);
        postDiagnosticTask("maskedTextEdit:" + origin.label(), EDIT_EVENT_WEIGHT, action);
    }

    private boolean canEdit()
    {
        // isThat is whether the control is hosted.
        final boolean isThat = isHosted();
        final ControlVisibility interactivity = getVisibility();
        return isThat && interactivity.isInteractive();
    }

    private long previousBoundary(final long offset)
    {
        // Example: buffer a, high, low with offset 3 gives index 2 and a pair at 1..2, so it
        // returns 1; offset 1 gives index 0 and returns 0.
        if (offset <= 0) return 0;
        final int index = toIntOffset(offset) - 1;
        if (index == 0) return 0;
        final char previous = buffer[index - 1];
        final char value = buffer[index];
        final boolean inside =
                Character.isHighSurrogate(previous) && Character.isLowSurrogate(value);
        return inside ? index - 1 : index;
    }

    private long nextBoundary(final long offset)
    {
        // Example: buffer a, high, low with offset 1 gives index 2 and a pair at 1..2, so it
        // returns 3.
        if (offset >= length) return length;
        final int index = toIntOffset(offset) + 1;
        if (index == toIntOffset(length)) return length;
        final char previous = buffer[index - 1];
        final char value = buffer[index];
        final boolean inside =
                Character.isHighSurrogate(previous) && Character.isLowSurrogate(value);
        return inside ? index + 1 : index;
    }

    /**
     * Maps layout hit indices, which may be negative or past the end, into 0..length.
     */
    private long clampToLength(final int offset)
    {
        if (offset <= 0) return 0;
        if (offset >= length) return length;
        return offset;
    }

    private int toIntOffset(final long offset)
    {
        // Throws ArithmeticException instead of wrapping when an offset does not fit an int.
        return Math.toIntExact(offset);
    }

    /**
     * Zero-fills the buffer and resets the text, the selection and the undo history.
     */
    final void clear()
    {
        // The history is cleared first so that no copy of the text remains in it once the buffer
        // is zeroed.
        undoHistory.clear();
        undoable = false;
        clearRange(0, toIntOffset(length));
        length = 0;
        anchor = 0;
        cursor = 0;
    }

    private void clearRange(final int start, final int end)
    {
        if (start >= end) return;
        Arrays.fill(buffer, start, end, '\0');
    }

    //endregion

    private void ensurePresentation()
    {
        // A null glyphLayout also counts as missing, because requirePresentation nulls it.
        final boolean missing = !presentationReady || glyphLayout == null;
        if (missing) throw new IllegalStateException("masked presentation has not been prepared");
    }

    private void requirePresentation()
    {
        // Clearing the cache keys forces the next preparePresentation to rebuild even if theme and
        // bounds are unchanged.
        presentationReady = false;
        preparedTheme = null;
        preparedBounds = null;
        glyphLayout = null;
    }

    final Outcome buildResult()
    {
        // Every state change drops the prepared layout, so preparePresentation rebuilds it before the
        // next paint.
        requirePresentation();
        // Layout and paint are both invalidated so that the skin asks for the rebuilt
        // presentation.
        return Outcome.of(
                InvalidationKind.LAYOUT,
                InvalidationKind.PAINT);
    }

    private static int saturatedSubtract(final int minuend, final int subtrahend)
    {
        // Computed in long and pinned to the int range, so extreme bounds cannot wrap scrollX.
        final long difference = (long) minuend - subtrahend;
        if (difference > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        if (difference < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        return (int) difference;
    }

    public static MaskedTextFieldBuilder create(final SemanticId id, final String logicalText)
    {
        // Returns a builder holding the id and the logicalText argument.
        return new MaskedTextFieldBuilder(id, logicalText);
    }
}
