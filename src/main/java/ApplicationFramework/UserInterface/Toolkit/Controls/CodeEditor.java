package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CaretStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMarks;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;

/**
 * A code editor: an editable text view with line numbers, gutter marks, highlights, underlines, bracket
 * matching, auto-closed pairs and a completion popup.
 * <p>
 *     Every edit mints a new version; highlights, marks and underlines are bound to the version they were
 *     computed for and are mapped forward through the edit log until they fall behind what it retains.
 * </p>
 */
public final class CodeEditor extends TextFieldBase {

    /** The most characters read ahead of the visible rows. */
    public static final int ACTIVE_TEXT_BUDGET = 4096;

    /** The indent width used when none is given. */
    public static final int DEFAULT_INDENT_WIDTH = 4;

    /** The longest row laid out as one piece. */
    public static final int MAX_ROW_LENGTH = 65536;

    /** The most versions the edit log keeps. */
    public static final int MAX_RETAINED_VERSIONS = 1024;

    /** The skin family of code editors. */
    public static final SkinFamily<TextLayoutView> TYPE =
            new SkinFamily<>("codeEditor", CodeEditor.class, TextLayoutView.class, TextLayoutView::new);

    /** The name the theme builders use for {@link #TYPE}. */
    public static final SkinFamily<TextLayoutView> CODE_EDITOR_TYPE = TYPE;

    /** The largest text an editor holds when no maximum is given. */
    private static final int DEFAULT_LENGTH = 2147479551;

    /** The edit handler until one is set: it ignores edits. */
    static final Callback EMPTY_EDIT_HANDLER = new NoOpTextListener();

    /** The gutter press handler until one is set: it ignores presses. */
    static final ChangeListener EMPTY_GUTTER_HANDLER = change -> {
    };

    /** The completion handler until one is set: it ignores results. */
    static final ResultHandler EMPTY_COMPLETION_HANDLER = result -> {
    };

    /** The shared empty run table; holders swap in their own array before adding. */
    static final int[] EMPTY_INTS = new int[0];

    /** The name the prepared underline and character tables use for {@link #EMPTY_INTS}. */
    static final int[] EMPTY_INT_ARRAY = EMPTY_INTS;

    /** Actions offered while editable; a read-only editor offers only {@link #READ_ONLY_COMMANDS}. */
    private static final List<EditCommand> EDITABLE_COMMANDS = List.of(
            EditCommand.CUT, EditCommand.COPY, EditCommand.PASTE, EditCommand.SELECT_ALL);

    private static final List<EditCommand> READ_ONLY_COMMANDS = List.of(
            EditCommand.COPY, EditCommand.SELECT_ALL);

    /** Whether the text refuses edits from the user. */
    final boolean readOnly;

    /** The longest text the editor holds. */
    final int maxLength;

    /** Columns per indent level and tab stop. */
    private final int indentWidth;

    /** The text model: storage, selection, composition and undo. */
    final CodeDocument document;

    /** Line starts of the current text. */
    final LineIndex lines = new LineIndex();

    /** Offsets of past versions, for mapping layers computed against them. */
    final ButtonCellDescriptor editLog;

    /** Gutter marks and annotations. */
    final GutterState gutter;

    /** Underlines of ranges of the text. */
    final UnderlineCollector underlines;

    /** Commands bound to keys and the context menu. */
    private final ControlCommandBinding textInput;

    /** Scratch buffer sized to the maximum length, for reading ranges out of the text. */
    private final TextBuilder readBuffer;

    /** The completion prefix, read out of the text when completions are requested. */
    final TextBuilder textBuffer = new TextBuilder(0, 1024);

    /** Token that marks versions made by this editor. */
    private final Object versionOwner = new Object();

    /** Receives text edits. */
    Callback editCallback;

    /** Receives gutter presses. */
    ChangeListener changeListener;

    /** Receives caret moves; {@code null} when nobody listens. */
    CallbackListener caretListener;

    /** Receives completion results. */
    ResultHandler completionHandler;

    /** The source of the open or pending completion, or {@code null}. */
    CompletionProvider completionProvider;

    /** Offset where the completion prefix starts. */
    long completionStart;

    /** Caret offset when the completion opened. */
    long completionCaret;

    /** The x that vertical caret moves keep; NaN until the first such move. */
    private float preferredX = Float.NaN;

    /** The current version; every edit adds one. */
    long version;

    /** The current version with its text, published for other threads. */
    volatile CodeTextVersion currentVersion;

    /** The highlights shown, bound to {@link #highlightRevision}. */
    HighlightSource highlights = HighlightSource.NONE;

    /** The version {@link #highlights} belong to; -1 means none. */
    long highlightRevision = -1L;

    /** The difference control the editor is a pane of, or {@code null}. */
    private CodeDifferenceControl differenceControl;

    /** The side of the difference this editor shows, or {@code null}. */
    private DiffSide differenceSide;

    /**
     * Creates an editable code editor over the given storage, with the default maximum length, indent width 4,
     * no layers and the default handlers.
     */
    public CodeEditor(SemanticId semanticId, String name, RunWriterFactory storage) {
        this(semanticId, name, storage, DEFAULT_LENGTH, DEFAULT_INDENT_WIDTH, Alignment.START, null,
                EMPTY_EDIT_HANDLER, HighlightSource.NONE, EMPTY_GUTTER_HANDLER, CodeLineMarks.EMPTY,
                CaretStyle.NONE, null, EMPTY_COMPLETION_HANDLER, false);
    }

    CodeEditor(SemanticId semanticId, String name, RunWriterFactory storage, int maxLength, int indentWidth,
            Alignment alignment, ControlSkinInstance<TextLayoutView> skin, Callback editCallback,
            HighlightSource initialHighlights, ChangeListener changeListener, CodeLineMarks initialMarks,
            CaretStyle initialUnderlines, CallbackListener caretListener, ResultHandler completionHandler,
            boolean readOnly) {
        super(semanticId, name, alignment, skin, new TextBuilder(0, MAX_ROW_LENGTH + ACTIVE_TEXT_BUDGET));
        registerSkinFamily(TYPE);
        RunWriterFactory text = Objects.requireNonNull(storage, "storage");
        this.maxLength = maxLength;
        this.indentWidth = indentWidth;
        this.readOnly = readOnly;
        this.document = new CodeDocument(this, text);
        this.editCallback = Objects.requireNonNull(editCallback, "editHandler");
        this.changeListener = Objects.requireNonNull(changeListener, "gutterHandler");
        this.caretListener = caretListener;
        this.completionHandler = Objects.requireNonNull(completionHandler, "completionHandler");
        CodeLineMarks marks = Objects.requireNonNull(initialMarks, "initialMarks");
        CaretStyle lineUnderlines = Objects.requireNonNull(initialUnderlines, "initialUnderlines");
        HighlightSource lineHighlights = Objects.requireNonNull(initialHighlights, "initialHighlights");
        // Initial highlights are bound to version 0, the version the editor starts at.
        if (lineHighlights != HighlightSource.NONE) {
            this.highlights = lineHighlights;
            this.highlightRevision = 0L;
        }
        pendingUpdate = true;
        // The read buffer must exist before the initial text is checked through it.
        this.readBuffer = new TextBuilder(0, maxLength);
        RunWriter storedText = checkInitialText();
        lines.load(storedText);
        // The edit log starts at the current version; the gutter needs both the lines and the log.
        this.editLog = new ButtonCellDescriptor(version);
        this.gutter = new GutterState(lines, editLog);
        if (marks != CodeLineMarks.EMPTY) {
            gutter.setMarks(marks, 0L);
        }
        this.underlines = new UnderlineCollector(lines, editLog);
        if (lineUnderlines != CaretStyle.NONE) {
            this.underlines.setUnderlines(lineUnderlines, 0L);
        }
        publishVersion(storedText);
        this.textInput = new ControlCommandBinding(this, document.getChangeListener(),
                readOnly ? READ_ONLY_COMMANDS : EDITABLE_COMMANDS);
    }

    /** Starts a builder for an editor over the given storage. */
    public static CodeEditorBuilder builder(SemanticId semanticId, String name, RunWriterFactory storage) {
        return new CodeEditorBuilder(semanticId, name, storage);
    }

    @Override
    protected SkinFamily<?> isOpaque() {
        return TYPE;
    }

    /** Whether the user may not edit the text. */
    public boolean isReadOnly() {
        return readOnly;
    }

    /** Whether the user may edit the text. */
    public boolean isEditable() {
        return !readOnly;
    }

    /** Columns per indent level. */
    public int getIndentWidth() {
        return indentWidth;
    }

    /** The longest text the editor holds. */
    public int getMaxLength() {
        return maxLength;
    }

    /** The current version with its text. */
    public CodeTextVersion getVersion() {
        return currentVersion;
    }

    /**
     * Passes while the editor belongs to no difference control and is not mounted; a difference control
     * calls it before taking the editor as a pane.
     */
    void getPreviousHost() {
        if (differenceControl == null && !lifecycle.isAttached()) {
            return;
        }
        throw new IllegalStateException("code editor already belongs to a difference control or is mounted");
    }

    /** Makes the editor a pane of the given difference control. */
    void setDifferenceControl(CodeDifferenceControl control) {
        differenceControl = control;
    }

    /** The number of lines, which a difference is sized against. */
    long getDocumentLength() {
        return lines.getLineCount();
    }

    /** Throws unless the version was made by this editor. */
    void checkVersion(CodeTextVersion version) {
        if (!Objects.requireNonNull(version, "version").isSameLineage(versionOwner)) {
            throw new IllegalArgumentException("the version belongs to another code editor");
        }
    }

    /** Shows the given side of a difference, or none; the prepared rows are dropped. */
    void setDifferenceSide(DiffSide side) {
        differenceSide = side;
        invalidateView();
    }

    /** The vertical scroll offset, which a difference control mirrors to the other pane. */
    int getScrollPosition() {
        return scrollY;
    }

    /** Scrolls to the given vertical offset, clamped; unlike a user scroll the difference control is not told. */
    void setScrollPosition(int offset) {
        int normalized = clampScrollY(offset);
        if (normalized == scrollY) {
            return;
        }
        scrollY = normalized;
        invalidateView();
    }

    /** The line that holds the caret. */
    long getCaretLineStart() {
        return lines.lineOf(selection.caret);
    }

    /** Selects from the start of line {@code start} to the start of line {@code end}. */
    Outcome selectRange2(long start, long end) {
        return select(offsetOfLine(start), offsetOfLine(end));
    }

    /** The number of characters in the text. */
    public long getTextLength() {
        return lines.getTextLength();
    }

    /** The number of lines in the text. */
    public long getLineCount() {
        assertHostAccess();
        return lines.getLineCount();
    }

    /** The offset line {@code line} starts at. */
    public long getLineStart(long line) {
        assertHostAccess();
        return lines.getLineStart(checkLine(line));
    }

    /** The offset line {@code line} ends at, before its line feed. */
    public long getLineEnd(long line) {
        assertHostAccess();
        return lines.getLineEnd(checkLine(line));
    }

    /** Whether there is an edit to undo. */
    public boolean canUndo() {
        assertHostAccess();
        return document.canUndo();
    }

    /** Whether there is an edit to redo. */
    public boolean canRedo() {
        assertHostAccess();
        return document.canRedo();
    }

    // ---- TextFieldBase ----

    @Override
    ControlCommandBinding getInputHandler() {
        return textInput;
    }

    @Override
    Outcome selectRange(long start, long end) {
        return select(start, end);
    }

    @Override
    RunWriter getTextContent() {
        return document.getTextSnapshot();
    }

    /** Moves the caret to {@code position}; {@code resetColumn} forgets the x that vertical moves keep. */
    @Override
    Outcome measureOffset(long position, boolean extend, boolean resetColumn) {
        document.setCaret(position, extend);
        if (resetColumn) {
            preferredX = Float.NaN;
        }
        invalidateView();
        return Outcome.REPAINT;
    }

    /** Selects the whole text. */
    @Override
    Outcome getPendingResult() {
        document.selectAll();
        preferredX = Float.NaN;
        invalidateView();
        return Outcome.REPAINT;
    }

    /** Scrolls to the given vertical offset. */
    @Override
    Outcome moveCaret(long offset, boolean stopFollowingCaret) {
        int clamped = clampScrollY(offset);
        if (clamped == scrollY) {
            return Outcome.NONE;
        }
        scrollY = clamped;
        invalidateView();
        return Outcome.REPAINT;
    }

    /** Scrolls sideways to the given offset. */
    @Override
    Outcome moveByWord(long offset) {
        int clamped = clampScrollY(offset);
        if (clamped == scrollX) {
            return Outcome.NONE;
        }
        scrollX = clamped;
        invalidateView();
        return Outcome.REPAINT;
    }

    @Override
    ImmutableText createRange(long start, long end) {
        // The range length must fit in an int.
        int length = Math.toIntExact(end - start);
        document.getTextSnapshot().write(start, length, readBuffer);
        return ImmutableText.of(readBuffer.chars(), readBuffer.offset(), readBuffer.length());
    }

    // ---- Versions ----

    /**
     * Records an applied edit: the lines and the edit log follow it, the version advances and layers that fell
     * behind what the log keeps are dropped.
     */
    Outcome applyEdit(long start, long end, ImmutableText value, RunWriter text) {
        lines.replace(start, end, value);
        editLog.record(start, end - start, value.length());
        return afterEdit(text);
    }

    private Outcome afterEdit(RunWriter text) {
        version += 1L;
        long floor = retainFloor();
        if (highlightRevision >= 0L && highlightRevision < floor) {
            highlights = HighlightSource.NONE;
            highlightRevision = -1L;
        }
        long marksVersion = gutter.getMarksPosition();
        if (marksVersion >= 0L && marksVersion < floor) {
            gutter.clearMarks();
        }
        long annotationsVersion = gutter.getAnnotationsPosition();
        if (annotationsVersion >= 0L && annotationsVersion < floor) {
            gutter.clearAnnotations();
        }
        long underlinesVersion = underlines.getFocusId();
        if (underlinesVersion >= 0L && underlinesVersion < floor) {
            underlines.clear();
        }
        refreshHighlights();
        publishVersion(text);
        invalidateView();
        return Outcome.REPAINT;
    }

    /**
     * Tells the edit log the oldest version any layer still refers to, never below the retain floor. A layer
     * without a version counts as the floor, so the result rises above it only when all four layers hold
     * versions.
     */
    void refreshHighlights() {
        long floor = retainFloor();
        long highlightsFrom = highlightRevision >= 0L ? highlightRevision : floor;
        long marksVersion = gutter.getMarksPosition();
        long marksFrom = marksVersion >= 0L ? marksVersion : floor;
        long annotationsVersion = gutter.getAnnotationsPosition();
        long annotationsFrom = annotationsVersion >= 0L ? annotationsVersion : floor;
        long underlinesVersion = underlines.getFocusId();
        long underlinesFrom = underlinesVersion >= 0L ? underlinesVersion : floor;
        long earliest = Math.max(floor,
                Math.min(Math.min(highlightsFrom, marksFrom), Math.min(annotationsFrom, underlinesFrom)));
        editLog.retainFrom(earliest);
    }

    /** The later of {@link #MAX_RETAINED_VERSIONS} versions back and what the log's size budget keeps. */
    private long retainFloor() {
        return Math.max(version - MAX_RETAINED_VERSIONS, editLog.floorWithin(131072L));
    }

    private void publishVersion(RunWriter text) {
        // currentVersion is volatile, so another thread sees the new version with everything set before it.
        currentVersion = new CodeTextVersion(versionOwner, version, text);
    }

    /** Drops the prepared rows and the cached input state. */
    void invalidateView() {
        cachedWidth = Float.NaN;
    }

    // ---- Helpers ----

    private Outcome select(long start, long end) {
        return document.selectRange(start, end, EditMergeRule.SEPARATE);
    }

    private long offsetOfLine(long line) {
        // A line equal to the line count maps to the text end, so a range can end after the last line.
        if (line == lines.getLineCount()) {
            return lines.getTextLength();
        }
        return lines.getLineStart(Math.toIntExact(line));
    }

    private int checkLine(long line) {
        int lineCount = lines.getLineCount();
        if (line >= 0L && line < lineCount) {
            return Math.toIntExact(line);
        }
        throw new IndexOutOfBoundsException("line: " + line);
    }

    private int clampScrollY(long offset) {
        return (int) Math.max(0L, Math.min(offset, Integer.MAX_VALUE));
    }

    /** Rejects any carriage return in the stored text, reading chunks of at most 65536 chars. */
    private RunWriter checkInitialText() {
        RunWriter text = document.getTextSnapshot();
        long length = text.size();
        int count;
        for (long offset = 0L; offset < length; offset += count) {
            count = (int) Math.min(65536L, length - offset);
            text.write(offset, count, readBuffer);
            char[] chars = readBuffer.chars();
            int start = readBuffer.offset();
            for (int index = 0; index < count; index++) {
                if (chars[start + index] == '\r') {
                    throw new IllegalArgumentException("initial text must break its lines with line feeds alone");
                }
            }
        }
        return text;
    }
}
