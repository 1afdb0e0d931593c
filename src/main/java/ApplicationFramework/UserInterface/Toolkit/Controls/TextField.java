/*
 * Implements a single-line editable text control on top of a TextEngine, which holds the storage,
 * selection, composition, undo and clipboard. Most public setters build a task and queue it with
 * scheduleWrite or writeInBatch, so the change happens later on the host thread; host-thread
 * methods call assertHostAccess and act at once. The published value lives in the volatile
 * snapshot, which setStorage replaces, so getText can read it from any thread. Pointer and key
 * handlers turn pixels and keys into storage offsets through a cached layout of at most 4096
 * characters around the caret. updatePresentation rebuilds that layout on demand, and
 * updatePresentationOutcome drops it and asks for layout and paint. A completion source fills a
 * popup list, and an inline source can extend the text with a selected suffix.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.TextFieldStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.NavigationKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualListBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityChild;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CopyAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CutAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SelectCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetTextCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A single-line editable text field with placeholder text, an optional input
 * mask, a completion popup, inline completion and a context menu.  Only a
 * bounded window of the text around the caret is laid out and painted.
 */
public final class TextField extends KeyBindingsControl implements TimedTransitionControl, ControlHost {

    /**
     * Binds the catalog name textField to this control class and to TextFieldView, whose
     * constructor builds the view; TYPE below is the same instance, so the two names compare equal
     * by reference.
     */
    public static final SkinFamily<TextFieldView> registration = new SkinFamily<>(
            "textField", TextField.class, TextFieldView.class,
            TextFieldView::new);

    /** The skin family under the name the control catalog uses. */
    public static final SkinFamily<TextFieldView> TYPE = registration;

    /**
     * Every instance reports the one shared registration.
     */
    @Override
    protected SkinFamily<?> getRegistration() {
        return registration;
    }

    /**
     * Shared edit callback for fields without their own; it is wrapped once into
     * defaultInputHandler, so reset restores the default by reference.
     */
    private static final Callback noOpEditHandler =
            new NoOpTextFieldEditCallback();

    /**
     * Initial and reset value of editFactory; recordEdit asks it for the Runnable to schedule
     * after each edit.
     */
    static final ValueState defaultInputHandler =
            new ListenerBinding(noOpEditHandler);

    /** The default inline completion source, offering nothing. */
    static final Applier noInlineCompletions = new ClearingTextWriter();

    /** The default completion source, offering nothing. */
    static final CompletionSource noCompletionSource = new NoOpRequestHandler();

    /** The default commit handler. */
    static final CommitHandler noCommitHandler =
            new NoOpTextFieldCommitHandler();

    /** Most characters laid out at once, and the cap for a composition or a completion. */
    private static final int maxPresentationChars = 4096;
    /**
     * Bound that copySelection checks before narrowing a range length to int.
     */
    private static final int maxPhysicalLength = Integer.MAX_VALUE;

    /**
     * Also the value of the public default edit length below.
     */
    private static final int maxSemanticChars = 4096;

    /**
     * Equals maxSemanticChars, 4096; the CharSequence constructor does not use it and passes
     * Integer.MAX_VALUE instead.
     */
    public static final int DEFAULT_MAX_EDIT_LENGTH = maxSemanticChars;

    public static final int DEFAULT_MAX_LINE_LENGTH = 64;

    private static final int scrollStepChars = 8;

    /** Characters laid out before the caret when the presentation window is built. */
    private static final int selectionWindow = 2048;

    /**
     * Advertised on the node from createSemanticNode; onSemanticAction handles cut, copy, set-text
     * and select requests and throws UnsupportedOperationException for any other kind.
     */
    private static final Set<SemanticRole> SUPPORTED_ACTIONS = Set.of(
            SemanticRole.FOCUS,
            SemanticRole.CUT,
            SemanticRole.COPY,
            SemanticRole.SET_TEXT,
            SemanticRole.SET_SELECTION);

    /**
     * Command order given to the ControlCommandBinding built in the constructor.
     */
    private static final List<EditCommand> TRAVERSAL_ORDER = List.of(
            EditCommand.CUT,
            EditCommand.COPY,
            EditCommand.PASTE,
            EditCommand.SELECT_ALL);

    /**
     * Initial observer; setObserver replaces it and rejects null.
     */
    private static final SourceProvider NO_OP_OBSERVER =
            new ImmediateCompletion();

    /**
     * Initial textBounds and clickArea; inAnchorAreaAt returns false for an empty area, so hit
     * tests miss until updatePresentation places real rectangles.
     */
    private static final Rect EMPTY_BOUNDS =
            SeparatorRuleStyle.EMPTY_RECT;

    /**
     * Holds storage, selection edits, undo, clipboard and composition; the handlers below delegate
     * to it and then invalidate the layout.
     */
    final TextEngine engine;

    /**
     * Context menu and command binding over the engine's command target; focus changes and the
     * context-menu key go through it.
     */
    private final ControlCommandBinding presenter;

    /**
     * Set on focus loss when the command binding still holds focus and no composition was open;
     * cleared on focus gain and by reset.
     */
    boolean dirty;

    /**
     * Shown only while storage and composition are both empty; also resolved into the semantics
     * description.
     */
    private final TextContent placeholderModel = new TextContent();

    /**
     * Hover transition for the themed frame, moved by pointer enter, move and exit and advanced
     * through seekTo.
     */
    private final TransitionController decorations =
            new TransitionController(this, this);

    SourceProvider observer = NO_OP_OBSERVER;

    /**
     * Supplies word ranges, character clusters and surrogate-aware prefixes for pointer hits,
     * caret moves and fitToBudget.
     */
    final WordBoundaryFinder caretNavigator = new WordBoundaryFinder();

    /**
     * Always positive; Integer.MAX_VALUE turns off the constructor's size check and fitToBudget.
     */
    final int maximumCharacterCount;

    /**
     * Passed through from the builder and read only by getContentKind.
     */
    private final int contentKind;

    /**
     * Shared scratch for storage reads in copyStorage, appendRange, copySelection, contentEquals,
     * computeCompletions and applyInlineCompletion; each fill overwrites the last, so callers use
     * the contents before the next such call.
     */
    final TextBuilder scratchBuffer = new TextBuilder(256);

    /** The characters currently laid out: the visible window plus any composition. */
    final TextBuilder presentationBuffer = new TextBuilder(512);

    /** Receives inline completion suggestions; kept apart from {@link #scratchBuffer},
     *  which holds the current text while a suggestion is produced. */
    private final TextBuilder editBuffer =
            new TextBuilder(256, maxPresentationChars);

    /**
     * Handed out by getTextView once the layout is prepared.
     */
    private final EditorTextSource textView =
            new EditorTextSource(this);

    /**
     * Passed to the completion and inline-completion sources; both calls run right after
     * scratchBuffer is filled with the text they work on.
     */
    private final SelectionTextWriter editingSession =
            new SelectionTextWriter(this);

    /**
     * Produces the Runnable that recordEdit schedules; setEditHandler swaps it through a
     * StateAssignment and reset restores the default.
     */
    ValueState editFactory = defaultInputHandler;

    /**
     * Published text and its generation; volatile so getText and setUneditedText read it without
     * host access, while only the constructor and setStorage replace it.
     */
    private volatile TextFieldValue snapshot;

    /**
     * Compared by reference with noInlineCompletions to skip inline completion entirely.
     */
    Applier inlineSource = noInlineCompletions;

    /**
     * Compared by reference with noCompletionSource; with the default, Down keeps its default
     * handling.
     */
    CompletionSource completionSource = noCompletionSource;

    /**
     * Gathers candidates between start and finish in computeCompletions, with a limit of the
     * smaller of 4096 and maximumCharacterCount.
     */
    private final CompletionCollector completionBuffer =
            new CompletionCollector();

    /** The open completion popup, or {@code null}. */
    PopupHandle completionSession;

    /**
     * Set together with completionSession when a popup opens, and cleared with it.
     */
    private VirtualList completionList;

    /**
     * Candidate strings indexed like the list rows; acceptCompletion looks the highlighted index
     * up here.
     */
    private List<String> completions = List.of();

    /**
     * Incremented for each popup so each list gets a new child id, completions.1, completions.2
     * and so on; Math.incrementExact throws instead of wrapping.
     */
    private long completionSequence;

    /** Set while a chosen completion is being applied. */
    boolean applyingCompletion;

    /**
     * When this is noCommitHandler by reference, no commit is ever posted.
     */
    CommitHandler commitHandler;

    /**
     * Generation sent with each commit; nextGeneration returns the value after it without storing
     * it.
     */
    long generation;

    /**
     * Generation stamped onto each value that setStorage publishes.
     */
    long commitGeneration;

    /** Whether a pointer press is in progress. */
    private boolean inputPending;

    /** Whether the pointer moved away from the press position. */
    private boolean inputCaretMoved;

    /** The x coordinate of the press. */
    private int inputStartIndex;

    /**
     * Turns a press's click count into a click kind: 3 selects everything, 2 a word, and any other
     * value places the caret; reset clears it.
     */
    private final DeltaTracker keyboardState = new DeltaTracker();

    /** Horizontal scroll applied to the painted content, in pixels. */
    private float scrollOffset;

    /** The {@link #viewStart} the scroll offset was computed against. */
    private long scrollOrigin;

    /**
     * Anchor and caret as UTF-16 storage offsets; extending moves only the caret, and either may
     * be the larger.
     */
    final LongRange selection = new LongRange();

    long pendingAnchor;

    long pendingCaret;

    boolean pointerDragging;

    /**
     * Storage range laid out by updatePresentation, half-open; presentationIndex maps offsets into
     * it.
     */
    private long viewStart;
    private long viewEnd;
    /**
     * Indices into presentationBuffer, not storage offsets; the composition pair is -1 without a
     * composition.
     */
    private int selectionStartOffset;
    private int selectionEndOffset;
    private int compositionStart = -1;
    private int compositionEnd = -1;
    private int cursorOffset;

    /**
     * Field x of layout index 0: the text left edge minus the horizontal scroll, so it may lie
     * left of the content.
     */
    private int scrollLeft;
    /**
     * Line top, baseline y and line height; lineWidth is set from the line height.
     */
    private int contentTop;
    private int contentBottom;
    private int lineWidth;

    /**
     * Layout of presentationBuffer; null after invalidatePresentation until updatePresentation
     * runs again.
     */
    private TextLayout presentation;

    /**
     * The cache is reused only while presentationTheme is the same object and presentationBounds
     * equals the content bounds.
     */
    private boolean presentationValid;

    private ThemeContext presentationTheme;
    private Rect presentationBounds;

    /**
     * getEvent returns cachedInput while asked for the same epoch; invalidatePresentation nulls
     * it.
     */
    private long cachedInputId;

    private CompositionState cachedInput;

    /**
     * Reused by buildAccessibilityInfo while storage, selection and line presence are unchanged.
     */
    private AccessibilityNode cachedAccessibility;

    /**
     * Either this or passwordMode turns on area tracking in paintPointerState; both steer
     * selectSkin.
     */
    private boolean themeSkinned;

    private boolean passwordMode;

    /**
     * Left and right field x of the text area after padding and insets.
     */
    private int textStart;
    private int textEnd;

    /**
     * Pointer over textBounds, and over clickArea; paintPointerState repaints only when one of
     * them flips.
     */
    private boolean inAnchorArea;
    private boolean inCaretArea;

    /**
     * Set when a press lands in the click area; a release inside it then clears the text.
     */
    private boolean mouseDownInside;

    private Rect textBounds = EMPTY_BOUNDS;
    private Rect clickArea = EMPTY_BOUNDS;

    /** The active input mask, or {@code null}. */
    InputMask inputMask;

    /** Characters the field is sized for; 0 or less sizes it by the theme. */
    private int columns;

    /**
     * Checks storage, length and commit handler before publishing the first value at generation 0;
     * a separate storage.create() call provides the value measured against the limit.
     */
    private TextField(SemanticId semanticId,
                      String semanticName,
                      RunWriterFactory storage,
                      int maximumCharacterCount,
                      CommitHandler commitHandler,
                      Alignment textAlignment,
                      int contentKind) {
        super(semanticId, semanticName, textAlignment);
        this.contentKind = contentKind;
        Objects.requireNonNull(storage, "storage");
        engine = new TextEngine(this, storage);
        RunWriter storageSnapshot = storage.create();
        Objects.requireNonNull(storageSnapshot, "storage snapshot");
        // Zero or negative throws, so the size check below always compares against a positive
        // limit.
        this.maximumCharacterCount = validateMaximumLength(maximumCharacterCount);
        // With a limit of 10 and an initial value of 12 chars this throws; Integer.MAX_VALUE skips
        // the check.
        if (this.maximumCharacterCount != Integer.MAX_VALUE
                && storageSnapshot.size() > this.maximumCharacterCount)
            throw new IllegalArgumentException(
                    "the storage value is longer than maximumCharacterCount");
        this.commitHandler = Objects.requireNonNull(
                commitHandler, "initialCommitHandler");
        snapshot = new TextFieldValue(storageSnapshot, 0L);
        ClipboardState commandTarget = engine.commandTarget();
        presenter = new ControlCommandBinding(
                this, commandTarget, TRAVERSAL_ORDER);
    }

    /**
     * Unlimited length, no commit handler, start alignment and content kind 0.
     */
    public TextField(SemanticId semanticId,
                     String semanticName,
                     CharSequence initialText) {
        this(semanticId,
                semanticName, new TextDocument(initialText),
                Integer.MAX_VALUE,
                noCommitHandler,
                Alignment.START,
                0);
    }

    /**
     * Runs the main constructor first, then copies the builder's optional parts; the mask is
     * applied last, to the initial text already checked against the limit.
     */
    TextField(TextFieldBuilder builder) {
        this(builder.semanticId,
                builder.semanticName,
                builder.storage,
                builder.maximumCharacterCount,
                builder.commitHandler,
                builder.alignment,
                builder.contentKind);
        placeholderModel.setContent(builder.placeholder);
        editFactory = builder.editHandler;
        themeSkinned = builder.themeSkinned;
        passwordMode = builder.passwordMode;
        inputMask = builder.inputMask;
        inlineSource = builder.inlineSource;
        completionSource = builder.completionSource;
        columns = builder.width;
        if (inputMask != null)
            applyInputMask();
    }

    /** Reformats the initial text through the input mask and puts the caret on its first slot. */
    private void applyInputMask() {
        // The whole text is copied out so the mask can format it as a String.
        char[] chars = copyStorage(engine.storage());
        int length = chars.length;
        String text = new String(chars);
        String formatted = inputMask.format(text);
        // Text the mask leaves unchanged is kept as is, and then the caret is not moved.
        if (formatted.equals(text)) {
            return;
        }
        ImmutableText replacement = ImmutableText.of(formatted);
        // The formatted text goes through engine.replaceStorage and setStorage, not replaceText.
        setStorage(engine.replaceStorage(0L, length, replacement));
        // The caret collapses onto the first slot at or after offset 0.
        int caret = inputMask.findSlotFrom(0L);
        selection.anchor = caret;
        selection.caret = caret;
    }

    /** Returns the input mask formatting this field, if any. */
    public Optional<InputMask> getInputMask() {
        return Optional.ofNullable(inputMask);
    }

    public static TextFieldBuilder builder(
            SemanticId semanticId,
            String semanticName,
            RunWriterFactory initialStorage) {
        return new TextFieldBuilder(
                semanticId, semanticName, initialStorage);
    }

    /**
     * The sequence is wrapped in a TextDocument that becomes the initial storage.
     */
    public static TextFieldBuilder builder(
            SemanticId semanticId,
            String semanticName,
            CharSequence sequence) {
        TextDocument storage = new TextDocument(sequence);
        return new TextFieldBuilder(
                semanticId, semanticName, storage);
    }

    public int getContentKind() {
        return contentKind;
    }

    /** Replaces the whole text now, on the host thread. */
    Outcome setText(String text) {
        return replaceContent(ImmutableText.of(text));
    }

    Outcome setImmutable(ImmutableText text) {
        return replaceContent(text);
    }

    /**
     * Queues a whole-text replacement in the batch.
     */
    public void setText(UiBatch batch, String text) {
        replaceAllText(batch, text);
    }

    Outcome presentPlaceholder(TextSource source) {
        return updatePlaceholder(source);
    }

    private static int validateMaximumLength(int maximumCharacterCount) {
        if (maximumCharacterCount <= 0)
            throw new IllegalArgumentException(
                    "maximumCharacterCount must be positive");
        return maximumCharacterCount;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /** Characters the field is sized for, as the builder's withColumns set; 0 or less when unset. */
    public int getColumns() {
        return columns;
    }

    public int getMaximumCharacterCount() {
        return maximumCharacterCount;
    }

    /** The semantic identity, as named in the text codec's messages. */
    public SemanticId getId() {
        return semanticId();
    }

    /** Selects the whole text before the find bar hands focus to this field. */
    Outcome presentCommit() {
        return performSelectAll();
    }

    /** The last published text value. */
    public String getText() {
        // Reads the published snapshot, so it can lag behind queued writes; needs no host access.
        return snapshot.getText();
    }

    /**
     * The live storage, unlike getText's published value; host thread only.
     */
    public RunWriter getStorage() {
        assertHostAccess();
        return engine.storage();
    }

    public long getSelectionAnchor() {
        assertHostAccess();
        return selection.anchor;
    }

    /**
     * Unlike its neighbours, this asserts no host access.
     */
    public long getLength() {
        return engine.length();
    }

    public boolean canUndo() {
        assertHostAccess();
        return engine.canUndo();
    }

    public boolean canRedo() {
        assertHostAccess();
        return engine.canRedo();
    }

    public long getSelectionEnd() {
        assertHostAccess();
        return selection.caret;
    }

    /** Whether this field currently holds an input-method composition. */
    public boolean hasComposition() {
        assertHostAccess();
        return !engine.composition.isEmpty();
    }

    /** Selects a UTF-16 range without changing the text. */
    public UiFuture<Long> setSelection(long anchor, long caret) {
        // Queued under the key id.selection; the selection changes only when the host runs the
        // task.
        SelectionTask task =
                new SelectionTask(this, anchor, caret);
        return scheduleWrite(semanticId() + ".selection",
                task);
    }

    public UiFuture<Long> replaceRange(
            long start, long end, TextSource source) {
        return replaceRange(start, end,
                ImmutableText.from(source));
    }

    public UiFuture<Long> replaceRange(
            long start, long end, CharSequence sequence) {
        return replaceRange(start, end,
                ImmutableText.of(sequence));
    }

    /** Replaces an explicit UTF-16 range. */
    public UiFuture<Long> replaceRange(long start, long end,
            ImmutableText replacement) {
        // Only the replacement is null-checked here; start and end go to ReplaceEdit.of with the
        // engine.
        Objects.requireNonNull(replacement, "replacement");
        ReplaceEdit edit = ReplaceEdit.of(
                engine, start, end, replacement);
        // Queued under id.text, the same key that whole-text replacement uses.
        return scheduleWrite(semanticId() + ".text", edit);
    }

    public void replaceRange(UiBatch batch, long start, long end,
            TextSource source) {
        replaceRange(batch, start, end,
                ImmutableText.from(source));
    }

    public void replaceRange(UiBatch batch, long start, long end,
            CharSequence sequence) {
        replaceRange(batch, start, end,
                ImmutableText.of(sequence));
    }

    public void replaceRange(UiBatch batch,
            long start, long end, ImmutableText replacement) {
        // A null batch throws before any edit is built or queued.
        UiBatch batchRef =
                Objects.requireNonNull(batch, "batch");
        Objects.requireNonNull(replacement, "replacement");
        ReplaceEdit edit = ReplaceEdit.of(
                engine, start, end, replacement);
        writeInBatch(batchRef, semanticId() + ".text", edit);
    }

    /** Replaces the complete value. */
    public UiFuture<Long> replaceAllText(TextSource source) {
        return replaceAllText(
                ImmutableText.from(source));
    }

    public UiFuture<Long> replaceAllText(CharSequence sequence) {
        return replaceAllText(
                ImmutableText.of(sequence));
    }

    public void replaceAllText(UiBatch batch, TextSource source) {
        UiBatch batchRef =
                Objects.requireNonNull(batch, "batch");
        ImmutableText text = ImmutableText.from(source);
        // Whole-text task queued in the batch under the same .text key as range edits.
        TextRangeState action = new TextRangeState(this, text);
        writeInBatch(batchRef, semanticId() + ".text", action);
    }

    public void replaceAllText(UiBatch batch, CharSequence sequence) {
        UiBatch batchRef =
                Objects.requireNonNull(batch, "batch");
        ImmutableText text = ImmutableText.of(sequence);
        TextRangeState action = new TextRangeState(this, text);
        writeInBatch(batchRef, semanticId() + ".text", action);
    }

    private UiFuture<Long> replaceAllText(ImmutableText text) {
        TextRangeState action = new TextRangeState(this, text);
        return scheduleWrite(semanticId() + ".text",
                action);
    }

    /** Applies a list of edits as one change. */
    public UiFuture<Long> replaceEdits(List<TextEdit> edits) {
        // List.copyOf copies the list, so later changes to the caller's list do not reach the
        // queued edit; it also throws on a null list or element.
        List<TextEdit> copy = copyEdits(edits);
        ReplaceEdit edit = ReplaceEdit.of(engine, copy);
        return scheduleWrite(semanticId() + ".edits", edit);
    }

    public void replaceEdits(UiBatch batch, List<TextEdit> edits) {
        UiBatch batchRef = Objects.requireNonNull(batch, "batch");
        List<TextEdit> copy = copyEdits(edits);
        ReplaceEdit edit = ReplaceEdit.of(engine, copy);
        writeInBatch(batchRef, semanticId() + ".edits", edit);
    }

    /** Copies the edits; a masked field accepts at most one edit at a time. */
    private List<TextEdit> copyEdits(List<TextEdit> edits) {
        // On a masked field two or more edits throw here, on the caller's thread, before anything
        // is queued; zero or one pass.
        List<TextEdit> copy = List.copyOf(edits);
        if (inputMask != null && copy.size() > 1)
            throw new IllegalArgumentException(
                    "a field with an input mask takes one edit at a time");
        return copy;
    }

    /**
     * Callback form, wrapped in ListenerBinding; the EventHandler form uses
     * ResolvedListenerBinding, and both queue under .textEditHandler.
     */
    public UiFuture<Long> setEditHandler(
            Callback handler) {
        Callback checked = Objects.requireNonNull(
                handler, "handler");
        ListenerBinding collaborator =
                new ListenerBinding(checked);
        StateAssignment assignment = new StateAssignment(
                this, collaborator);
        return scheduleWrite(semanticId()
                + ".textEditHandler", assignment);
    }

    public void setEditHandler(UiBatch batch,
            Callback handler) {
        UiBatch batchRef = Objects.requireNonNull(batch, "batch");
        Callback checked = Objects.requireNonNull(
                handler, "handler");
        ListenerBinding collaborator =
                new ListenerBinding(checked);
        StateAssignment assignment = new StateAssignment(
                this, collaborator);
        writeInBatch(batchRef, semanticId()
                + ".textEditHandler", assignment);
    }

    public UiFuture<Long> setEditHandler(EventHandler handler) {
        EventHandler checked = Objects.requireNonNull(
                handler, "handler");
        ResolvedListenerBinding collaborator =
                new ResolvedListenerBinding(checked);
        StateAssignment assignment = new StateAssignment(
                this, collaborator);
        return scheduleWrite(semanticId()
                + ".textEditHandler", assignment);
    }

    public void setEditHandler(UiBatch batch, EventHandler handler) {
        UiBatch batchRef = Objects.requireNonNull(batch, "batch");
        EventHandler checked = Objects.requireNonNull(handler,
                "handler");
        ResolvedListenerBinding collaborator =
                new ResolvedListenerBinding(checked);
        StateAssignment assignment = new StateAssignment(
                this, collaborator);
        writeInBatch(batchRef, semanticId()
                + ".textEditHandler", assignment);
    }

    /**
     * Assigned through a ViewAssignment queued under .completionListSource.
     */
    public UiFuture<Long> setCompletionSource(
            CompletionSource source) {
        CompletionSource checked = Objects.requireNonNull(source, "source");
        ViewAssignment action = new ViewAssignment(
                this, checked);
        return scheduleWrite(semanticId() + ".completionListSource", action);
    }

    public void setCompletionSource(UiBatch batch,
            CompletionSource source) {
        Objects.requireNonNull(batch, "batch");
        CompletionSource checked = Objects.requireNonNull(source, "source");
        ViewAssignment action = new ViewAssignment(
                this, checked);
        writeInBatch(batch,
                semanticId() + ".completionListSource", action);
    }

    /**
     * Assigned through a PresenterAssignment queued under .inlineCompletionSource.
     */
    public UiFuture<Long> setInlineCompletionSource(Applier source) {
        Applier checked = Objects.requireNonNull(source, "source");
        PresenterAssignment action = new PresenterAssignment(
                this, checked);
        return scheduleWrite(semanticId() + ".inlineCompletionSource", action);
    }

    public void setInlineCompletionSource(UiBatch batch, Applier source) {
        UiBatch batchRef = Objects.requireNonNull(batch, "batch");
        Applier checked = Objects.requireNonNull(source, "source");
        PresenterAssignment action = new PresenterAssignment(
                this, checked);
        writeInBatch(batchRef, semanticId() + ".inlineCompletionSource", action);
    }

    /**
     * Assigned through a CommitHandlerAssignment queued under .commitHandler.
     */
    public UiFuture<Long> setCommitHandler(CommitHandler handler) {
        CommitHandler checked = Objects.requireNonNull(handler, "handler");
        CommitHandlerAssignment action = new CommitHandlerAssignment(
                this, checked);
        return scheduleWrite(semanticId() + ".commitHandler", action);
    }

    public void setCommitHandler(UiBatch batch, CommitHandler handler) {
        UiBatch batchRef = Objects.requireNonNull(batch, "batch");
        CommitHandler checked = Objects.requireNonNull(handler, "handler");
        CommitHandlerAssignment action = new CommitHandlerAssignment(
                this, checked);
        writeInBatch(batchRef, semanticId() + ".commitHandler", action);
    }

    public UiFuture<Long> setPlaceholder(
            TextSource value) {
        TextSource checked = Objects.requireNonNull(value, "value");
        // placeholderModel builds the action; the content changes only when the write runs.
        ControlAction control = placeholderModel.replaceAction(checked);
        return scheduleWrite(semanticId() + ".placeholder", control);
    }

    public void setPlaceholder(UiBatch batch,
            TextSource value) {
        UiBatch batchRef = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(value, "value");
        ControlAction control = placeholderModel.replaceAction(checked);
        writeInBatch(batchRef, semanticId() + ".placeholder", control);
    }

    public TextSource getPlaceholder() {
        assertHostAccess();
        return placeholderModel.getContent();
    }

    boolean shouldShowPlaceholder() {
        assertHostAccess();
        // A non-empty placeholder shows only with no composition and empty storage, so a
        // composition over empty text hides it.
        if (!placeholderModel.isEmpty() && engine.composition.isEmpty()) {
            return engine.storage().size() == 0L;
        }
        return false;
    }

    void setObserver(SourceProvider observerValue) {
        // Null is rejected; the default is NO_OP_OBSERVER.
        observer = Objects.requireNonNull(
                observerValue, "observer");
    }

    /** Replaces the whole text. */
    Outcome replaceContent(ImmutableText text) {
        assertHostAccess();
        long length =
                engine.storage().size();
        // Replaces [0, length) as an assignment with assistive origin, under
        // EditMergeRule.SEPARATE.
        return engine.replaceText(0L, length, text,
                EditSource.ASSIGNMENT,
                TextEditOrigin.ASSISTIVE,
                EditMergeRule.SEPARATE);
    }

    Outcome performSelectAll() {
        assertHostAccess();
        return selectAll();
    }

    Outcome updatePlaceholder(
            TextSource source) {
        assertHostAccess();
        return placeholderModel.setContent(source);
    }

    /** Replaces {@code oldText} with {@code newText} only if the text is still at
     *  {@code expectedGeneration}. */
    public UiFuture<Long> replaceIfGeneration(long expectedGeneration,
            CharSequence oldText, CharSequence newText) {
        // A negative expected generation throws on the caller's thread before anything is queued.
        if (expectedGeneration < 0L)
            throw new IllegalArgumentException("expectedGeneration must not be negative");
        ImmutableText expected = ImmutableText.of(oldText);
        ImmutableText replacement = ImmutableText.of(newText);
        ConditionalTextTask task = new ConditionalTextTask(
                this, expectedGeneration, expected, replacement);
        return scheduleWrite(semanticId() + ".conditionalText",
                task);
    }

    /** Sets the text unless it was edited after the current published value. */
    public UiFuture<Long> setUneditedText(CharSequence text) {
        // The generation is read from the published snapshot now, on the caller's thread, and
        // handed to the task with the new text.
        long currentGeneration = snapshot.generation;
        ImmutableText replacement = ImmutableText.of(text);
        UneditedTextTask action = new UneditedTextTask(
                this, currentGeneration, replacement);
        return scheduleWrite(semanticId() + ".uneditedText", action);
    }

    public void setUneditedText(UiBatch batch, CharSequence text) {
        UiBatch batchRef = Objects.requireNonNull(batch, "batch");
        long currentGeneration = snapshot.generation;
        ImmutableText replacement = ImmutableText.of(text);
        UneditedTextTask action = new UneditedTextTask(
                this, currentGeneration, replacement);
        writeInBatch(batchRef, semanticId() + ".uneditedText", action);
    }

    // ---- pointer interaction ----

    @Override
    protected Outcome onPointerPressed(
            int x, int y) {
        // Wraps the coordinates in a PointerEvent and shares the full handler.
        return onPointerPressed(PointerEvent.of(x, y));
    }

    @Override
    protected Outcome onPointerPressed(
            PointerEvent event) {
        PointerEvent checked = Objects.requireNonNull(event, "input");
        // An open composition is committed first, so the press works on plain storage.
        if (!engine.composition.isEmpty())
            engine.commitComposition();
        // The click-area test and caretFromPixel read clickArea, presentation and scrollLeft, so
        // the layout must be current.
        updatePresentation();
        // Each press starts a new undo group.
        engine.breakUndoGroup();
        int x = checked.x();
        // A press in the click area only arms clearing; the text is cleared on release inside the
        // same area, and no drag starts because inputPending stays false.
        if (isPointInClickArea(x, checked.y())) {
            mouseDownInside = true;
            return Outcome.REPAINT;
        }
        int clicks = checked.clickCount();
        int clickKind = keyboardState.advance(clicks);
        inputPending = true;
        inputCaretMoved = false;
        inputStartIndex = x;
        if (clickKind == 3) { // whole field
            return selectAll();
        }
        if (clickKind == 2) { // word
            RunWriter storage = engine.storage();
            // Word lookup probes with caretAtOffset rather than the cluster-snapped
            // caretFromPixel.
            long probe = caretAtOffset(x);
            OffsetPair word = caretNavigator.wordRangeAt(storage, probe, false);
            return selectRange(word.start(), word.end());
        }
        // Single click; in a masked field the offset moves forward to the next slot.
        long offset = caretFromPixel(x);
        long resolved = inputMask == null ? offset : inputMask.findSlotFrom(offset);
        // Shift keeps the anchor and extends from it; otherwise both ends land on the click.
        if (!checked.modifiers().shiftDown()) {
            selection.anchor = resolved;
        }
        selection.caret = resolved;
        return updatePresentationOutcome();
    }

    /** Whether the field has a themed frame whose border changes on hover. */
    private boolean hasThemeFrame() {
        // An unhosted field has no theme to consult.
        if (!isHosted()) {
            return false;
        }
        Theme theme = getThemeMetrics().theme();
        if (!TextFieldStyle.of(theme).animatesHover()) {
            return false;
        }
        ButtonStyle border = theme.get(ThemeKey.HOVER_BORDER);
        // A frame counts only when hover animation is on and the hover border differs from the
        // normal one.
        return !border.normal().equals(border.hovered());
    }

    @Override
    protected Outcome onPointerEntered(
            int x, int y) {
        // Area tracking runs first; with a themed frame the hover transition is put ahead of it in
        // the returned outcome.
        Outcome base = paintPointerState(x, y, true);
        if (!hasThemeFrame()) {
            return base;
        }
        return decorations.setDesired(true).then(base);
    }

    @Override
    protected Outcome onPointerExited() {
        // The hover transition is deactivated even without a themed frame, and area state is
        // cleared as if the pointer were outside.
        return decorations.deactivate().then(paintPointerState(0, 0, false));
    }

    /** The current hover transition progress. */
    float decorationProgress() {
        return decorations.getProgress();
    }

    @Override
    public Outcome seekTo(long time) {
        // Advances the hover transition to the given time; isAnimating and finishAnimation forward
        // to the same controller.
        return decorations.advance(time);
    }

    @Override
    public boolean isAnimating() {
        return decorations.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return decorations.finish();
    }

    @Override
    protected Outcome onPointerMoved(
            int x, int y, boolean inside) {
        // The hover target follows inside only with a themed frame; area tracking and drag
        // extension run on every move.
        Outcome behavior = hasThemeFrame() ? decorations
                .setDesired(inside) : Outcome.NONE;
        return behavior
                .then(paintPointerState(
                        x, y, inside))
                .then(extendDragSelection(x));
    }

    /** Tracks whether the pointer is over the hover area and the click area. */
    private Outcome paintPointerState(
            int x, int y, boolean inside) {
        // Fields with neither theme skin nor password mode track no areas.
        if (!themeSkinned
                && !passwordMode) {
            return Outcome.NONE;
        }
        if (!isHosted()) {
            return Outcome.NONE;
        }
        // textBounds and clickArea come from the layout, so it is refreshed before hit testing.
        updatePresentation();
        boolean anchor = inside
                && inAnchorAreaAt(
                        textBounds, x, y);
        boolean caret = inside
                && isPointInClickArea(x, y);
        // Repaints only when either flag changes.
        if (anchor == inAnchorArea && caret == inCaretArea) {
            return Outcome.NONE;
        }
        inAnchorArea = anchor;
        inCaretArea = caret;
        return Outcome.REPAINT;
    }

    private boolean isPointInClickArea(int x, int y) {
        return inAnchorAreaAt(clickArea, x, y);
    }

    /** Whether the point lies within the horizontal extent of {@code area}
     *  and the vertical extent of the content. */
    private boolean inAnchorAreaAt(Rect area,
            int x, int y) {
        if (area.isEmpty()) {
            return false;
        }
        int left = area.x();
        // Edges use long so a rect near Integer.MAX_VALUE cannot overflow; the test is half-open,
        // so x equal to left hits and x equal to left plus width misses.
        long right = (long) left + area.width();
        // The vertical range comes from the content rect, not from area, so only the horizontal
        // extent of area matters.
        Rect content = getContentBounds();
        int top = content.y();
        long bottom = (long) top + content.height();
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Drops the click-area hover flag, then deletes all text.
     */
    private Outcome clearFromClickArea() {
        inCaretArea = false;
        return clearAll();
    }

    /** Deletes the whole text. */
    private Outcome clearAll() {
        // Empty text repaints without an edit; otherwise one user edit replaces [0, length) with
        // nothing, under the SEPARATE rule.
        long length = engine.storage().size();
        if (length == 0L) {
            return Outcome.REPAINT;
        }
        ImmutableText empty = ImmutableText.empty();
        return engine.replaceText(0L, length, empty,
                EditSource.USER,
                TextEditOrigin.USER,
                EditMergeRule.SEPARATE)
                .then(Outcome.REPAINT);
    }

    /** Moves the caret with a pointer drag, keeping the anchor. */
    private Outcome extendDragSelection(int x) {
        // Only during a press that started outside the click area.
        if (!inputPending) {
            return Outcome.NONE;
        }
        // Moves are ignored until the pointer first leaves the press x, so a press without motion
        // keeps its caret; once moved, even a return to that x extends.
        if (!inputCaretMoved
                && x == inputStartIndex) {
            return Outcome.NONE;
        }
        inputCaretMoved = true;
        updatePresentation();
        long target = caretFromPixel(x);
        // Nothing is invalidated when the caret stays on the same offset.
        if (target == selection.caret) {
            return Outcome.NONE;
        }
        // The anchor stays at the press, so the selection spans press to pointer; unlike a press,
        // no mask snapping applies.
        selection.caret = target;
        return updatePresentationOutcome();
    }

    @Override
    protected Outcome onPointerReleased(
            int x, int y, boolean inside) {
        // Any drag ends here; the clear happens only when the press started in the click area and
        // the release lands inside it.
        inputPending = false;
        if (!mouseDownInside) {
            return Outcome.NONE;
        }
        mouseDownInside = false;
        if (inside && isPointInClickArea(x, y)) {
            return clearFromClickArea();
        }
        return Outcome.REPAINT;
    }

    @Override
    protected Outcome onPointerCancelled() {
        // Ends the drag and disarms clearing without touching the text.
        inputPending = false;
        if (!mouseDownInside) {
            return Outcome.NONE;
        }
        mouseDownInside = false;
        return Outcome.REPAINT;
    }

    /** The storage offset used to find the word under a double click at {@code x}. */
    private long caretAtOffset(int x) {
        // Field x becomes layout x by removing scrollLeft; WordBoundaryFinder.probeIndex picks the
        // index to look up from the hit index and x.
        int local = x - scrollLeft;
        int index = presentation.offsetAt(local);
        return presentationToStorage(WordBoundaryFinder.probeIndex(presentation, index, local));
    }

    /** The caret position nearest to {@code x}, never inside a character cluster. */
    private long caretFromPixel(int x) {
        int local = x - scrollLeft;
        long storageOffset = presentationToStorage(presentation.offsetAt(local));
        RunWriter storage = engine.storage();
        // A hit inside a cluster snaps to the nearer edge: hit 5 in cluster [4, 6) with edges at x
        // 40 and 52 and the pointer at 47 gives distances 7 and 5, so 6 wins; a tie goes to the
        // start.
        OffsetPair cluster = caretNavigator.clusterRangeAt(storage, storageOffset);
        long first = cluster.start();
        if (first == storageOffset) {
            return storageOffset;
        }
        long second = cluster.end();
        int firstIndex = presentationIndex(first);
        int secondIndex = presentationIndex(second);
        float firstX = presentation.xOf(firstIndex);
        float secondX = presentation.xOf(secondIndex);
        return Math.abs(local - firstX)
                       <= Math.abs(secondX - local)
                ? first : second;
    }

    @Override
    protected ActionResult onKey(InputEvent event) {
        // The event is null-checked before dispatch.
        return dispatchKey(Objects.requireNonNull(event, "input"));
    }

    // ---- keyboard editing ----

    @Override
    protected ActionResult onMoveLeft(InputEvent event) {
        // The word modifier moves by word, otherwise by one caret stop; shift extends.
        boolean extend = event.shiftDown();
        return ActionResult.of(event.wordModifierDown()
                       ? moveByWord(false, extend)
                       : moveByCharacter(false, extend));
    }

    @Override
    protected ActionResult onMoveRight(InputEvent event) {
        boolean extend = event.shiftDown();
        return ActionResult.of(event.wordModifierDown()
                       ? moveByWord(true, extend)
                       : moveByCharacter(true, extend));
    }

    @Override
    protected ActionResult onMoveHome(InputEvent event) {
        // Home is offset 0 whatever the window; a masked field then snaps to the first slot from
        // there.
        return ActionResult.of(moveCaretToOffset(
                0L, event.shiftDown()));
    }

    @Override
    protected ActionResult onMoveEnd(InputEvent event) {
        boolean extend = event.shiftDown();
        return ActionResult.of(moveCaretToOffset(
                engine.storage().size(), extend));
    }

    @Override
    protected ActionResult onBackspace(InputEvent event) {
        // The word variants go straight to the engine; only the single-character paths consult the
        // input mask.
        return ActionResult.of(event.wordModifierDown()
                       ? engine.deleteWordBackward()
                       : deleteBackward());
    }

    @Override
    protected ActionResult onDelete(InputEvent event) {
        // deleteForwardTo with false here, and with true for delete-to-line-end.
        return ActionResult.of(event.wordModifierDown()
                       ? engine.deleteForwardTo(false)
                       : deleteForward());
    }

    /** Accepts the highlighted completion or closes the popup, then reports a commit. */
    @Override
    protected ActionResult onActivate(UnmodifiedControlKey key, InputEvent event) {
        InputEvent checked = Objects.requireNonNull(event, "input");
        // Only a plain Enter is handled; shift, the word modifier or command leaves it unhandled.
        if (!checked.shiftDown() && !checked.wordModifierDown() && !checked.commandDown()) {
            // The popup counts as open only without a composition, so Enter during composition
            // never accepts a candidate.
            boolean popupOpen = isCompletionPopupOpen() && engine.composition.isEmpty();
            int highlighted = popupOpen ? getHighlightedCompletionIndex() : -1;
            Outcome outcome = Outcome.NONE;
            // A highlighted row is accepted; an open popup with no highlight is only closed.
            if (highlighted >= 0) {
                outcome = acceptCompletion(highlighted);
            } else if (popupOpen) {
                outcome = dismissCompletions();
            }
            CommitHandler handler = commitHandler;
            // Without a commit handler, Enter is handled only if it acted on the popup; otherwise
            // it falls through.
            if (handler == noCommitHandler) {
                return popupOpen ? ActionResult.of(outcome) : ActionResult.unhandled();
            }
            // An open composition suppresses the commit, though the popup outcome is still
            // returned.
            if (!engine.composition.isEmpty()) {
                return ActionResult.of(outcome);
            }
            // The commit starts a new undo group and is posted with the current generation and
            // snapshot.
            engine.breakUndoGroup();
            postCommit(TextFieldCommitOrigin.ENTER, handler);
            return ActionResult.handled(outcome);
        }
        return ActionResult.unhandled();
    }

    /** A password-mode field clears its text on escape. */
    @Override
    protected ActionResult onEscape(InputEvent event) {
        // Escape clears only in password mode, with no composition and no open popup; an empty
        // field, and every other case, gets default handling.
        if (passwordMode && engine.composition.isEmpty() && !isCompletionPopupOpen()) {
            if (engine.storage().size() == 0L) {
                return super.onEscape(event);
            }
            engine.breakUndoGroup();
            return ActionResult.of(clearAll());
        }
        return super.onEscape(event);
    }

    @Override
    protected ActionResult onMoveDown(InputEvent event) {
        // With the default source Down keeps default handling; an open popup moves its highlight,
        // otherwise candidates are computed and default handling applies if no popup opened.
        if (completionSource == noCompletionSource) {
            return super.onMoveDown(event);
        }
        if (isCompletionPopupOpen()) {
            return navigateCompletion(NavigationKey.ARROW_DOWN);
        }
        Outcome outcome = computeCompletions();
        if (!isCompletionPopupOpen()) {
            return super.onMoveDown(event);
        }
        return ActionResult.of(outcome);
    }

    @Override
    protected ActionResult onMoveUp(InputEvent event) {
        if (!isCompletionPopupOpen()) {
            return super.onMoveUp(event);
        }
        int highlighted = getHighlightedCompletionIndex();
        // Up with nothing highlighted is swallowed.
        if (highlighted < 0) {
            return ActionResult.consumed();
        }
        if (highlighted > 0) {
            return navigateCompletion(NavigationKey.ARROW_UP);
        }
        // Up from the first row reopens the popup with the same items, clearing the highlight;
        // items is read first because dismissCompletions empties completions.
        List<String> items = completions;
        return ActionResult.of(dismissCompletions().then(showCompletions(items)));
    }

    @Override
    protected ActionResult onSelectAll(InputEvent event) {
        return ActionResult.of(selectAll());
    }

    @Override
    protected ActionResult onCopy(InputEvent event) {
        // Copy changes no field state, so only consumption is reported.
        engine.copy();
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onCut(InputEvent event) {
        return ActionResult.of(engine.cut());
    }

    @Override
    protected ActionResult onPaste(InputEvent event) {
        return ActionResult.of(engine.paste());
    }

    @Override
    protected ActionResult onUndo(InputEvent event) {
        // The engine builds the whole result for undo and redo.
        return engine.undo(event);
    }

    @Override
    protected ActionResult onRedo(InputEvent event) {
        return engine.redo(event);
    }

    /**
     * Inserts committed text with the given origin; both arguments are checked before the engine
     * sees them.
     */
    @Override
    public Outcome createView(ImmutableText text,
            TextEditOrigin origin) {
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(origin, "origin");
        return engine.insert(text, origin);
    }

    @Override
    public Outcome createStyledView(ImmutableText committed,
            TextComposition composition,
            TextEditOrigin origin) {
        Objects.requireNonNull(committed,
                "committed");
        Objects.requireNonNull(composition,
                "composition");
        Objects.requireNonNull(origin, "origin");
        // Compositions over 4096 chars throw.
        if (composition.length() > maxPresentationChars)
            throw new IllegalArgumentException(
                    "composition exceeds the active text budget");
        Outcome outcome = engine.compose(
                committed, composition, origin);
        // An open composition closes the completion popup.
        if (engine.isComposing())
            outcome = outcome.then(dismissCompletions());
        // The layout is invalidated whether or not a composition remains.
        return outcome.then(updatePresentationOutcome());
    }

    /**
     * Commits an open composition and invalidates the layout; with nothing to commit it returns
     * NONE.
     */
    @Override
    public Outcome getRoot() {
        if (!engine.isComposing()) {
            return Outcome.NONE;
        }
        engine.commitComposition();
        return updatePresentationOutcome();
    }

    /** The input-method state for {@code epoch}, cached until the epoch or the presentation changes. */
    @Override
    public CompositionState getEvent(long epoch) {
        assertHostAccess();
        // Refreshed before the cache check; invalidation nulls cachedInput, so a cached entry
        // always matches the current layout.
        updatePresentation();
        if (cachedInput != null && cachedInputId == epoch) {
            return cachedInput;
        }
        int[] boundaries;
        // Without a composition there is one boundary: the x of the selection's left edge.
        if (engine.composition.isEmpty()) {
            boundaries = new int[1];
            boundaries[0] = Math.min(presentationX(selectionStartOffset),
                    presentationX(selectionEndOffset));
        } else {
            // With one, each of the length plus one positions gets an x, and non-boundary
            // positions repeat the last boundary's x: for length 3 with boundaries at 0, 2 and 3,
            // index 1 reuses index 0's x.
            int compositionLength = engine.composition.length();
            boundaries = new int[compositionLength + 1];
            int x = presentationX(compositionStart);
            for (int i = 0; i <= compositionLength; i++) {
                if (engine.composition.isBoundary(i)) {
                    x = presentationX(compositionStart + i);
                }
                boundaries[i] = x;
            }
        }
        // Carries storage, selection, the composition's saved anchor and caret, the boundary x
        // values, the line top and the line height.
        CompositionState input = new CompositionState(
                semanticId(),
                epoch, engine.storage(),
                selection.anchor, selection.caret,
                engine.savedAnchor,
                engine.savedCaret,
                engine.composition,
                boundaries,
                contentTop,
                lineWidth);
        cachedInputId = epoch;
        cachedInput = input;
        return input;
    }

    AccessibilityNode buildAccessibilityInfo() {
        assertHostAccess();
        RunWriter storage = engine.storage();
        // Line geometry is included only without a composition and with a current layout; this
        // method does not rebuild the layout.
        boolean hasLine = engine.composition.isEmpty()
                && isPresentationCurrent();
        AccessibilityNode cached = cachedAccessibility;
        // Storage is compared by identity; any change of object, anchor, caret or line presence
        // builds a new node.
        if (cached != null
                && cached.storage() == storage
                && cached.anchor() == selection.anchor
                && cached.caret() == selection.caret
                && cached.line().isPresent() == hasLine) {
            return cached;
        }
        Optional<AccessibilityChild> line =
                Optional.empty();
        if (hasLine) {
            line = Optional.of(new AccessibilityChild(
                    presentation,
                    viewStart, scrollLeft,
                    contentTop, lineWidth,
                    textStart, textEnd));
        }
        AccessibilityNode node = new AccessibilityNode(
                storage, selection.anchor, selection.caret, line);
        cachedAccessibility = node;
        return node;
    }

    /** Whether the prepared presentation still matches the current theme and bounds. */
    private boolean isPresentationCurrent() {
        // Same test as updatePresentation's early return, without rebuilding.
        if (presentationValid && presentation != null) {
            ThemeContext theme = getThemeMetrics();
            Rect rect = getContentBounds();
            return presentationTheme == theme && rect.equals(presentationBounds);
        }
        return false;
    }

    @Override
    protected Outcome onSemanticAction(Identified request) {
        // Cut passes true to transferSelection and copy passes false.
        if (request instanceof CutAction) {
            return engine.transferSelection(true);
        }
        if (request instanceof CopyAction) {
            return engine.transferSelection(false);
        }
        if (request instanceof SetTextCommand setText) {
            long start = setText.start();
            long end = setText.end();
            // Each end must lie within [0, length] and not split a surrogate pair, and the end may
            // not precede the start. Failing any raises InvalidSemanticArgumentException, not an
            // index error.
            checkSemanticBounds(start, "replacement start");
            checkSemanticBounds(end, "replacement end");
            if (end < start) {
                throw new InvalidSemanticArgumentException("replacement end precedes its start");
            }
            ImmutableText text = setText.text();
            // Applied with user source and assistive origin, under the SEPARATE rule.
            return engine.replaceText(start, end, text, EditSource.USER, TextEditOrigin.ASSISTIVE,
                    EditMergeRule.SEPARATE);
        }
        // Both ends are checked alike, but an anchor after the caret is allowed, giving a reversed
        // selection.
        if (request instanceof SelectCommand select) {
            long anchor = select.anchor();
            long caret = select.caret();
            checkSemanticBounds(anchor, "selection anchor");
            checkSemanticBounds(caret, "selection caret");
            return selectRange(anchor, caret);
        }
        SemanticRole kind = request.kind();
        throw new UnsupportedOperationException(
                "text field does not implement semantic action " + kind);
    }

    /** Rejects an offset outside the text or inside a surrogate pair. */
    private void checkSemanticBounds(long offset, String label) {
        // For a char followed by a surrogate pair, length 3, offsets 0, 1 and 3 pass; 2 splits the
        // pair and throws, as do -1 and 4.
        RunWriter storage = engine.storage();
        long length = storage.size();
        if (offset >= 0L && offset <= length && isCharBoundary(storage, offset)) {
            return;
        }
        throw new InvalidSemanticArgumentException(label + " lies outside the text or splits a surrogate pair");
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // Password fields drop their layout on any focus change.
        if (passwordMode) {
            invalidatePresentation();
        }
        // Gaining focus clears dirty and posts no commit.
        if (focused) {
            engine.focusGained(presenter);
            dirty = false;
            return;
        }
        // Read before focusLost, so the choice below uses the state at the moment focus left.
        boolean composing = engine.isComposing();
        engine.focusLost(presenter);
        // While the command binding holds focus no commit is posted; dirty records one unless a
        // composition was open.
        if (presenter.holdsFocus()) {
            dirty = !composing;
            return;
        }
        // Otherwise losing focus posts a FOCUS_LOST commit, except while composing.
        if (!composing) {
            commitChange();
        }
    }

    /** Reports a commit because the field lost focus. */
    final void commitChange() {
        CommitHandler handler = commitHandler;
        // With no handler, nothing is posted.
        if (handler == noCommitHandler) {
            return;
        }
        postCommit(TextFieldCommitOrigin.FOCUS_LOST, handler);
    }

    @Override
    protected HighlightRange contextMenuAt(int x, int y) {
        return presenter.highlightAt(x, y);
    }

    /** Opens the context menu at the caret, or moves an open one there. */
    @Override
    protected ActionResult onContextMenuKey(InputEvent event) {
        boolean menuOpen = presenter.isOpen();
        // Unhandled only when the menu is closed and the binding accepts no commands.
        if (!menuOpen && !presenter.acceptsCommands()) {
            return ActionResult.unhandled();
        }
        // Any completion popup is closed before the menu opens or moves.
        Outcome outcome = dismissCompletions();
        updatePresentation();
        // The menu x is the caret x clamped into the content rect, placed at the line bottom; left
        // 10 and width 100 clamp to [10, 109].
        int caretX = presentationX(cursorOffset);
        Rect rect = getContentBounds();
        int left = rect.x();
        int clamp = Math.clamp(caretX, left, left + Math.max(0, rect.width() - 1));
        int bottom = contentTop + lineWidth;
        if (!menuOpen) {
            ActionResult result = presenter.openAt(clamp, bottom);
            // A refused open still counts as handled when closing the popup had an effect.
            if (!result.isHandled() && outcome.isNone()) {
                return ActionResult.unhandled();
            }
            return ActionResult.of(outcome.then(result.outcome()));
        }
        return ActionResult.of(outcome.then(presenter.pointerOutcome(clamp, bottom)));
    }

    @Override
    ContextMenuController contextMenuModel() {
        return presenter.menu();
    }

    @Override
    ControlCommandBinding commandBinding() {
        return presenter;
    }

    /**
     * Restores the default handlers and sources and drops pointer, hover, menu and popup state;
     * the completion fields are cleared directly, not through dismissCompletions, and engine.reset
     * handles the engine's state.
     */
    @Override
    protected void reset() {
        presenter.closeMenu();
        decorations.reset();
        dirty = false;
        engine.reset();
        inputPending = false;
        inAnchorArea = false;
        inCaretArea = false;
        mouseDownInside = false;
        keyboardState.reset();
        scrollOffset = 0.0F;
        editFactory = defaultInputHandler;
        inlineSource = noInlineCompletions;
        commitHandler = noCommitHandler;
        completionSource = noCompletionSource;
        completionSession = null;
        completionList = null;
        completions = List.of();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        RunWriter storage = engine.storage();
        SemanticsBuilder builder = SemanticProperties.builder();
        long length = storage.size();
        builder.put(SemanticProperties.TEXT_LENGTH, length);
        boolean canUndo = engine.canUndo();
        boolean canRedo = engine.canRedo();
        builder.put(SemanticProperties.canUndo, canUndo);
        builder.put(SemanticProperties.canRedo, canRedo);
        builder.put(SemanticProperties.SELECTION_ANCHOR, selection.anchor);
        builder.put(SemanticProperties.selectionCaret, selection.caret);
        boolean composing = !engine.composition.isEmpty();
        builder.put(SemanticProperties.composing, composing);
        int compositionLength = engine.composition.length();
        builder.put(SemanticProperties.compositionLength, compositionLength);
        int compositionCaret = engine.composition.getCaret();
        builder.put(SemanticProperties.compositionCaret, compositionCaret);
        int compositionRuns = engine.composition.runCount();
        builder.put(SemanticProperties.compositionRuns, compositionRuns);
        int compositionClauses = engine.composition.clauseCount();
        builder.put(SemanticProperties.compositionClauses, compositionClauses);
        boolean focused = isFocused();
        builder.put(SemanticProperties.FOCUSED, focused);
        // The description comes from placeholderModel.resolveText with the label and is left out
        // when empty.
        String text = getLabel();
        String description = placeholderModel.resolveText(text);
        if (!description.isEmpty()) {
            builder.put(SemanticProperties.description, description);
        }
        SemanticPropertyMap properties = builder.build();
        SemanticId id = semanticId();
        String label = getLabel();
        // Role TEXT_FIELD with the label, the built properties and SUPPORTED_ACTIONS.
        return new SemanticsNode(id, SemanticRole.TEXT_FIELD, label, true, properties, SUPPORTED_ACTIONS);
    }

    // ---- presentation ----

    /** Lays out the window of text around the caret (or composition) and the field's
     *  geometry; cached until the theme, the content bounds or the text state change. */
    void updatePresentation() {
        assertHostAccess();
        ThemeContext theme = getThemeMetrics();
        Rect rect = getContentBounds();
        // Cache hit: same theme object, equal bounds and no invalidation since the last build.
        if (presentationValid
                && presentationTheme == theme && rect.equals(presentationBounds)) {
            return;
        }
        // Also drops the cached input and accessibility state, which depend on this layout.
        invalidatePresentation();
        RunWriter storage = engine.storage();
        long length = storage.size();
        // The window starts 2048 chars before the caret, or before the saved anchor while
        // composing, never below 0; caret 5000 in 10000 chars gives [2952, 7048).
        long max = Math.max(0L, (engine.composition
                .isEmpty() ? selection.caret : engine.savedAnchor) - selectionWindow);
        long endBound = clampAdd(max, maxPresentationChars, length);
        // Ends that split a surrogate pair move inward: start forward, end back; if they cross,
        // the window is empty at viewStart.
        viewStart = snapBoundary(storage, max);
        viewEnd = snapEnd(storage, endBound);
        if (viewEnd < viewStart) {
            viewEnd = viewStart;
        }
        presentationBuffer.clear();
        // Without a composition the buffer is storage [viewStart, viewEnd), so indices map one to
        // one.
        if (engine.composition.isEmpty()) {
            appendRange(storage, viewStart, viewEnd, presentationBuffer);
            compositionStart = -1;
            compositionEnd = -1;
            long min = selectionMin();
            long maxSelection = selectionMax();
            selectionStartOffset = presentationIndex(min);
            selectionEndOffset = presentationIndex(maxSelection);
            cursorOffset = presentationIndex(selection.caret);
        } else {
            // With one, the buffer is stored text up to the saved anchor, the composition, then
            // storage from the saved caret to viewEnd; the selection collapses at the composition
            // start and the caret follows the composition's own caret.
            long min = Math.min(engine.savedAnchor, viewEnd);
            long committedEnd = Math.max(viewStart, min);
            appendRange(storage, viewStart, committedEnd, presentationBuffer);
            compositionStart = presentationBuffer.length();
            appendText(engine.composition.text(), presentationBuffer);
            compositionEnd = presentationBuffer.length();
            long tailStart = Math.max(engine.savedCaret, viewStart);
            if (tailStart < viewEnd) {
                appendRange(storage, tailStart, viewEnd, presentationBuffer);
            }
            selectionStartOffset = compositionStart;
            selectionEndOffset = compositionStart;
            cursorOffset = compositionStart
                                   + engine.composition.getCaret();
        }
        Theme themeRef = theme.theme();
        Font2 font = themeRef.get(ThemeKey.TEXT_FONT);
        char[] chars = presentationBuffer.chars();
        int offsetInBuffer = presentationBuffer.offset();
        int textLength = presentationBuffer.length();
        TextMeasurer2 measurer = host().textMeasurer();
        // Lays out the buffer with the theme's text font.
        presentation = measurer.layout(font, chars, offsetInBuffer, textLength);
        int lineHeight = measurer.lineHeight(font);
        int baseline = measurer.baseline(font);
        Integer padding = themeRef.get(ThemeKey.CONTENT_PADDING);
        // The line is centered vertically: height 30 and line height 20 put contentTop at y plus
        // 5, and contentBottom adds the baseline to that.
        int spare = Math.max(0, rect.height() - lineHeight);
        contentTop = rect.y() + spare / 2;
        contentBottom = contentTop + baseline;
        lineWidth = lineHeight;
        SeparatorRuleStyle separator = selectSkin(themeRef);
        boolean focused = isFocused();
        // The trailing action takes room only with text present and when the style reserves space
        // for this focus state.
        boolean showAction = length > 0L
                && separator.reservesSpace(focused);
        int startInset = separator.leadingWidth(themeRef);
        int endInset = separator
                .width(themeRef, showAction);
        // textBounds is placed without showAction and clickArea with it.
        textBounds = separator.place(themeRef,
                rect, padding.intValue());
        clickArea = separator.place(themeRef,
                rect, padding.intValue(), showAction);
        // The text area loses padding on both sides plus the start and end insets; its width never
        // goes negative.
        int left = rect.x()
                + padding.intValue()
                + startInset;
        int width = Math.max(0, rect.width() - padding.intValue() * 2
                                       - startInset - endInset);
        textStart = left;
        textEnd = left + width;
        // Scroll is chosen for a width two pixels narrower than the text area, and scrollLeft is
        // left minus that scroll, saturated to int.
        scrollLeft = subtractClamped(
                left,
                Math.round(clampScroll(presentation
                                .xOf(cursorOffset),
                                Math.max(0, width - 2),
                                viewEnd == length)));
        presentationTheme = theme;
        presentationBounds = rect;
        presentationValid = true;
    }

    /** A scroll offset that keeps {@code x} within {@code width} pixels, kept from the
     *  last call while the window start is unchanged. */
    private float clampScroll(float x, int width, boolean atEnd) {
        // The last scroll is reused only while the window start is unchanged; a moved window
        // restarts from 0 because layout x values then refer to a different first char.
        float scroll = viewStart == scrollOrigin ? scrollOffset
                : 0.0F;
        // A caret left of the view sits at the left edge, one past the right sits width pixels in:
        // scroll 0, width 100 and caret x 130 give scroll 30.
        if (x < scroll) {
            scroll = x;
        }
        if (x - scroll > width) {
            scroll = x - width;
        }
        // Once the window reaches the text end, scroll never exceeds what shows the layout's right
        // edge, so no empty space trails the text.
        if (atEnd) {
            scroll = Math.min(scroll, Math.max(0.0F,
                    presentation.width() - width));
        }
        float max = Math.max(0.0F, scroll);
        scrollOffset = max;
        scrollOrigin = viewStart;
        return max;
    }

    TextSource getTextView() {
        assertHostAccess();
        // Throws IllegalStateException unless updatePresentation ran since the last invalidation;
        // the getters below share that rule.
        requirePresentation();
        return textView;
    }

    int getScrollLeft() {
        assertHostAccess();
        requirePresentation();
        return scrollLeft;
    }

    int measureInset(Theme theme) {
        return selectSkin(theme).totalWidth(theme);
    }

    public boolean isPasswordMode() {
        return passwordMode;
    }

    private SeparatorRuleStyle selectSkin(
            Theme theme) {
        // Password mode always takes the theme's style; an unthemed field takes none, and a themed
        // one icons at both ends only when the style has an icon.
        if (passwordMode) {
            return SeparatorRuleStyle.styleFor(theme);
        }
        if (!themeSkinned) {
            return SeparatorRuleStyle.NONE;
        }
        return TextFieldStyle.of(theme).hasIcon()
                       ? SeparatorRuleStyle.ICONS_AT_BOTH_ENDS
                       : SeparatorRuleStyle.NONE;
    }

    int getTextStart() {
        assertHostAccess();
        requirePresentation();
        return textStart;
    }

    int getTextEnd() {
        assertHostAccess();
        requirePresentation();
        return textEnd;
    }

    Rect getTextBounds() {
        assertHostAccess();
        requirePresentation();
        return textBounds;
    }

    Rect getClickArea() {
        assertHostAccess();
        requirePresentation();
        return clickArea;
    }

    boolean isInAnchorArea() {
        assertHostAccess();
        return inAnchorArea;
    }

    boolean isInCaretArea() {
        assertHostAccess();
        return inCaretArea;
    }

    boolean isMouseDownInside() {
        assertHostAccess();
        return mouseDownInside;
    }

    int getContentBottom() {
        assertHostAccess();
        requirePresentation();
        return contentBottom;
    }

    int getSelectionStartOffset() {
        assertHostAccess();
        requirePresentation();
        return selectionStartOffset;
    }

    /** The selection end offset when the selection is shown, else its start. */
    int getSelectionExtentOffset() {
        assertHostAccess();
        requirePresentation();
        boolean focused = isFocused();
        // Unfocused fields show the selection only when the style keeps inactive selections;
        // otherwise the extent equals the start and nothing appears selected.
        if (!focused) {
            focused = TextFieldStyle.of(getThemeMetrics().theme()).showsInactiveSelection();
        }
        return focused ? selectionEndOffset
                       : selectionStartOffset;
    }

    /** First presentation offset of the composition, or {@code -1} without one. */
    int getCompositionStart() {
        assertHostAccess();
        requirePresentation();
        return compositionStart;
    }

    /** One-past-end presentation offset of the composition, or {@code -1} without one. */
    int getCompositionEnd() {
        assertHostAccess();
        requirePresentation();
        return compositionEnd;
    }

    TextComposition getComposition() {
        assertHostAccess();
        requirePresentation();
        return engine.composition;
    }

    /** The caret's presentation offset, or {@code -1} while unfocused. */
    int getCaretOffset() {
        assertHostAccess();
        requirePresentation();
        return isFocused() ? cursorOffset : -1;
    }

    /** Moves one caret stop; without {@code extend} a selection collapses to its edge. */
    private Outcome moveByCharacter(
            boolean forward, boolean extend) {
        if (!engine.composition.isEmpty()) {
            engine.commitComposition();
        }
        RunWriter storage = engine.storage();
        // Without extend a selection collapses to its right edge going forward or its left edge
        // going back, snapped to a cluster boundary, with no further step.
        if (!extend
                && selection.anchor != selection.caret) {
            long edge = forward ? selectionMax()
                                        : selectionMin();
            return moveCaretToOffset(
                    forward
                            ? caretNavigator.snapForward(storage,
                                    edge)
                            : caretNavigator.snapBackward(storage,
                                    edge),
                    false);
        }
        // Otherwise the next or previous caret stop comes from the layout and is snapped onto a
        // cluster boundary in the direction of travel.
        updatePresentation();
        int index = presentationIndex(selection.caret);
        long stepped = presentationToStorage(forward
                ? presentation.nextCaretStop(index)
                : presentation.previousCaretStop(index));
        if (stepped > selection.caret) {
            stepped = caretNavigator.snapForward(storage, stepped);
        } else if (stepped < selection.caret) {
            stepped = caretNavigator.snapBackward(storage, stepped);
        }
        return moveCaretToOffset(stepped, extend);
    }

    @Override
    protected ActionResult onMoveWordEnd(InputEvent event) {
        // Jumps to the following boundary from the caret; shift extends.
        RunWriter storage = engine.storage();
        return ActionResult.of(moveCaretToOffset(
                caretNavigator.followingBoundary(
                        storage,
                        selection.caret, false),
                event.shiftDown()));
    }

    private Outcome moveByWord(boolean forward,
            boolean extend) {
        if (!engine.composition.isEmpty()) {
            engine.commitComposition();
        }
        RunWriter storage = engine.storage();
        return moveCaretToOffset(forward
                ? caretNavigator.nextWordBoundary(storage,
                        selection.caret, false)
                : caretNavigator.previousWordBoundary(storage,
                        selection.caret, false), extend);
    }

    /** Moves the caret to {@code offset}; in a masked field onto the nearest slot in the direction of travel. */
    private Outcome moveCaretToOffset(long offset,
            boolean extend) {
        // An offset off a storage boundary throws in requireBoundary.
        OffsetChecks.requireBoundary(engine.storage(), offset, "caret");
        // Slots at 1, 2 and 4: a caret at 4 sent to 3 lands on 2, and a caret at 2 sent to 3 lands
        // on 4.
        long target = offset;
        if (inputMask != null) {
            // Moving backward picks the nearest slot at or before the offset. Moving forward, or
            // staying, picks the first slot at or after it.
            target = offset < selection.caret
                    ? (long) inputMask.findSlotAtOrBefore(offset) : inputMask.findSlotFrom(offset);
        }
        engine.moveCaret(target, extend);
        return updatePresentationOutcome();
    }

    final Outcome selectAll() {
        engine.selectAll();
        return updatePresentationOutcome();
    }

    /** Deletes backward; in a masked field with no selection only the previous editable slot. */
    private Outcome deleteBackward() {
        long start = engine.selectionStart();
        long end = engine.selectionEnd();
        if (start == end
                && inputMask != null) {
            // From the previous deletable slot to the caret; -1 means none, and nothing changes.
            int slot = inputMask.previousDeletableSlot(start);
            if (slot < 0) {
                return Outcome.NONE;
            }
            return engine.deleteRange(slot, end, EditMergeRule.BACKWARD_DELETION);
        }
        return engine.deleteBackward();
    }

    /** Deletes forward; in a masked field with no selection only the next editable slot. */
    private Outcome deleteForward() {
        long start = engine.selectionStart();
        long end = engine.selectionEnd();
        if (start == end
                && inputMask != null) {
            // Removes from the caret through the next deletable slot: caret 3 and slot 5 delete
            // [3, 6).
            int slot = inputMask.nextDeletableSlot(end);
            if (slot < 0) {
                return Outcome.NONE;
            }
            return engine.deleteRange(start, slot + 1L,
                    EditMergeRule.FORWARD_DELETION);
        }
        return engine.deleteForward();
    }

    @Override
    protected ActionResult onDeleteToLineEnd(InputEvent event) {
        return ActionResult.of(engine.deleteForwardTo(true));
    }

    /** Copies a UTF-16 storage range. */
    private ImmutableText copySelection(
            long start, long end) {
        // Reads [start, end) into scratchBuffer and wraps its chars; Math.toIntExact throws for a
        // range beyond int.
        long length = end - start;
        if (length > maxPhysicalLength) {
            throw new IllegalStateException("clipboard selection exceeds the physical text budget");
        }
        int count = Math.toIntExact(length);
        engine.storage()
                .write(start, count, scratchBuffer);
        return ImmutableText.ofRange(
                scratchBuffer.chars(),
                scratchBuffer.offset(),
                scratchBuffer.length());
    }

    /** Shortens {@code text} so that replacing {@code [start, end)} with it stays within
     *  the maximum character count, without splitting a surrogate pair. */
    ImmutableText fitToBudget(
            RunWriter storage,
            long start,
            long end,
            ImmutableText text) {
        if (maximumCharacterCount == Integer.MAX_VALUE) {
            return text;
        }
        // Limit 10, storage 8, replacing [2, 4) leaves 6 and room 4; a 6-char text keeps at most 4
        // chars, fewer if the cut would split a surrogate pair.
        long remainingLength = storage.size() - (end - start);
        long room = maximumCharacterCount - remainingLength;
        int length = text.length();
        if (room >= length) {
            return text;
        }
        // No room, as with storage already at the limit, yields empty text.
        if (room <= 0L) {
            return ImmutableText.empty();
        }
        int limit = Math.toIntExact(room);
        char[] chars = new char[length];
        text.copyTo(chars, 0);
        int kept = caretNavigator.prefixLength(chars, length, limit);
        if (kept == 0) {
            return ImmutableText.empty();
        }
        return ImmutableText.ofRange(chars, 0, kept);
    }

    /** Applies a range replacement through the input mask; a rejected edit only moves the caret. */
    final Outcome applyMaskedEdit(RunWriter storage,
            long start, long end,
            ImmutableText text, EditSource source,
            TextEditOrigin origin,
            EditMergeRule mergeClass) {
        char[] chars = copyStorage(storage);
        char[] replacement = new char[text.length()];
        text.copyTo(replacement, 0);
        String string = new String(replacement);
        // Offsets are narrowed to int and throw beyond its range; the mask works on a full copy of
        // the text.
        int startIndex = Math.toIntExact(start);
        int endIndex = Math.toIntExact(end);
        EditResult result = inputMask.replaceRange(
                chars, startIndex, endIndex, string);
        int caret = result.caret();
        // Rejected: the text stays; if the mask's caret differs from the collapsed selection, the
        // composition is committed and the caret moved there.
        if (!result.accepted()) {
            if (caret == selection.caret
                    && caret == selection.anchor) {
                return Outcome.NONE;
            }
            engine.commitComposition();
            selection.anchor = caret;
            selection.caret = caret;
            return updatePresentationOutcome();
        }
        ImmutableText masked = ImmutableText
                .of(result.replacement());
        // Accepted: the mask's own range and text replace the requested ones, and the caret shift
        // is the caret minus the range start, so a range at 3 with caret 5 gives 2.
        int replaceStart = result.replaceStart();
        int replaceEnd = result.replaceEnd();
        int caretShift = caret - replaceStart;
        return engine.applyEdit(storage, replaceStart, replaceEnd, masked, source, origin, mergeClass,
                caretShift, caretShift);
    }

    /** Copies the whole text into a new array. */
    private char[] copyStorage(RunWriter storage) {
        int length = Math.toIntExact(storage.size());
        storage.write(0L, length, scratchBuffer);
        char[] chars = scratchBuffer.chars();
        int offset = scratchBuffer.offset();
        // A fresh array, so callers may change it without touching scratchBuffer.
        char[] copy = new char[length];
        System.arraycopy(chars, offset, copy, 0, length);
        return copy;
    }

    final boolean isCompletionPopupOpen() {
        // A set handle counts only while its state reports open.
        PopupHandle handle = completionSession;
        return handle != null && handle.getState().isOpen();
    }

    /** Asks the completion source for candidates for the text before the caret and
     *  reopens the popup with them; offered only with the caret at the end of the text. */
    final Outcome computeCompletions() {
        CompletionSource source = completionSource;
        // No candidates are sought while a completion is being applied or during a composition.
        if (source != noCompletionSource && !applyingCompletion
                    && engine.composition.isEmpty()) {
            RunWriter storage = engine.storage();
            long min = Math.min(selection.anchor,
                    selection.caret);
            // The selection must end at the text end and start between 1 and 4096: with 5 chars
            // and the caret at 5 the source gets all 5; a selection from 2 to 5 gets the first 2;
            // caret 3 or empty text just closes the popup.
            if (Math.max(selection.anchor, selection.caret) == storage.size()
                        && min > 0L && min <= maxPresentationChars) {
                int count = Math.toIntExact(min);
                scratchBuffer.clear();
                storage.write(0L, count, scratchBuffer);
                int limit = Math.min(maxPresentationChars, maximumCharacterCount);
                completionBuffer.start(limit);
                List<String> list;
                try {
                    // A source that throws counts as offering nothing; finish runs either way.
                    source.complete(editingSession, completionBuffer);
                    list = completionBuffer.snapshot();
                } catch (
                        RuntimeException |
                        LinkageError e) {
                    list = List.of();
                } finally {
                    completionBuffer.finish();
                }
                // Any old popup closes before a new one opens, and also when the new list is
                // empty.
                Outcome outcome = dismissCompletions();
                if (list.isEmpty()) {
                    return outcome;
                }
                return outcome.then(showCompletions(list));
            }
            return dismissCompletions();
        }
        return dismissCompletions();
    }

    /** Opens the completion popup over {@code items}. */
    private Outcome showCompletions(
            List<String> items) {
        // Only a mounted, focused field opens a popup; otherwise nothing happens.
        if (isMounted()
                    && isFocused()) {
            SemanticId presentationId = semanticId();
            completionSequence = Math.incrementExact(completionSequence);
            SemanticId listId = presentationId.child("completions." + completionSequence);
            String label = getLabel();
            CompletionItems model = new CompletionItems(completionSequence, items);
            CompletionPicker picker = new CompletionPicker(this);
            VirtualListBuilder listBuilder = VirtualList.builder(listId, label, model);
            // At most 8 visible rows.
            listBuilder.visibleRowCount(Math.min(8, items.size()));
            listBuilder.showBorder(true);
            listBuilder.setActionHandler(picker);
            VirtualListSkin skin = VirtualListSkin.createDefault();
            listBuilder.setSkin(new ControlSkinInstance<ListItemModel>(
                    VirtualList.FAMILY,
                    skin));
            VirtualList list = listBuilder.build();
            PopupSurfaceBuilder surfaceBuilder = PopupSurface
                    .newBuilder(presentationId.child("completionPopup"),
                            label, list);
            surfaceBuilder.withAnchor(this);
            PopupSurface surface = surfaceBuilder.build();
            PopupId popupId = PopupId.of(presentationId, "completions");
            CalendarPopupSpec request = new CalendarPopupSpec(
                    popupId, this, surface, this);
            PopupHandle open = host().openPopup(
                    request);
            // The picker is built before the popup exists, so it gets the handle here.
            picker.completion = open;
            Outcome outcome = open.createOpenOutcome();
            // The session fields are kept only if the popup really opened; the outcome and a
            // repaint are returned either way.
            if (open.getState().isOpen()) {
                completionSession = open;
                completionList = list;
                completions = items;
            }
            return outcome.then(Outcome.REPAINT);
        }
        return Outcome.NONE;
    }

    /** Closes the popup and forgets the current candidates. */
    final Outcome dismissCompletions() {
        // The fields are cleared even when no popup is open; closing is requested only for an open
        // one.
        PopupHandle handle = completionSession;
        completionSession = null;
        completionList = null;
        completions = List.of();
        if (handle != null && handle.getState().isOpen()) {
            return handle.closePopup().then(Outcome.REPAINT);
        }
        return Outcome.NONE;
    }

    /** The highlighted candidate index, or {@code -1}. */
    private int getHighlightedCompletionIndex() {
        // completionList is null without a session, so this needs an open popup; both callers
        // check that first. The selected key is the row index.
        VirtualList list = completionList;
        if (!list.hasSelection()) {
            return -1;
        }
        return Math.toIntExact(list.getSelectedKey());
    }

    /**
     * Also needs an open popup, as onMoveDown and onMoveUp check before calling.
     */
    private ActionResult navigateCompletion(NavigationKey key) {
        return ActionResult.of(completionList.navigate(key).outcome());
    }

    /** Closes the popup and replaces the text with the candidate at {@code index}. */
    Outcome acceptCompletion(int index) {
        // An index outside the candidates only closes the popup; a valid one replaces the whole
        // text with the candidate as one user edit.
        if (index >= 0
                    && index < completions.size()) {
            String completion = completions.get(index);
            Outcome outcome = dismissCompletions();
            long length = engine.storage()
                                  .size();
            ImmutableText text = ImmutableText
                    .of(completion);
            // Set around the edit and reset in finally, so computeCompletions stays quiet if
            // reached during it, even when the edit throws.
            applyingCompletion = true;
            try {
                return outcome.then(engine.replaceText(0L, length,
                        text,
                        EditSource.USER,
                        TextEditOrigin.USER,
                        EditMergeRule.SEPARATE));
            } finally {
                applyingCompletion = false;
            }
        }
        return dismissCompletions();
    }

    /** Extends the text with the inline completion source's suggestion when it starts
     *  with the current text (ignoring case); the added part is left selected. */
    void applyInlineCompletion(RunWriter storage,
            long length) {
        Applier source = inlineSource;
        if (source != noInlineCompletions
                    && length <= maxPresentationChars) {
            // The passed length must equal the storage size; otherwise nothing happens.
            if (storage.size() != length) {
                return;
            }
            int count = Math.toIntExact(length);
            scratchBuffer.clear();
            storage.write(0L, count, scratchBuffer);
            // A throwing source, or a failing copy of its result, leaves the text as it was.
            try {
                editBuffer.clear();
                source.apply(editingSession,
                        editBuffer);
            } catch (
                    RuntimeException |
                    LinkageError e) {
                editBuffer.clear();
                return;
            }
            char[] chars = editBuffer.chars();
            int offset = editBuffer.offset();
            int suggestionCount = editBuffer.length();
            ImmutableText suggestion;
            try {
                suggestion = ImmutableText.ofRange(
                        chars, offset, suggestionCount);
            } catch (
                    RuntimeException |
                    LinkageError e) {
                editBuffer.clear();
                return;
            }
            int suggestionLength = suggestion.length();
            char[] original = scratchBuffer.chars();
            int originalOffset = scratchBuffer.offset();
            // Text ne and suggestion New York match ignoring case; the text becomes New York,
            // fitted to the budget, with anchor 2 and caret 8, so w York is selected.
            if (suggestionLength > count
                    && matchesPrefix(
                            suggestion, original,
                            originalOffset, count)) {
                long end = storage.size();
                ImmutableText fitted = fitToBudget(
                        storage, 0L, end, suggestion);
                int fittedLength = fitted.length();
                // Nothing is applied when the budget leaves no chars beyond the current text.
                if (fittedLength
                            <= count) {
                    return;
                }
                RunWriter written;
                try {
                    // Written through replaceStorage and published with setStorage, not through
                    // replaceText.
                    written = engine.replaceStorage(
                            0L, end, fitted);
                } catch (
                        RuntimeException |
                        LinkageError e) {
                    return;
                }
                setStorage(written);
                selection.anchor = length;
                selection.caret = fittedLength;
                engine.commitComposition();
            }
        }
    }

    /** Whether {@code text} starts with the {@code count} chars at {@code offset}, ignoring case. */
    private static boolean matchesPrefix(
            ImmutableText text,
            char[] chars, int offset, int count) {
        // Same per-char rule as String.regionMatches with ignoreCase: equal, or equal after
        // upper-casing, or after lower-casing those upper forms; the caller ensures text is longer
        // than count.
        for (int i = 0; i < count; i++) {
            char expected = text.charAt(i);
            char actual = chars[offset + i];
            if (expected != actual) {
                char upperExpected = Character.toUpperCase(expected);
                char upperActual = Character.toUpperCase(actual);
                if (upperExpected != upperActual
                        && Character.toLowerCase(upperExpected) != Character.toLowerCase(upperActual)) {
                    return false;
                }
            }
        }
        return true;
    }

    public Outcome selectRange(long anchor, long caret) {
        engine.select(anchor, caret);
        return updatePresentationOutcome();
    }

    /** Hands a completed edit to the edit handler on the host's edit queue. */
    final void recordEdit(long start, long end,
            int kind,
            TextEditOrigin origin,
            long oldLength, long newLength) {
        TextEditEvent event = new TextEditEvent(
                start, end, kind, origin,
                oldLength, newLength);
        // The Runnable gets the event and the snapshot as of now; it is scheduled, not run, under
        // the field path and a task name such as textEdit: followed by the origin label.
        Runnable runnable = editFactory.createRunnable(
                event, snapshot);
        String path = semanticId().path();
        String taskName = "textEdit:" + origin.label();
        host().scheduleEdit(path, taskName,
                kind, runnable);
    }

    private void postCommit(
            TextFieldCommitOrigin reason,
            CommitHandler handler) {
        // Carries the handler, reason, current generation and snapshot, posted as textCommit:ENTER
        // or textCommit:FOCUS_LOST.
        TextFieldValue current = snapshot;
        CommitTask task = new CommitTask(
                handler, reason, generation, current);
        postDiagnosticTask("textCommit:"
                + reason.name(), 1L, task);
    }

    /** Whether the storage holds exactly the chars of {@code text}. */
    boolean contentEquals(RunWriter storage,
            ImmutableText text) {
        int length = text.length();
        // Sizes are compared first, so different lengths skip the copy.
        if (storage.size() != length) {
            return false;
        }
        scratchBuffer.clear();
        storage.write(0L, length, scratchBuffer);
        char[] chars = scratchBuffer.chars();
        int offset = scratchBuffer.offset();
        for (int i = 0; i < length; i++) {
            if (chars[offset + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** Publishes {@code storage} as the field's value. */
    void setStorage(RunWriter storage) {
        // The new value takes commitGeneration, not generation.
        snapshot = new TextFieldValue(storage, commitGeneration);
    }

    final long nextGeneration() {
        // Throws at Long.MAX_VALUE instead of wrapping; the result is not stored.
        if (generation == Long.MAX_VALUE) {
            throw new IllegalStateException("text-field generation space is exhausted");
        }
        return generation + 1L;
    }

    private long selectionMin() {
        return Math.min(selection.anchor, selection.caret);
    }

    private long selectionMax() {
        return Math.max(selection.anchor, selection.caret);
    }

    /** A storage offset as an index into the presentation, clamped to the window. */
    private int presentationIndex(long offset) {
        // Clamped into the window: with [100, 200), offset 50 maps to 0, 150 to 50 and 250 to 100.
        long min = Math.min(offset, viewEnd);
        return Math.toIntExact(Math.max(viewStart, min) - viewStart);
    }

    /** A presentation index as a storage offset; indexes inside a composition map to its start. */
    private long presentationToStorage(int index) {
        if (index < 0
                || index > presentationBuffer.length()) {
            throw new IndexOutOfBoundsException(
                    "presentationOffset: " + index);
        }
        // Indices up to the composition start map linearly, those inside it to the saved anchor,
        // and those at or past its end to the saved caret plus the distance: viewStart 0,
        // composition [4, 7) and saved caret 4 map index 9 to 6.
        if (engine.composition.isEmpty()
                || index <= compositionStart) {
            return viewStart + index;
        }
        if (index >= compositionEnd) {
            return engine.savedCaret
                           + index - compositionEnd;
        }
        return engine.savedAnchor;
    }

    /** The field x coordinate of a presentation index, saturated to the int range. */
    private int presentationX(int index) {
        long rounded = Math
                .round(presentation
                        .xOf(index));
        // Summed in long and saturated to int.
        long x = scrollLeft + rounded;
        if (x > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (x < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) x;
    }

    /** Appends the storage range {@code [start, end)} to {@code sink}. */
    private void appendRange(RunWriter storage,
            long start, long end,
            TextSink sink) {
        // Empty or reversed ranges append nothing.
        if (end <= start) {
            return;
        }
        storage.write(
                start, Math.toIntExact(end - start), scratchBuffer);
        char[] chars = scratchBuffer.chars();
        int offset = scratchBuffer.offset();
        int limit = offset
                + scratchBuffer.length();
        for (int i = offset; i < limit; i++) {
            sink.append(chars[i]);
        }
    }

    private static void appendText(
            ImmutableText text,
            TextSink sink) {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            sink.append(text.charAt(i));
        }
    }

    /** {@code value + amount}, at most {@code limit}. */
    private static long clampAdd(long value, int amount, long limit) {
        // Written as value greater than limit minus amount so value plus amount cannot overflow;
        // value 2952, amount 4096 and limit 5000 give 5000.
        if (value > limit - amount) {
            return limit;
        }
        return value + amount;
    }

    /** {@code offset}, moved forward by one if it splits a surrogate pair. */
    private long snapBoundary(RunWriter storage, long offset) {
        // Moves forward one char, into the next whole character.
        if (isCharBoundary(storage, offset)) {
            return offset;
        }
        return offset + 1L;
    }

    /** {@code offset}, moved back by one if it splits a surrogate pair. */
    private long snapEnd(RunWriter storage, long offset) {
        // Moves back one char, so the pair stays out of the window.
        if (isCharBoundary(storage, offset)) {
            return offset;
        }
        return offset - 1L;
    }

    private boolean isCharBoundary(RunWriter storage, long offset) {
        return storage.isBoundary(offset);
    }

    private void requirePresentation() {
        if (presentationValid
                    && presentation != null) {
            return;
        }
        throw new IllegalStateException(
                "text presentation has not been prepared");
    }

    /** Drops the cached presentation, input-method state and accessibility node. */
    final void invalidatePresentation() {
        // scrollOffset and scrollOrigin are kept, so the scroll survives rebuilds while viewStart
        // stays put.
        presentationValid = false;
        presentationTheme = null;
        presentationBounds = null;
        presentation = null;
        cachedInputId = 0L;
        cachedInput = null;
        cachedAccessibility = null;
    }

    private static int subtractClamped(int a, int b) {
        // Computed in long and saturated to int.
        long difference = (long) a - b;
        if (difference > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (difference < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) difference;
    }

    /** Invalidates the presentation and requests layout and repaint. */
    final Outcome updatePresentationOutcome() {
        // The rebuild waits for the next updatePresentation; the outcome asks the host for layout
        // and paint.
        invalidatePresentation();
        return Outcome.of(
                InvalidationKind.LAYOUT,
                InvalidationKind.PAINT);
    }

}
