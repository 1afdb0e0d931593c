package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletionStage;
import java.util.function.LongUnaryOperator;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.NavigationKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualListBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityChild;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.ReleaseHandle;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.SpanStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.HorizontalScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RedoAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollToCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SelectCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetTextCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.UndoAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CaretStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMark;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMarks;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineAnnotations;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.NameKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

/**
 * A code editor: an editable text view with line numbers, gutter marks, highlights, underlines,
 * bracket matching, auto-closed pairs and a completion popup. Every edit makes a new version;
 * highlights, marks and underlines are bound to the version they were computed for and are mapped
 * forward through the edit log until they fall behind what it keeps.
 */
public final class CodeEditor extends TextFieldBase implements CellSource, SpanSource, ControlHost {
  public static final int ACTIVE_TEXT_BUDGET = 4096;

  public static final int DEFAULT_INDENT_WIDTH = 4;

  public static final int MAX_INDENT_WIDTH = 32;

  public static final int MAX_ROW_LENGTH = 65536;

  public static final SkinFamily<TextLayoutView> TYPE =
    new SkinFamily<>("codeEditor", CodeEditor.class, TextLayoutView.class, TextLayoutView::new);

  /**
   * The name the theme builders use for TYPE.
   */
  public static final SkinFamily<TextLayoutView> CODE_EDITOR_TYPE = TYPE;

  private static final int DEFAULT_LENGTH = 2147479551;

  private static final int WIDTH_CHARS = 80;

  private static final long LARGE_WIDTH = 9999L;

  private static final int BUFFER_ROWS = 2;

  static final Callback EMPTY_EDIT_HANDLER = new NoOpTextListener();

  static final ChangeListener EMPTY_GUTTER_HANDLER = new NoOpHandle();

  static final ResultHandler EMPTY_COMPLETION_HANDLER = new NoOpListener();

  private static final int MAX_VISIBLE_COMPLETIONS = 10;

  private static final int MAX_COMPLETION_PREFIX = 1024;

  private static final long[] NO_COMPLETION_IDS = new long[0];

  private static final ImageSource[] NO_COMPLETION_KINDS = new ImageSource[0];

  /**
   * Source kinds carried in tooltip tokens.
   */
  private static final long TOOLTIP_UNDERLINE = 0L;

  private static final long TOOLTIP_GUTTER_MARK = 1L;

  private static final long TOOLTIP_GUTTER_LINE = 2L;

  private static final long NO_TOOLTIP = -1L;

  /**
   * Shared empty values; the code swaps in its own instance before adding, so these are never
   * added to.
   */
  private static final PreparedUnderlines NO_UNDERLINES = new PreparedUnderlines();

  private static final PreparedNamedCharacters NO_SUBSTITUTES = new PreparedNamedCharacters();

  private static final ImmutableText NEWLINE =
    ImmutableText.of("\n");

  private static final ImmutableText TAB =
    ImmutableText.of("\t");

  public static final long BRACKET_SCAN_LIMIT = 1048576L;

  public static final long BRACKET_SCAN_BUDGET = 1048576L;

  public static final int MAX_RETAINED_VERSIONS = 1024;

  private static final int BRACKET_SCAN_CHUNK = 4096;

  private static final String OPEN_BRACKETS = "([{";

  private static final String CLOSE_BRACKETS = ")]}";

  private static final String QUOTES = "\"'";

  private static final String PAIR_FOLLOWERS = ")]};,";

  private static final int MAX_AUTO_CLOSED = 16;

  private static final Rect EMPTY_BOUNDS =
    new Rect(0, 0, 0, 0);

  private static final PreparedRun[] NO_ROWS = new PreparedRun[0];

  static final int[] EMPTY_INTS = new int[0];

  /**
   * The name the prepared underline and character tables use for EMPTY_INTS.
   */
  static final int[] EMPTY_INT_ARRAY = EMPTY_INTS;

  /**
   * Actions offered for an editable editor; createSemanticNode() picks READ_ONLY_ACTIONS instead when read-only.
   */
  private static final Set<SemanticRole> EDITABLE_ACTIONS = Set.of(
    SemanticRole.FOCUS,
    SemanticRole.UNDO,
    SemanticRole.REDO,
    SemanticRole.SET_TEXT,
    SemanticRole.SET_SELECTION,
    SemanticRole.SCROLL_INTO_VIEW,
    SemanticRole.SCROLL_HORIZONTAL);

  private static final List<EditCommand> EDITABLE_INPUTS = List.of(EditCommand.CUT, EditCommand.COPY, EditCommand.PASTE, EditCommand.SELECT_ALL);

  private static final Set<SemanticRole> READ_ONLY_ACTIONS = Set.of(
    SemanticRole.FOCUS,
    SemanticRole.SET_SELECTION,
    SemanticRole.SCROLL_INTO_VIEW,
    SemanticRole.SCROLL_HORIZONTAL);

  private static final List<EditCommand> READ_ONLY_INPUTS = List.of(EditCommand.COPY, EditCommand.SELECT_ALL);

  final boolean readOnly;

  final CodeDocument document;

  private final ControlCommandBinding textInput;

  final int maxLength;

  private final int indentWidth;

  private final TextBuilder readBuffer;

  /**
   * Token that marks CodeTextVersion versions as made by this editor; every baseline check compares against it.
   */
  private final Object versionOwner = new Object();

  final LineIndex lines = new LineIndex();

  final ButtonCellDescriptor editLog;

  /**
   * Cache keys of gutterDescription; describedRows is compared by identity.
   */
  private PreparedRun[] describedRows;

  private TextEditingVocabulary describedLocale;

  private int cachedOffset;

  private Rect describedViewport;

  private String cachedDescription = "";

  private final TextRangeCollector rowStyles = new TextRangeCollector(this);

  private final TextRangeCollector probeStyles = new TextRangeCollector(this);

  // Room for a bracket scan's chunk and the other half of a surrogate pair at its edge.
  private final TextBuilder charBuffer =
    new TextBuilder(0, 4097);

  /**
   * Nesting stack for scanBracket; it doubles when full.
   */
  private char[] bracketStack = new char[64];

  /**
   * Positions of recent auto-closed characters, oldest first, at most 16.
   */
  private final long[] autoClosed = new long[MAX_AUTO_CLOSED];

  private int autoClosedCount;

  /**
   * Inputs of the last matchBrackets run; -1 forces the first run.
   */
  private long bracketVersion = -1L;

  private long bracketCaret = -1L;

  private HighlightSource bracketHighlights =
    HighlightSource.NONE;

  private long bracketHighlightsVersion = -1L;

  /**
   * Result of scanBracket; -1 when not found.
   */
  private long bracketStart = -1L;

  private long bracketEnd = -1L;

  /**
   * Two slots: the bracket at the caret and its partner, as far as they are visible.
   */
  private final int[] bracketRows = new int[2];

  private final int[] bracketLefts = new int[2];

  private final int[] bracketRights = new int[2];

  private final HighlightRole[] bracketStyles =
    new HighlightRole[2];

  private int bracketCount;

  private boolean bracketMatched;

  private boolean collapsedCaret;

  /**
   * Kind of the tooltip last shown, or NO_TOOLTIP.
   */
  private long tooltipKey = -1L;

  final GutterState gutter;

  final UnderlineCollector underlines;

  Callback editCallback;

  ChangeListener changeListener;

  CallbackListener caretListener;

  private ResultHandler completionHandler;

  private final CompletionList completionCollector = new CompletionList();

  final TextBuilder textBuffer =
    new TextBuilder(0, 1024);

  private final DocumentWriter prefixView = new DocumentWriter(this);

  CompletionProvider completionProvider;

  /**
   * Offset where the completion prefix starts. completionCaret, completionScrollY and
   * completionScrollX record the state when the popup opened.
   */
  long completionStart;

  long completionCaret;

  private int completionScrollY;

  private int completionScrollX;

  PopupHandle completionPopup;

  private VirtualList completionList;

  private long[] completionIds = NO_COMPLETION_IDS;

  private long completionSerial;

  private int completionWidth;

  private ReleaseHandle watchRegistration;

  long watchedFocus;

  long watchedAnchor;

  long watchedVersion;

  long version;

  volatile CodeTextVersion currentVersion;

  HighlightSource highlights =
    HighlightSource.NONE;

  /**
   * Version the highlights belong to; -1 means none.
   */
  long highlightRevision = -1L;

  private boolean verticalBarShown;

  private float tabWidthPx;

  private float[] advanceTable = new float[0];

  private float spaceWidth;

  private float digitWidth;

  /**
   * Absolute row of preparedRows[0].
   */
  private long firstRow;

  private CodeDifferenceControl diffOwner;

  private DiffSide rowMap;

  /**
   * Widest row measured since the last font change.
   */
  float widestRow;

  /**
   * Only ever replaced by a new array, which gutterDescription relies on.
   */
  private PreparedRun[] preparedRows = CodeEditor.NO_ROWS;

  /**
   * Generation of the cached inputState; reset to 0 by invalidateView() and by a horizontal scroll.
   */
  private long inputGeneration;

  private CompositionState inputState;

  /**
   * Creates an editable code editor over the given storage.
   */
  public CodeEditor(
    SemanticId identityPrefix,
    String label,
    RunWriterFactory storage
  ) {
    // Editable, with DEFAULT_LENGTH as the maximum length, indent width 4, no caretListener, empty layers
    // and the default handlers.
    this(
      identityPrefix,
      label,
      storage,
      DEFAULT_LENGTH,
      4,
      Alignment.START,
      null,
      EMPTY_EDIT_HANDLER,
      HighlightSource.NONE,
      EMPTY_GUTTER_HANDLER,
      CodeLineMarks.EMPTY,
      CaretStyle.DEFAULT,
      null,
      EMPTY_COMPLETION_HANDLER,
      false);
  }

  CodeEditor(
    SemanticId identityPrefix,
    String label,
    RunWriterFactory storage,
    int maxLength,
    int indentWidth,
    Alignment availability,
    ControlSkinInstance<TextLayoutView> styling,
    Callback editCallback,
    HighlightSource initialHighlights,
    ChangeListener changeListener,
    CodeLineMarks initialMarks,
    CaretStyle initialUnderlines,
    CallbackListener caretListener,
    ResultHandler completionHandler,
    boolean readOnly) {
    super(
      identityPrefix,
      label,
      availability,
      styling,
      newTextBuffer(),
      new WordBoundaryFinder());
    registerSkinFamily(CodeEditor.TYPE);
    final RunWriterFactory text =
      Objects.requireNonNull(storage, "storage");
    this.maxLength = maxLength;
    this.indentWidth = indentWidth;
    this.readOnly = readOnly;
    this.document = new CodeDocument(this, text);
    this.editCallback = Objects.requireNonNull(editCallback, "editCallback");
    this.changeListener = Objects.requireNonNull(changeListener, "changeListener");
    this.caretListener = caretListener;
    this.completionHandler = Objects.requireNonNull(completionHandler, "completionHandler");
    final CodeLineMarks marks =
      Objects.requireNonNull(initialMarks, "initialMarks");
    final CaretStyle lineUnderlines =
      Objects.requireNonNull(initialUnderlines, "initialUnderlines");
    final HighlightSource lineHighlights =
      Objects.requireNonNull(initialHighlights, "initialHighlights");
    // Initial highlights other than HighlightSource.NONE are bound to version 0, the version the editor starts at.
    if (lineHighlights != HighlightSource.NONE) {
      this.highlights = lineHighlights;
      this.highlightRevision = 0L;
    }
    this.pendingUpdate = true;
    // readBuffer must exist before checkInitialText, which reads through it. document.getTextSnapshot() is already
    // available because document was created above.
    this.readBuffer = new TextBuilder(0, maxLength);
    final RunWriter
      storedText = checkInitialText();
    this.lines.load(storedText);
    // The edit log starts at the current version. Gutter and underlines need both lines and the
    // log, so they come after them.
    this.editLog = new ButtonCellDescriptor(this.version);
    this.gutter = new GutterState(this.lines, this.editLog);
    if (marks != CodeLineMarks.EMPTY) {
      this.gutter.setMarks(marks, 0L);
    }
    this.underlines = new UnderlineCollector(this.lines, this.editLog);
    if (lineUnderlines != CaretStyle.DEFAULT) {
      this.underlines.setUnderlines(lineUnderlines, 0L);
    }
    // currentVersion is published before textInput is built, once lines and layers are in place.
    this.publishVersion(storedText);
    final ClipboardState tokens = this.document.getChangeListener();
    // A read-only editor gets only READ_ONLY_INPUTS.
    final List<EditCommand> inputs = readOnly ? CodeEditor.READ_ONLY_INPUTS : CodeEditor.EDITABLE_INPUTS;
    this.textInput = new ControlCommandBinding(this, tokens, inputs);
  }

  private static TextBuilder newTextBuffer() {
    return new TextBuilder(0, 69632);
  }

  public static CodeEditorBuilder builder(
    SemanticId identityPrefix,
    String label,
    RunWriterFactory storage
  ) {
    return new CodeEditorBuilder(identityPrefix, label, storage);
  }

  @Override
  protected SkinFamily<?> getSkinFamily() {
    return TYPE;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public int getIndentWidth() {
    return indentWidth;
  }

  /**
   * Passes only without a difference owner and while getLifecycle().isNotYetMounted() holds; otherwise throws.
   */
  void checkAvailableForDifference() {
    if (diffOwner == null && getLifecycle().isNotYetMounted()) {
      return;
    }
    throw new IllegalStateException(
      "code editor already belongs to a difference control or is mounted");
  }

  void setDifferenceControl(CodeDifferenceControl owner) {
    diffOwner = owner;
  }

  long getDocumentLength() {
    return lines.getLineCount();
  }

  void checkVersion(CodeTextVersion v) {
    // Each CodeTextVersion is tied to its editor's versionOwner, so a version from another editor fails here.
    if (!Objects.requireNonNull(v, "version").isSameLineage(versionOwner)) {
      throw new IllegalArgumentException(
        "the version belongs to another code editor");
    }
  }

  void setDifferenceSide(DiffSide layout) {
    // A new row map drops the prepared rows.
    rowMap = layout;
    invalidateView();
  }

  void setScrollPosition(int offset) {
    final int normalized = clampOffset((long) offset);
    // followCaret is cleared even when the offset is unchanged. Unlike setScrollY, this does not notify the
    // difference owner.
    followCaret = false;
    if (normalized == scrollY) {
      return;
    }
    scrollY = normalized;
    invalidateView();
  }

  long getCaretLineStart() {
    return lines.lineOf(selection.caret);
  }

  Outcome selectLines(long start, long end) {
    return select(offsetOfLine(start), offsetOfLine(end));
  }

  void setTopRow(long row) {
    // prepareLayout() runs first so rowHeight is current when the row becomes a pixel offset.
    prepareLayout();
    final int normalized = clampOffset(row * rowHeight);
    followCaret = false;
    setScrollY(normalized);
    invalidateView();
  }

  private long offsetOfLine(long line) {
    // A line equal to the line count maps to the text end, so a range can end after the last line.
    // Other values must fit in an int.
    if (line == lines.getLineCount()) {
      return lines.getTextLength();
    }
    final int index = Math.toIntExact(line);
    return lines.getLineStart(index);
  }

  private void setScrollY(int to) {
    // The difference owner hears only of actual changes.
    if (scrollY == to) {
      return;
    }
    scrollY = to;
    invalidateView();
    if (diffOwner != null) {
      diffOwner.focusEditor(this);
    }
  }

  public int getMaxLength() {
    return maxLength;
  }

  public String getText() {
    return currentVersion.getContent();
  }

  public CodeTextVersion getVersion() {
    return currentVersion;
  }

  public RunWriter getContent() {
    assertHostAccess();
    return document.getTextSnapshot();
  }

  public long getLineCount() {
    assertHostAccess();
    return lines.getLineCount();
  }

  public long getLineStart(long line) {
    assertHostAccess();
    final int index = checkLine(line);
    return lines.getLineStart(index);
  }

  public long getLineEnd(long line) {
    assertHostAccess();
    final int index = checkLine(line);
    return lines.getLineEnd(index);
  }

  public long getLineOfOffset(long offset) {
    assertHostAccess();
    return lines.lineOf(offset);
  }

  public long getHistoryRevision() {
    return document.getUndoDepth();
  }

  public boolean canUndo() {
    assertHostAccess();
    return document.canUndo();
  }

  public boolean canRedo() {
    assertHostAccess();
    return document.canRedo();
  }

  public TextComposition getComposition() {
    assertHostAccess();
    return document.composition;
  }

  boolean isComposing() {
    assertHostAccess();
    return !document.composition.isEmpty();
  }

  public boolean isVerticalBarShown() {
    assertHostAccess();
    return verticalBarShown;
  }

  public int getScrollX() {
    assertHostAccess();
    return scrollX;
  }

  public int getMaxScrollX() {
    assertHostAccess();
    return maxScrollX;
  }

  public int getContentWidth() {
    assertHostAccess();
    return contentWidth;
  }

  public int getViewportWidth() {
    assertHostAccess();
    return viewportWidth;
  }

  Rect getSecondaryRailBounds() {
    assertHostAccess();
    return secondarySide.rail;
  }

  Rect getSecondaryThumbBounds() {
    assertHostAccess();
    return secondarySide.thumb;
  }

  boolean isSecondaryThumbHovered() {
    assertHostAccess();
    return secondarySide.thumbHovered;
  }

  boolean isSecondaryRailDragging() {
    assertHostAccess();
    return secondarySide.isRailActive();
  }

  ScrollRailStep getSecondaryHoverStep() {
    assertHostAccess();
    return secondarySide.hoverRegion;
  }

  ScrollRailStep getSecondaryPressedStep() {
    assertHostAccess();
    return secondarySide.pressedRegion;
  }

  float getSecondaryThumbOffset() {
    assertHostAccess();
    final boolean overlay = requiresRelayout();
    return secondarySide.getProgress(overlay);
  }

  float getSecondaryThumbLength() {
    assertHostAccess();
    final boolean overlay = requiresRelayout();
    return secondarySide.getAnimationTarget(overlay);
  }

  public UiFuture<Long> requestSelection(
    long start,
    long end
  ) {
    final CodeSelectionRequest work = new CodeSelectionRequest(this, start, end);
    return scheduleWrite(
      semanticId() + ".selection",
      work);
  }

  public UiFuture<Long> replaceRange(
    long start,
    long end,
    CharSequence text
  ) {
    // The bound passed here is maxInputLength(), twice maxLength. A text made only of CRLF pairs, for example
    // 8 chars with maxLength 4, still folds to 4 in checkedReplacement.
    final ImmutableText prepared =
      ImmutableText.ofLimited(
        text,
        maxInputLength());
    return replaceRangeWith(start, end, checkedReplacement(prepared));
  }

  public UiFuture<Long> replaceRange(
    long start,
    long end,
    ImmutableText text
  ) {
    return replaceRangeWith(start, end, checkedReplacement(text));
  }

  public UiFuture<Long> replaceRange(
    long start,
    long end,
    TextSource text
  ) {
    return replaceRangeWith(start, end, readReplacement(text));
  }

  private UiFuture<Long> replaceRangeWith(
    long start,
    long end,
    ImmutableText text
  ) {
    final TextBinding work = TextBinding.positioned(
      document,
      start,
      end,
      text);
    return
      scheduleWrite(
        semanticId() + ".text",
        work);
  }

  public UiFuture<Long> setText(
    TextSource text) {
    final ImmutableText replacement =
      readReplacement(text);
    final CodeTextLoad work = new CodeTextLoad(this, replacement, null);
    return scheduleWrite(semanticId() + ".text", work);
  }

  public void setTextInBatch(
    UiBatch batch,
    TextSource text) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final ImmutableText replacement =
      readReplacement(text);
    final CodeTextLoad work = new CodeTextLoad(this, replacement, null);
    writeInBatch(requested, semanticId() + ".text", work);
  }

  public UiFuture<Long> applyEdits(
    List<TextEdit> edits) {
    final List<TextEdit>
      preparedEdits = prepareEdits(edits);
    final TextBinding work =
      TextBinding.forList(
        document,
        preparedEdits);
    return
      scheduleWrite(
        semanticId() + ".edits",
        work);
  }

  public void applyEditsInBatch(
    UiBatch batch,
    List<TextEdit> edits) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final List<TextEdit>
      preparedEdits = prepareEdits(edits);
    final TextBinding work =
      TextBinding.forList(
        document,
        preparedEdits);
    writeInBatch(requested, semanticId() + ".edits", work);
  }

  /**
   * Copies the list, which rejects null elements, then normalizes and length-checks each
   * replacement. Order and overlap are left to TextBinding.forList.
   */
  private List<TextEdit>
  prepareEdits(
      List<TextEdit> edits) {
    final List<TextEdit>
      copy = List.copyOf(edits);
    final var preparedEdits =
      new ArrayList<TextEdit>(copy.size());
    for (final TextEdit
      requested : copy) {
      final ImmutableText
        prepared = checkedReplacement(requested.replacement());
      final long start = requested.start();
      final long end = requested.end();
      preparedEdits.add(
        new TextEdit(
          start,
          end,
          prepared));
    }
    return List.copyOf(preparedEdits);
  }

  public CompletionStage<Boolean> setTextAsync(
    TextSource text) {
    // The version current at the call becomes CodeTextLoad's baseline. The stage completes through CodeTextLoad once
    // the request is accepted.
    final CodeTextVersion baseline = this.currentVersion;
    final ImmutableText replacement =
      readReplacement(text);
    final CodeTextLoad work = new CodeTextLoad(this, replacement, baseline);
    final UiFuture<Long> accepted =
      scheduleWrite(semanticId() + ".loadedText", work);
    return accepted.getStage().thenApply(work);
  }

  public CompletionStage<Boolean> setTextAsync(
    TextSource text,
    LongUnaryOperator positionMapping
  ) {
    // Same as setTextAsync(TextSource), with positionMapping also handed to CodeTextLoad.
    final CodeTextVersion baseline = this.currentVersion;
    final LongUnaryOperator mapper =
      Objects.requireNonNull(positionMapping, "positionMapping");
    final ImmutableText replacement =
      readReplacement(text);
    final CodeTextLoad work = new CodeTextLoad(this, replacement, baseline, mapper);
    final UiFuture<Long> accepted =
      scheduleWrite(semanticId() + ".loadedText", work);
    return accepted.getStage().thenApply(work);
  }

  public UiFuture<Long> setEditHandler(
    Callback h) {
    final Callback handler =
      Objects.requireNonNull(h, "handler");
    final BindingUpdate work =
      new BindingUpdate(this, handler);
    return
      scheduleWrite(
        semanticId() + ".textEditHandler",
        work);
  }

  public void setEditHandlerInBatch(
    UiBatch batch,
    Callback h) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final Callback handler =
      Objects.requireNonNull(h, "handler");
    final BindingUpdate work =
      new BindingUpdate(this, handler);
    writeInBatch(
      requested,
      semanticId() + ".textEditHandler",
      work);
  }

  public CompletionStage<Boolean> requestCompletions(
    CodeTextVersion baseline,
    long start,
    CompletionProvider source) {
    final CodeTextVersion bas =
      Objects.requireNonNull(baseline, "version");
    final CompletionProvider src =
      Objects.requireNonNull(source, "source");
    if (!bas.isSameLineage(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    final long length = bas.getText().size();
    // start may be anywhere from 0 to the version's text length, inclusive.
    if (start < 0L || start > length) {
      throw new IllegalArgumentException(
        "start must lie in the version's text");
    }
    final DeferredLookupStep work =
      new DeferredLookupStep(this, bas, start, src);
    final UiFuture<Long> accepted =
      scheduleWrite(semanticId() + ".completionList", work);
    return accepted.getStage().thenApply(work);
  }

  public CompletionStage<Boolean> replaceCompletionProvider(
    CompletionProvider listed,
    CompletionProvider replacement) {
    final CompletionProvider current =
      Objects.requireNonNull(listed, "listed");
    final CompletionProvider replacing =
      Objects.requireNonNull(replacement, "replacement");
    final DeferredSelectionStep work =
      new DeferredSelectionStep(this, current, replacing);
    final UiFuture<Long> accepted =
      scheduleWrite(semanticId() + ".completionList", work);
    return accepted.getStage().thenApply(work);
  }

  public CompletionStage<Boolean> applyCompletionEdits(
    CompletionChoice intent,
    List<TextEdit> edits,
    long caret) {
    final CompletionChoice requested =
      Objects.requireNonNull(intent, "intent");
    final List<TextEdit> completionEdits = List.copyOf(edits);
    if (completionEdits.isEmpty()) {
      throw new IllegalArgumentException(
        "a completion puts in at least one edit");
    }
    if (caret < 0L) {
      throw new IllegalArgumentException(
        "the caret lies in the text");
    }
    final var preparedEdits =
      new ArrayList<TextEdit>(completionEdits.size());
    // Edits must be in position order and may touch but not overlap. [2, 5) then [5, 7) passes;
    // [2, 5) then [4, 6) throws. The first edit may start at 0.
    var previousEnd = 0L;
    for (final TextEdit completionEdit : completionEdits) {
      final long start = completionEdit.start();
      if (start < previousEnd) {
        throw new IllegalArgumentException(
          "completion edits are in position order and do not overlap");
      }
      previousEnd = completionEdit.end();
      final ImmutableText
        replacement = checkedReplacement(completionEdit.replacement());
      preparedEdits.add(
        new TextEdit(
          start,
          previousEnd,
          replacement));
    }
    final CompletionEdit work =
      new CompletionEdit(this, requested, preparedEdits, caret);
    final UiFuture<Long> accepted =
      scheduleWrite(semanticId() + ".completion", work);
    return accepted.getStage().thenApply(work);
  }

  public UiFuture<Long> setHighlights(
    CodeTextVersion baseline,
    HighlightSource h) {
    final TimedUpdate work =
      highlightsWork(baseline, h);
    return
      scheduleWrite(
        semanticId() + ".highlights",
        work);
  }

  public void setHighlightsInBatch(
    UiBatch batch,
    CodeTextVersion baseline,
    HighlightSource h) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final TimedUpdate work =
      highlightsWork(baseline, h);
    writeInBatch(
      requested,
      semanticId() + ".highlights",
      work);
  }

  /**
   * Shared checks: non-null arguments, and a baseline made by this editor.
   */
  private TimedUpdate highlightsWork(
    CodeTextVersion baseline,
    HighlightSource h) {
    final CodeTextVersion bas =
      Objects.requireNonNull(baseline, "version");
    final HighlightSource src =
      Objects.requireNonNull(h, "source");
    if (!bas.isSameLineage(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    return new TimedUpdate(this, bas, src);
  }

  public UiFuture<Long> setLineMarks(
    CodeTextVersion baseline,
    CodeLineMarks ld) {
    final LayerUpdate work =
      marksWork(baseline, ld);
    return
      scheduleWrite(
        semanticId() + ".lineMarks",
        work);
  }

  public void setLineMarksInBatch(
    UiBatch batch,
    CodeTextVersion baseline,
    CodeLineMarks ld) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final LayerUpdate lineMarks =
      marksWork(baseline, ld);
    writeInBatch(
      requested,
      semanticId() + ".lineMarks",
      lineMarks);
  }

  private LayerUpdate marksWork(
    CodeTextVersion baseline,
    CodeLineMarks ld) {
    final CodeTextVersion bas =
      Objects.requireNonNull(baseline, "version");
    final CodeLineMarks src =
      Objects.requireNonNull(ld, "source");
    if (!bas.isSameLineage(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    final LayerUpdate work =
      new LayerUpdate(this, bas, gutter::getMarksPosition,
        revision -> gutter.setMarks(src, revision));
    return work;
  }

  public UiFuture<Long> setLineAnnotations(
    CodeTextVersion baseline,
    LineAnnotations annotations) {
    final LayerUpdate work =
      annotationsWork(baseline, annotations);
    return
      scheduleWrite(
        semanticId() + ".lineAnnotations",
        work);
  }

  public void setLineAnnotationsInBatch(
    UiBatch batch,
    CodeTextVersion baseline,
    LineAnnotations annotations) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final LayerUpdate work =
      annotationsWork(baseline, annotations);
    writeInBatch(requested, semanticId() + ".lineAnnotations", work);
  }

  private LayerUpdate annotationsWork(
    CodeTextVersion baseline,
    LineAnnotations annotations) {
    final CodeTextVersion bas =
      Objects.requireNonNull(baseline, "version");
    final LineAnnotations src =
      Objects.requireNonNull(annotations, "source");
    if (!bas.isSameLineage(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    final LayerUpdate work =
      new LayerUpdate(this, bas, gutter::getAnnotationsPosition,
        revision -> gutter.setAnnotations(src, revision));
    return work;
  }

  public UiFuture<Long> setGutterPressHandler(
    ChangeListener h) {
    final ChangeListener handler =
      Objects.requireNonNull(h, "handler");
    final HandleUpdate work =
      new HandleUpdate(this, handler);
    return
      scheduleWrite(
        semanticId() + ".gutterPressHandler",
        work);
  }

  public void setGutterPressHandlerInBatch(
    UiBatch batch,
    ChangeListener h) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final ChangeListener handler =
      Objects.requireNonNull(h, "handler");
    final HandleUpdate work =
      new HandleUpdate(this, handler);
    writeInBatch(
      requested,
      semanticId() + ".gutterPressHandler",
      work);
  }

  public UiFuture<Long> setUnderlines(
    CodeTextVersion baseline,
    CaretStyle u) {
    final LayerUpdate work =
      underlinesWork(baseline, u);
    return
      scheduleWrite(
        semanticId() + ".underlines",
        work);
  }

  public void setUnderlinesInBatch(
    UiBatch batch,
    CodeTextVersion baseline,
    CaretStyle u) {
    final UiBatch requested =
      Objects.requireNonNull(batch, "batch");
    final LayerUpdate work =
      underlinesWork(baseline, u);
    writeInBatch(
      requested,
      semanticId() + ".underlines",
      work);
  }

  private LayerUpdate underlinesWork(
    CodeTextVersion baseline,
    CaretStyle u) {
    final CodeTextVersion bas =
      Objects.requireNonNull(baseline, "version");
    final CaretStyle src =
      Objects.requireNonNull(u, "source");
    if (!bas.isSameLineage(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    return new LayerUpdate(this, bas, underlines::getFocusId,
      revision -> underlines.setUnderlines(src, revision));
  }

  public UiFuture<Long> requestHorizontalOffset(
    int offset) {
    // Negative offsets are rejected before any work is queued.
    if (offset < 0) {
      throw new IllegalArgumentException(
        "requestedHorizontalOffset must be non-negative");
    }
    final SeekAction work =
      new SeekAction(this, offset);
    return
      scheduleWrite(
        semanticId() + ".horizontalOffset",
        work);
  }

  @Override
  protected Outcome onPointerMoved(
    int x,
    int y
  ) {
    return onPointerDown(PointerEvent.of(x, y));
  }

  @Override
  protected Outcome onPointerDown(PointerEvent input) {
    final PointerEvent pointer = Objects.requireNonNull(input, "input");
    final int x = pointer.x();
    final int y = pointer.y();
    if (isOverTrack(x, y)) {
      followCaret = false;
    }
    prepareLayout();
    // Scrollbars take a press before the gutter, and the gutter before the text. A press outside
    // all of them has no effect.
    if (primarySide.hitsRail(x, y)) {
      final var h = primarySide.railOutcome(x, y);
      resetClickTracking();
      return h;
    }
    if (secondarySide.hitsRail(x, y)) {
      final var h = secondarySide.railOutcome(x, y);
      resetClickTracking();
      return h;
    }
    if (gutter.containsGutterPoint(x, y)) {
      pressGutter(pointer);
      return Outcome.NONE;
    }
    if (!textBounds.contains(x, y)) {
      return Outcome.NONE;
    }
    document.commitSelectionState();
    document.commitHistory();
    // prepareLayout() runs again after document.commitSelectionState() and document.commitHistory(), because the hit positions below read the
    // layout.
    prepareLayout();
    final int count = applyInputRequest(pointer);
    // Three presses select the whole line with its break, up to the next line's start or the text
    // end. Two select the word. One places the caret and, when pointer.modifiers().isExtending() holds, keeps the
    // anchor.
    if (count == 3) {
      final long position = offsetAt(x, y);
      final int line = lines.lineOf(position);
      final long lineStart = lines.getLineStart(line);
      final long lineEnd =
        line < lines.getLineCount() - 1 ?
          lines.getLineStart(line + 1) :
          lines.getTextLength();
      selection.anchor = lineStart;
      selection.caret = lineEnd;
    } else if (count == 2) {
      final var text = document.getTextSnapshot();
      final long position = wordOffsetAt(x, y);
      final TextSpan word =
        hitTester.boundaryAt(text, position, true);
      selection.anchor = word.start();
      selection.caret = word.end();
    } else {
      final long position = offsetAt(x, y);
      if (!pointer.modifiers().isExtending()) {
        selection.anchor = position;
      }
      selection.caret = position;
    }
    invalidateWidth();
    // followCaretAndInvalidate() sets followCaret. A triple press restores the followCaret it had before, so selecting a line does not set followCaret
    // by itself.
    final boolean sticky = followCaret;
    followCaretAndInvalidate();
    if (count == 3) {
      followCaret = sticky;
    }
    return caretOutcome();
  }

  /**
   * Presses where gutter.isInLineNumberColumn(x) holds, presses outside the rows, and presses on rows without a line
   * are ignored. Otherwise the handler gets the line, its start, the current version, the mark
   * under x and the modifiers.
   */
  private void pressGutter(PointerEvent input) {
    final int x = input.x();
    if (gutter.isInLineNumberColumn(x)) {
      return;
    }
    final int y = input.y();
    final long offsetY = (long) y - textTop + scrollY;
    if (preparedRows.length == 0 || offsetY < 0L || offsetY / rowHeight >= rowCount()) {
      return;
    }
    final long row = rowAtPoint(y);
    final int line = lineOfRow(row);
    if (line < 0) {
      return;
    }
    final long lineStart = lines.getLineStart(line);
    final var mark = gutterMarkAt(row, input.x());
    final Modifiers modifiers = input.modifiers();
    final EditorChange notification =
      new EditorChange(
        line,
        lineStart,
        version,
        mark,
        modifiers);
    postDelivery(
      "gutterPress",
      line,
      new GutterPressDelivery(changeListener, notification));
  }

  private CodeLineMark gutterMarkAt(
    long row,
    int x) {
    // Absolute rows become indexes into preparedRows by subtracting firstRow; rows that are not
    // prepared give null.
    final long index = row - firstRow;
    if (index < 0L || index >= preparedRows.length) {
      return null;
    }
    final int preparedIndex = Math.toIntExact(index);
    return gutter.markAt(preparedIndex, x);
  }

  @Override
  protected Outcome onPointerHeldAt(
    int x,
    int y,
    boolean committed) {
    // A scrollbar drag in progress keeps the pointer. While hasPendingRequest is set, the focus follows the
    // pointer at positions where isNewRequest(x, y) holds.
    if (primarySide.isRailActive()) {
      return primarySide.dragRail(x, y);
    }
    if (secondarySide.isRailActive()) {
      return secondarySide.dragRail(x, y);
    }
    if (hasPendingRequest) {
      if (!isNewRequest(x, y)) {
        return Outcome.NONE;
      }
      prepareLayout();
      final long position = offsetAt(x, y);
      if (position == selection.caret) {
        return Outcome.NONE;
      }
      selection.caret = position;
      invalidateWidth();
      followCaretAndInvalidate();
      return caretOutcome();
    }
    final var h = trackPointer(x, y, committed);
    syncState();
    return h;
  }

  /**
   * At least 1, so a viewport shorter than a row still pages: viewportHeight = 95 and rowHeight = 20 give 4.
   */
  private int pageRows() {
    prepareLayout();
    return Math.max(1, viewportHeight / rowHeight);
  }

  /**
   * An open completion popup survives only while the caret and both scroll offsets still equal
   * what showCompletions recorded; any change closes it.
   */
  @Override
  protected ActionResult onKeyEventBase(InputEvent direction) {
    final ActionResult base = super.onKeyEventBase(direction);
    if (base.isHandled() && hasOpenCompletion()) {
      final boolean caretUnchanged =
        this.selection.anchor == this.completionCaret &&
          this.selection.caret == this.completionCaret;
      final boolean scrollUnchanged =
        this.scrollY == this.completionScrollY &&
          this.scrollX == this.completionScrollX;
      if (caretUnchanged && scrollUnchanged) {
        return base;
      }
      final var h = dismissCompletion();
      return ActionResult.of(base.outcome().then(h));
    }
    return base;
  }

  @Override
  protected ActionResult onKeyPageUp(InputEvent direction) {
    if (completionKeys(direction)) {
      return moveCompletion(NavigationKey.PAGE_UP);
    }
    return ActionResult.of(movePage(-1, direction.isShiftDown()));
  }

  @Override
  protected ActionResult onKeyPageDown(InputEvent direction) {
    if (completionKeys(direction)) {
      return moveCompletion(NavigationKey.PAGE_DOWN);
    }
    return ActionResult.of(movePage(1, direction.isShiftDown()));
  }

  private Outcome movePage(
    int direction,
    boolean select) {
    // The scroll target is taken from the offset before the caret moves, so view and caret move by
    // the same rows. With a page of 4 rows, rowHeight = 20 and scrollY = 100, moving down scrolls to 180.
    final int count = direction * pageRows();
    final long to = scrollY + (long) count * rowHeight;
    final var h = measureLine(count, select);
    final int clamped = clampOffset(to);
    if (clamped != scrollY) {
      setScrollY(clamped);
      invalidateView();
    }
    return h;
  }

  /**
   * Without direction.hasPrimaryModifier(), Home toggles between the first non-blank char and the line start. For "
   * x", the caret at 4 goes to 0, and from anywhere else it goes to 4. With direction.hasPrimaryModifier(), it goes
   * to the text start.
   */
  @Override
  protected ActionResult onKeyHome(InputEvent direction) {
    final boolean select = direction.isShiftDown();
    if (direction.hasPrimaryModifier()) {
      return ActionResult.of(measureOffset(0L, select, true));
    }
    final int line = lines.lineOf(this.selection.caret);
    final long lineStart = lines.getLineStart(line);
    final long firstNonBlank = firstNonBlank(line);
    final long to =
      this.selection.caret == firstNonBlank ? lineStart : firstNonBlank;
    return ActionResult.of(measureOffset(to, select, true));
  }

  @Override
  protected ActionResult onKeyLineStart(InputEvent direction) {
    final int line = lines.lineOf(this.selection.caret);
    return ActionResult.of(measureOffset(lines.getLineStart(line), direction.isShiftDown(), true));
  }

  @Override
  protected ActionResult onKeyEnd(InputEvent direction) {
    final boolean select = direction.isShiftDown();
    final long target;
    if (direction.hasPrimaryModifier()) {
      target = lines.getTextLength();
    } else {
      final int line = lines.lineOf(this.selection.caret);
      target = lines.getLineEnd(line);
    }
    return ActionResult.of(measureOffset(target, select, true));
  }

  /**
   * Only spaces and tabs are blank; a blank line returns its end. Reads 256 chars at a time
   * through readBuffer, which any later read overwrites.
   */
  private long firstNonBlank(int line) {
    final long lineStart = lines.getLineStart(line);
    final long lineEnd = lines.getLineEnd(line);
    final var text = document.getTextSnapshot();
    for (long offset = lineStart; offset < lineEnd; ) {
      final int count = (int) Math.min(256L, lineEnd - offset);
      text.write(offset, count, readBuffer);
      final char[] chars = readBuffer.chars();
      final int start = readBuffer.offset();
      for (var index = 0; index < count; index++) {
        final char ch = chars[start + index];
        if (ch != ' ' && ch != '\t') {
          return offset + index;
        }
      }
      offset += count;
    }
    return lineEnd;
  }

  @Override
  protected ActionResult onKeyBackspace(InputEvent direction) {
    return ActionResult.of(direction.hasPrimaryModifier() ? document.extendLeftByCharacter() : deleteBackward());
  }

  @Override
  protected ActionResult onKeyDelete(InputEvent direction) {
    return ActionResult.of(direction.hasPrimaryModifier() ? document.extendByDirection(false) : document.extendRightByBoundary());
  }

  @Override
  protected ActionResult onKeyCut(InputEvent direction) {
    return ActionResult.of(document.deleteSelection());
  }

  @Override
  protected ActionResult onKeyPaste(InputEvent direction) {
    return ActionResult.of(document.pasteFromClipboard());
  }

  /**
   * Accepting an open completion comes first, even in a read-only editor; only then is the
   * read-only state checked.
   */
  @Override
  protected ActionResult onKeyEnter(UnmodifiedControlKey direction, InputEvent selection) {
    final var base =
      acceptCompletion(selection, false);
    if (base.isHandled()) {
      return base;
    }
    if (readOnly) {
      return ActionResult.none();
    }
    if (selection.hasPrimaryModifier() || selection.hasSecondaryModifier()) {
      return ActionResult.none();
    }
    final long from = document.getAnchorOffset();
    final long to = document.getCaretOffset();
    final int line = lines.lineOf(from);
    final long lineStart = lines.getLineStart(line);
    // The new line repeats the current line's leading blanks, but never more than lie left of the
    // caret. For "    foo" with the caret at column 2, the indent is two spaces.
    final long indentEnd = Math.min(firstNonBlank(line), from);
    ImmutableText replacement =
      NEWLINE;
    if (indentEnd > lineStart) {
      final ImmutableText indent =
        createRange(lineStart, indentEnd);
      replacement = concat(NEWLINE, indent);
    }
    // Between "{" and "}" with an empty selection, the break opens a block: newline, indent, tab,
    // newline, indent, with the caret after the tab. For indent "  " that is "\n  \t\n  ", with
    // the caret 4 chars in.
    if (from == to && document.composition.isEmpty() && betweenBraces(from)) {
      final ImmutableText indented =
        concat(replacement, TAB);
      final int caretPosition = indented.length();
      final ImmutableText opened =
        concat(indented, replacement);
      return ActionResult.of(document.replaceWithMarks(
        from,
        to,
        opened,
        EditSource.USER,
        TextEditOrigin.TYPED,
        EditMergeRule.SEPARATE,
        caretPosition,
        caretPosition));
    }
    return ActionResult.of(document.replace(
      from,
      to,
      replacement,
      EditSource.USER,
      TextEditOrigin.TYPED,
      EditMergeRule.SEPARATE));
  }

  @Override
  boolean handlesTabKey() {
    return !readOnly;
  }

  /**
   * Read-only state and modifiers are checked before any completion is accepted, unlike Enter.
   * With direction.isShiftDown() the lines are outdented. A selection without composition indents whole
   * lines; otherwise a tab replaces the selection.
   */
  @Override
  protected ActionResult onKeyTab(InputEvent direction) {
    if (readOnly) {
      return ActionResult.none();
    }
    if (direction.hasPrimaryModifier() || direction.hasSecondaryModifier()) {
      return ActionResult.none();
    }
    final var base =
      acceptCompletion(direction, true);
    if (base.isHandled()) {
      return base;
    }
    if (direction.isShiftDown()) {
      return ActionResult.of(outdentLines());
    }
    final boolean composing = isComposing();
    if (selection.anchor != selection.caret && !composing) {
      return ActionResult.of(indentLines());
    }
    final long from = document.getAnchorOffset();
    final long to = document.getCaretOffset();
    return ActionResult.of(document.replace(
      from,
      to,
      TAB,
      EditSource.USER,
      TextEditOrigin.TYPED,
      EditMergeRule.TYPING));
  }

  @Override
  protected ActionResult onKeyDuplicate(InputEvent direction) {
    if (direction.isShiftDown() || direction.hasSecondaryModifier()) {
      return ActionResult.none();
    }
    return ActionResult.of(duplicateLines());
  }

  @Override
  protected ActionResult onKeyUp(InputEvent direction) {
    if (completionKeys(direction)) {
      return moveCompletion(NavigationKey.ARROW_UP);
    }
    if (!isLineMove(direction)) {
      return super.onKeyUp(direction);
    }
    return ActionResult.of(moveLines(true));
  }

  @Override
  protected ActionResult onKeyDown(InputEvent direction) {
    if (completionKeys(direction)) {
      return moveCompletion(NavigationKey.ARROW_DOWN);
    }
    if (!isLineMove(direction)) {
      return super.onKeyDown(direction);
    }
    return ActionResult.of(moveLines(false));
  }

  private static boolean isLineMove(InputEvent direction) {
    return direction.isShiftDown() && direction.hasSecondaryModifier() && !direction.hasPrimaryModifier();
  }

  /**
   * Scrolls by whole rows and clears followCaret; 0 does nothing.
   */
  @Override
  public Outcome getCell(int lineCount) {
    if (lineCount == 0) {
      return Outcome.NONE;
    }
    prepareLayout();
    return moveCaret(scrollY + (long) lineCount * rowHeight, true);
  }

  @Override
  public Outcome resolveCell(int steps) {
    if (steps == 0) {
      return Outcome.NONE;
    }
    prepareLayout();
    // Steps are the theme's column step.
    final int step = columnStep();
    return moveByWord(scrollX + (long) steps * step);
  }

  @Override
  protected ActionResult onKeyUndo(InputEvent direction) {
    return document.handleCompositionInput(direction);
  }

  @Override
  protected ActionResult onKeyRedo(InputEvent direction) {
    if (direction.isShiftDown() || direction.hasSecondaryModifier()) {
      return ActionResult.none();
    }
    return ActionResult.of(deleteLines());
  }

  /**
   * Removes every line the selection touches, with its break. The caret then goes to the following
   * line, or to the previous one when the last line went, at the same column clamped to that
   * line's end.
   */
  private Outcome deleteLines() {
    if (readOnly) {
      return Outcome.NONE;
    }
    document.commitSelectionState();
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final int caretLine = lines.lineOf(selection.caret);
    final long caretLineStart = lines.getLineStart(caretLine);
    final long column = selection.caret - caretLineStart;
    final int next = last + 1;
    final boolean throughLastLine = next >= lines.getLineCount();
    final long firstStart = lines.getLineStart(first);
    // When the deleted lines run to the end of the text, the break before them goes too, so no
    // empty last line remains. In "a\nb\nc", deleting "c" removes [3, 5) and leaves "a\nb";
    // deleting "b" removes [2, 4).
    final long start =
      throughLastLine && first > 0 ? firstStart - 1L : firstStart;
    final long end =
      throughLastLine ? lines.getTextLength() : lines.getLineStart(next);
    if (start == end) {
      return Outcome.NONE;
    }
    final var empty = ImmutableText.empty();
    final var deleted = document.replace(
      start,
      end,
      empty,
      EditSource.USER,
      TextEditOrigin.TYPED,
      EditMergeRule.SEPARATE);
    final int targetLine =
      throughLastLine ? Math.max(0, first - 1) : first;
    final long position =
      Math.min(lines.getLineStart(targetLine) + column, lines.getLineEnd(targetLine));
    final var text = document.getTextSnapshot();
    // The column target is snapped through hitTester.clusterStartAt before it becomes the caret.
    final long target = this.hitTester.clusterStartAt(text, position);
    selection.anchor = target;
    selection.caret = target;
    return deleted;
  }

  private int firstSelectedLine() {
    final long start = getSelectionStart();
    return lines.lineOf(start);
  }

  /**
   * A selection ending exactly at a line start leaves that line out: from line 0 to the start of
   * line 3 covers lines 0 to 2. A collapsed caret at a line start still counts its own line.
   */
  private int lastSelectedLine() {
    final int first = firstSelectedLine();
    final long end = getSelectionEnd();
    var last = lines.lineOf(end);
    if (last > first && end == lines.getLineStart(last)) {
      last--;
    }
    return last;
  }

  /**
   * Inserts a tab at the start of each selected line for which lines.getLineLength(line) is non-zero, and
   * moves both selection ends past the tabs before them.
   */
  private Outcome indentLines() {
    if (readOnly) {
      return Outcome.NONE;
    }
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final var edits =
      new ArrayList<TextEdit>();
    for (var line = first; line <= last; line++) {
      if (lines.getLineLength(line) != 0L) {
        final long lineStart = lines.getLineStart(line);
        edits.add(
          new TextEdit(
            lineStart,
            lineStart,
            TAB));
      }
    }
    if (edits.isEmpty()) {
      return Outcome.NONE;
    }
    final long nextAnchor = shiftOffset(selection.anchor, edits);
    final long nextFocus = shiftOffset(selection.caret, edits);
    return
      document.applyEdits(
        edits,
        nextAnchor,
        nextFocus,
        EditSource.USER,
        TextEditOrigin.TYPED,
        null);
  }

  /**
   * Removes up to one indent level, as indentEnd measures it, from each selected line.
   */
  private Outcome outdentLines() {
    if (readOnly) {
      return Outcome.NONE;
    }
    document.commitSelectionState();
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final var edits =
      new ArrayList<TextEdit>();
    final var replacement = ImmutableText.empty();
    for (var line = first; line <= last; line++) {
      final long lineStart = lines.getLineStart(line);
      final long indentEnd = indentEnd(line);
      if (indentEnd != lineStart) {
        edits.add(
          new TextEdit(
            lineStart,
            indentEnd,
            replacement));
      }
    }
    if (edits.isEmpty()) {
      return Outcome.NONE;
    }
    final long nextAnchor = shiftOffset(selection.anchor, edits);
    final long nextFocus = shiftOffset(selection.caret, edits);
    return
      document.applyEdits(
        edits,
        nextAnchor,
        nextFocus,
        EditSource.USER,
        TextEditOrigin.TYPED,
        null);
  }

  // End of one indentation level at the start of the line.
  private long indentEnd(int line) {
    final long lineStart = lines.getLineStart(line);
    final long lineEnd = lines.getLineEnd(line);
    // Only the first indentWidth chars are read, so a tab further in does not count.
    final int count = (int) Math.min(indentWidth, lineEnd - lineStart);
    if (count == 0) {
      return lineStart;
    }
    document.getTextSnapshot().write(lineStart, count, readBuffer);
    final char[] chars = readBuffer.chars();
    final int offset = readBuffer.offset();
    var index = 0;
    var column = 0;
    // A tab ends the level at once; each space counts one column. With indentWidth 4: "  \tx"
    // gives 3 chars, "      x" gives 4, and "\t\tx" gives 1.
    while (index < count && column < indentWidth) {
      final char ch = chars[offset + index];
      if (ch == '\t') {
        column = indentWidth;
      } else if (ch == ' ') {
        column++;
      } else {
        break;
      }
      index++;
    }
    return lineStart + index;
  }

  /**
   * Maps a pre-edit offset through edits that must be sorted by start and must not overlap. An
   * edit starting at or after the offset leaves it alone, so a tab inserted exactly at the caret
   * keeps the caret before the tab. An offset inside a removed range lands at that range's start.
   * Example: offset 10 with tabs inserted at 0 and 5 becomes 12; offset 4 with [3, 6) removed
   * becomes 3.
   */
  private static long shiftOffset(
    long position,
    List<TextEdit> edits) {
    var result = position;
    for (final var edit : edits) {
      final long start = edit.start();
      if (start >= position) {
        break;
      }
      final long end = edit.end();
      final int insertedLength = edit.replacement().length();
      if (position >= end) {
        result += insertedLength - (end - start);
      } else {
        result -= position - start;
      }
    }
    return result;
  }

  /**
   * With a selection, a copy goes right after it and becomes the selection. Without one, the caret
   * line is copied below it and the caret keeps its column in the copy.
   */
  private Outcome duplicateLines() {
    if (readOnly) {
      return Outcome.NONE;
    }
    document.commitSelectionState();
    final var edits =
      new ArrayList<TextEdit>();
    if (selection.anchor != selection.caret) {
      final long start = getSelectionStart();
      final long end = getSelectionEnd();
      final var text = createRange(start, end);
      edits.add(
        new TextEdit(
          end,
          end,
          text));
      return
        document.applyEdits(
          edits,
          end,
          end + (end - start),
          EditSource.USER,
          TextEditOrigin.TYPED,
          null);
    }
    final int line = lines.lineOf(selection.caret);
    final long lineStart = lines.getLineStart(line);
    final long column = selection.caret - lineStart;
    final boolean isLastLine = line + 1 >= lines.getLineCount();
    // The last line has no break, so its copy is inserted at the text end as a break followed by
    // the line. The caret lands at textEnd + 1 + column.
    if (isLastLine) {
      final long textEnd = lines.getTextLength();
      final var text = createRange(lineStart, textEnd);
      final var insertion = concat(NEWLINE, text);
      edits.add(
        new TextEdit(
          textEnd,
          textEnd,
          insertion));
      final long target = textEnd + 1L + column;
      return
        document.applyEdits(
          edits,
          target,
          target,
          EditSource.USER,
          TextEditOrigin.TYPED,
          null);
    }
    final long nextStart = lines.getLineStart(line + 1);
    final var text = createRange(lineStart, nextStart);
    edits.add(
      new TextEdit(
        nextStart,
        nextStart,
        text));
    final long target = nextStart + column;
    return
      document.applyEdits(
        edits,
        target,
        target,
        EditSource.USER,
        TextEditOrigin.TYPED,
        null);
  }

  /**
   * Swaps the selected lines with the line above or below, as one delete and one insert, both
   * given in pre-edit offsets. The text keeps its length, so the selection only moves by shift.
   * The last line has no break, so a swap involving it moves a break: in "a\nb\nc", moving line 2
   * up gives "a\nc\nb".
   */
  private Outcome moveLines(boolean up) {
    if (readOnly) {
      return Outcome.NONE;
    }
    document.commitSelectionState();
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final int lineCount = lines.getLineCount();
    // Nothing happens when moving up from the first line or down from the last.
    if (up && first == 0 || !up && last + 1 >= lineCount) {
      return Outcome.NONE;
    }
    final var empty = ImmutableText.empty();
    final var edits =
      new ArrayList<TextEdit>();
    final long firstStart = lines.getLineStart(first);
    final long textEnd = lines.getTextLength();
    final long spanStart = up ? lines.getLineStart(first - 1) : firstStart;
    final int splitLine = up ? first : last + 1;
    final long splitStart = lines.getLineStart(splitLine);
    final int afterLine = up ? last + 1 : last + 2;
    // spanEnd lies one past the text end when the span includes the last line, counting the break
    // that line lacks.
    final long spanEnd = afterLine >= lineCount ? textEnd + 1L : lines.getLineStart(afterLine);
    final CommandRecord span = new CommandRecord(spanStart, splitStart, spanEnd);
    final long shift;
    if (up) {
      final long aboveStart = lines.getLineStart(first - 1);
      final long aboveLength = firstStart - aboveStart;
      final boolean toEnd = last + 1 >= lineCount;
      final long insertAt = toEnd ? textEnd : lines.getLineStart(last + 1);
      final ImmutableText above =
        createRange(aboveStart, firstStart);
      edits.add(
        new TextEdit(
          aboveStart,
          firstStart,
          empty));
      // When the selection reaches the last line, the line above, "b\n", is reinserted at the text
      // end as "\nb", so the text still ends without a break.
      final ImmutableText moved =
        toEnd ? withLeadingNewline(above) : above;
      edits.add(
        new TextEdit(
          insertAt,
          insertAt,
          moved));
      // Moving up, every selected offset drops by the length of the line above, break included.
      shift = -aboveLength;
    } else {
      final long belowStart = lines.getLineStart(last + 1);
      // Here the line below is the last line. For "a\nb" with line 0 moved down, "b\n" is inserted
      // at 0 and [1, 3) is deleted, which is the break before "b" and "b" itself, giving "b\na".
      // shift = 3 - 2 + 1 = 2.
      if (last + 2 >= lineCount) {
        final ImmutableText below =
          concat(createRange(belowStart, textEnd), NEWLINE);
        edits.add(
          new TextEdit(
            firstStart,
            firstStart,
            below));
        edits.add(
          new TextEdit(
            belowStart - 1L,
            textEnd,
            empty));
        shift = textEnd - belowStart + 1L;
      } else {
        final long belowEnd = lines.getLineStart(last + 2);
        final ImmutableText below =
          createRange(belowStart, belowEnd);
        edits.add(
          new TextEdit(
            firstStart,
            firstStart,
            below));
        edits.add(
          new TextEdit(
            belowStart,
            belowEnd,
            empty));
        // Moving down, offsets grow by the length of the line below, break included.
        shift = belowEnd - belowStart;
      }
    }
    // Clamped to textEnd, which stays valid because a move never changes the text length.
    final long anchor = Math.min(selection.anchor + shift, textEnd);
    final long focus = Math.min(selection.caret + shift, textEnd);
    return
      document.applyEdits(
        edits,
        anchor,
        focus,
        EditSource.USER,
        TextEditOrigin.TYPED,
        span);
  }

  // Turns "text\n" into "\ntext".
  private static ImmutableText withLeadingNewline(
    ImmutableText value) {
    // The value must be non-empty and end with a break; its last char is dropped unread.
    final int length = value.length();
    final var characters = new char[length];
    value.getChars(characters, 0);
    final var trimmed =
      ImmutableText.of(
        characters,
        0,
        length - 1);
    return concat(NEWLINE, trimmed);
  }

  private static ImmutableText concat(
    ImmutableText first,
    ImmutableText second) {
    final int length = first.length();
    final var characters = new char[length + second.length()];
    first.getChars(characters, 0);
    second.getChars(characters, length);
    return
      ImmutableText.of(
        characters,
        0,
        characters.length);
  }

  @Override
  public Outcome createView(
    ImmutableText text,
    TextEditOrigin origin) {
    if (readOnly) {
      return Outcome.NONE;
    }
    final ImmutableText
      prepared = checkedReplacement(text);
    final TextEditOrigin src =
      Objects.requireNonNull(origin, "origin");
    final Outcome paired =
      typePair(
        prepared,
        document.getAnchorOffset(),
        document.getCaretOffset(),
        src);
    if (paired != null) {
      return paired;
    }
    return document.replaceSelection(prepared, src);
  }

  // Wraps a selection, types over an auto-closed character, or inserts a bracket or quote pair.
  private Outcome typePair(
    ImmutableText inserted,
    long from,
    long to,
    TextEditOrigin origin) {
    // Only a single character typed with origin TextEditOrigin.TYPED and no composition is paired. Anything else
    // returns null and is inserted as is.
    if (!document.composition.isEmpty() ||
      inserted.length() != 1 ||
      origin != TextEditOrigin.TYPED) {
      return null;
    }
    final char ch = inserted.charAt(0);
    final boolean open = isOpen(ch);
    final boolean quote = QUOTES.indexOf(ch) >= 0;
    final boolean close = isClose(ch);
    if (!open && !quote && !close) {
      return null;
    }
    final char closing = closingOf(ch);
    // With a selection, an opener or quote wraps it when the selection starts in code. "abc" typed
    // over with '(' becomes "(abc)", with "abc" selected at offsets 1 to 4 within the insertion.
    if (from != to) {
      if (!close && isCode(from)) {
        final ImmutableText selected = createRange(from, to);
        final ImmutableText wrapped =
          ImmutableText.of(ch + selected.toString() + closing);
        final long selectionEnd = 1L + selected.length();
        return document.replaceWithMarks(from, to, wrapped, EditSource.USER, origin, EditMergeRule.SEPARATE, 1L, selectionEnd);
      }
      return null;
    }
    final char next = from < lines.getTextLength() ? charAt(from) : '\0';
    // Typing a closer or quote right before the same character, at a position rememberAutoClosed
    // recorded, only steps over it. isAutoClosed with true forgets that position.
    if ((close || quote) && next == ch && isAutoClosed(from, true)) {
      final long target = from + 1L;
      return select(target, target);
    }
    if (close) {
      return null;
    }
    // A pair is inserted only before the text end, whitespace, or one of ")]};,", and only in
    // code.
    final boolean breakAfter =
      next == '\0' ||
        Character.isWhitespace(next) ||
        PAIR_FOLLOWERS.indexOf(next) >= 0;
    if (!breakAfter || !isCode(from)) {
      return null;
    }
    // A quote after a letter, digit or another quote is left unpaired, as in it's or a third quote
    // in a row.
    if (quote && from > 0L) {
      final char previous = charAt(from - 1L);
      if (Character.isLetterOrDigit(previous) ||
        QUOTES.indexOf(previous) >= 0) {
        return null;
      }
    }
    final var paired =
      ImmutableText.of(
        "" +
          ch +
          closing);
    final var h = document.replaceWithMarks(
      from,
      to,
      paired,
      EditSource.USER,
      origin,
      EditMergeRule.TYPING,
      1L,
      1L);
    final long target = from + 1L;
    // The position is remembered only when the caret ended right after the opener, as requested.
    if (selection.caret == target) {
      rememberAutoClosed(target);
    }
    return h;
  }

  private boolean betweenBraces(long position) {
    final long length = lines.getTextLength();
    if (position == 0L || position >= length) {
      return false;
    }
    final char before = charAt(position - 1L);
    final char after = charAt(position);
    return before == '{' && after == '}' && isCode(position);
  }

  private static char closingOf(char ch) {
    final int index = OPEN_BRACKETS.indexOf(ch);
    if (index >= 0) {
      return CLOSE_BRACKETS.charAt(index);
    }
    return ch;
  }

  // Half of a surrogate pair is read with its other half, as a read may split no pair.
  private char charAt(long position) {
    final var text = document.getTextSnapshot();
    final long start = text.contains(position) ? position : position - 1L;
    final long end = text.contains(position + 1L) ? position + 1L : position + 2L;
    text.write(start, (int) (end - start), charBuffer);
    return charBuffer.chars()[charBuffer.offset() + (int) (position - start)];
  }

  private boolean isCode(long position) {
    if (position == 0L) {
      return true;
    }
    final long previous = position - 1L;
    probeStyles.collect(previous, position);
    return probeStyles.roleAt(previous).isEnabled();
  }

  @Override
  public Outcome createStyledView(
    ImmutableText value,
    TextComposition composed,
    TextEditOrigin source) {
    if (readOnly) {
      return Outcome.NONE;
    }
    final ImmutableText
      prepared = checkedReplacement(value);
    final var composition =
      Objects.requireNonNull(composed, "composition");
    final var origin =
      Objects.requireNonNull(source, "origin");
    // Compositions longer than ACTIVE_TEXT_BUDGET are rejected before the document is touched.
    if (composition.length() > ACTIVE_TEXT_BUDGET) {
      throw new IllegalArgumentException(
        "composition exceeds the active text budget");
    }
    if (!composition.isEmpty() && diffOwner != null) {
      diffOwner.clearDifference();
    }
    var h = document.replaceSelectionWith(
      prepared,
      composition,
      origin);
    if (document.isComposing()) {
      invalidateView();
      h = h.then(dismissCompletion());
    }
    invalidateWidth();
    followCaretAndInvalidate();
    return h.then(caretOutcome());
  }

  @Override
  public Outcome getRoot() {
    if (!document.isComposing()) {
      return Outcome.NONE;
    }
    document.commitSelectionState();
    followCaretAndInvalidate();
    return caretOutcome();
  }

  /**
   * The input state is cached per generation; invalidateView() and moveByWord(long) drop it. Read-only editors report
   * an empty state.
   */
  @Override
  public CompositionState getEvent(
    long generation) {
    assertHostAccess();
    if (readOnly) {
      return CompositionState.empty();
    }
    prepareLayout();
    if (inputState != null && inputGeneration == generation) {
      return inputState;
    }
    final long caretRow = caretRow();
    final CodeRow row = rowAt(caretRow);
    final SpanLayout rowLayout = layout(row);
    final int left = textLeft();
    final int top = rowTop(caretRow);
    // There is one x per composition offset, plus one for its end. Without composition every entry
    // is the caret x. With one, x changes only at offsets where document.composition.isBoundary(offset) holds and
    // otherwise repeats the previous value.
    final int count = document.composition.length() + 1;
    final var xs = new int[count];
    final var ys = new int[count];
    final var heights = new int[count];
    final int caretColumn = caretColumn(row);
    var x = caretX(rowLayout, caretColumn, left);
    for (var offset = 0; offset < count; offset++) {
      if (document.composition.isEmpty()) {
        x = caretX(rowLayout, caretColumn, left);
      } else if (document.composition.isBoundary(offset)) {
        x = caretX(rowLayout, row.compositionStart() + offset, left);
      }
      xs[offset] = x;
      ys[offset] = top;
      heights[offset] = rowHeight;
    }
    final var owner = semanticId();
    final var text = document.getTextSnapshot();
    final var state =
      new CompositionState(
        owner,
        generation,
        text,
        selection.anchor,
        selection.caret,
        document.savedAnchor,
        document.savedCaret,
        document.composition,
        xs,
        ys,
        heights);
    inputGeneration = generation;
    inputState = state;
    return state;
  }

  /**
   * Replace commands are normalized and length-checked like typed text, and carry origin TextEditOrigin.SEMANTIC.
   * Commands not listed here throw, naming the action.
   */
  @Override
  protected Outcome onSemanticAction(
    Identified command) {
    if (command instanceof
      UndoAction) {
      return document.deleteByDirection(true);
    }
    if (command instanceof
      RedoAction) {
      return document.deleteByDirection(false);
    }
    if (command instanceof
      SetTextCommand replace) {
      if (readOnly) {
        return Outcome.NONE;
      }
      final long start = replace.start();
      final long end = replace.end();
      final ImmutableText
        value = checkedReplacement(replace.replacement());
      return document.replace(
        start,
        end,
        value,
        EditSource.USER,
        TextEditOrigin.SEMANTIC,
        EditMergeRule.SEPARATE);
    }
    if (command instanceof
      SelectCommand selection) {
      return select(selection.start(), selection.end());
    }
    if (command instanceof
      ScrollToCommand scroll) {
      prepareLayout();
      return moveCaret((long) scroll.position(), true).then(dismissCompletion());
    }
    if (command instanceof
      HorizontalScrollCommand scroll) {
      prepareLayout();
      return moveByWord((long) scroll.offset()).then(dismissCompletion());
    }
    final SemanticRole action = command.kind();
    throw new UnsupportedOperationException(
      "code editor does not implement semantic action " + action);
  }

  @Override
  protected void onFocusChanged(boolean focused) {
    // The prepared rows are dropped first, because prepareRows draws a caret only for a focused
    // editor.
    invalidateView();
    if (focused) {
      document.onStateAcknowledged(textInput);
    } else {
      document.onStateRestored(textInput);
    }
  }

  @Override
  protected HighlightRange getScrollOffset(
    int x,
    int y) {
    if (gutter.containsGutterPoint(x, y)) {
      return HighlightRange.none();
    }
    return super.getScrollOffset(x, y);
  }

  @Override
  ControlCommandBinding getInputHandler() {
    return textInput;
  }

  @Override
  Outcome selectRange(
    long start,
    long end) {
    return select(start, end);
  }

  @Override
  Rect caretBounds() {
    final long caretRow = caretRow();
    final CodeRow row = rowAt(caretRow);
    final SpanLayout rowLayout = layout(row);
    final int left = textLeft();
    // The caret box is 1 px wide and one row high.
    final int x = caretX(rowLayout, caretColumn(row), left);
    final int y = rowTop(caretRow);
    return
      new Rect(
        x,
        y,
        1,
        rowHeight);
  }

  /**
   * Accessibility rows come from the prepared rows only without composition and while isStateCurrent() holds;
   * a cached result is returned as is. Rows without a line get no node.
   */
  @Override
  AccessibilityNode getAccessibilityNode() {
    assertHostAccess();
    final var text = document.getTextSnapshot();
    final PreparedRun[] visibleRows =
      document.composition.isEmpty() && isStateCurrent() ? preparedRows : NO_ROWS;
    final int left = textLeft();
    final AccessibilityNode
      cached = findCachedNode(text, visibleRows, left);
    if (cached != null) {
      return cached;
    }
    final var rowNodes =
      new ArrayList<AccessibilityChild>(
        visibleRows.length);
    final int viewportLeft = textBounds.x();
    final int viewportRight = getRightEdge();
    long lastLine = -1L;
    for (final PreparedRun row : visibleRows) {
      if (row.line >= 0L) {
        final int line = Math.toIntExact(row.line);
        final long lineStart = lines.getLineStart(line);
        rowNodes.add(
          new AccessibilityChild(
            row.layout,
            lineStart,
            left,
            row.top,
            rowHeight,
            viewportLeft,
            viewportRight));
        lastLine = row.line;
      }
    }
    // boundary is where the last described line ends: the next line's start, or the text end.
    long boundary = 0L;
    if (lastLine >= 0L) {
      final int nextLine = Math.toIntExact(lastLine + 1L);
      boundary = nextLine < lines.getLineCount() ? lines.getLineStart(nextLine) : text.size();
    }
    return createNode(text, visibleRows, left, rowNodes, boundary);
  }

  @Override
  protected void onMount() {
    // Without a caretListener nothing is watched. Selection and version are recorded before registering,
    // so the watcher starts from the current state.
    if (caretListener == null) {
      return;
    }
    watchedFocus = selection.caret;
    watchedAnchor = selection.anchor;
    watchedVersion = version;
    final WindowContent lifetime = (WindowContent) host();
    watchRegistration = lifetime.addAccessibilityListener(new CaretMoveListener(
      this,
      lifetime));
  }

  @Override
  protected void onUnmount() {
    // Closes the watch registration, puts back the default handlers, and drops the caretListener and all
    // completion state.
    if (watchRegistration != null) {
      watchRegistration.close();
      watchRegistration = null;
    }
    caretListener = null;
    textInput.unbind();
    document.clear();
    editCallback = EMPTY_EDIT_HANDLER;
    changeListener = EMPTY_GUTTER_HANDLER;
    completionHandler = EMPTY_COMPLETION_HANDLER;
    completionProvider = null;
    completionPopup = null;
    completionList = null;
    completionIds = NO_COMPLETION_IDS;
    hasPendingRequest = false;
    caretState.reset();
    reset();
  }

  @Override
  protected SemanticsNode createSemanticNode() {
    final var text = document.getTextSnapshot();
    final SemanticsBuilder state =
      SemanticPropertyMap.builder();
    final long length = text.size();
    state.put(SemanticProperties.textLength, length);
    final boolean canUndo = document.canUndo();
    final boolean canRedo = document.canRedo();
    state.put(SemanticProperties.canUndo, Boolean.valueOf(canUndo));
    state.put(SemanticProperties.canRedo, Boolean.valueOf(canRedo));
    state.put(SemanticProperties.selectionAnchor, selection.anchor);
    state.put(SemanticProperties.selectionCaret, selection.caret);
    final boolean composing = !document.composition.isEmpty();
    state.put(SemanticProperties.composing, Boolean.valueOf(composing));
    final int compositionLength = document.composition.length();
    state.put(SemanticProperties.compositionLength, compositionLength);
    final int compositionCaret = document.composition.caret();
    state.put(SemanticProperties.compositionCaret, compositionCaret);
    final int compositionSelectionStart = document.composition.selectionStart();
    state.put(SemanticProperties.compositionSelectionStart, compositionSelectionStart);
    final int compositionSelectionEnd = document.composition.selectionEnd();
    state.put(SemanticProperties.compositionSelectionEnd, compositionSelectionEnd);
    state.put(SemanticProperties.verticalScrollOffset, scrollY);
    state.put(SemanticProperties.maximumVerticalScrollOffset, maxScrollY);
    state.put(SemanticProperties.viewportHeight, viewportHeight);
    state.put(SemanticProperties.contentHeight, contentHeight);
    state.put(SemanticProperties.horizontalScrollOffset, scrollX);
    state.put(SemanticProperties.maximumHorizontalScrollOffset, maxScrollX);
    final boolean focused = isFocused();
    state.put(SemanticProperties.focused, Boolean.valueOf(focused));
    // The gutter description is added only when it is non-empty.
    final String description = gutterDescription();
    if (!description.isEmpty()) {
      state.put(SemanticProperties.description, description);
    }
    final SemanticPropertyMap bound = state.build();
    final SemanticId identity = semanticId();
    final String label = getLabel();
    final Set<SemanticRole> allowed =
      readOnly ? READ_ONLY_ACTIONS : EDITABLE_ACTIONS;
    return
      new SemanticsNode(
        identity,
        SemanticRole.TEXT_FIELD,
        label,
        true,
        bound,
        allowed);
  }

  // Describes the marks and underlines of the visible rows; cached per rows, locale, offset and viewport.
  private String gutterDescription() {
    final TextEditingVocabulary locale = host().vocabulary();
    final int left = textLeft();
    // preparedRows is compared by identity. prepareRows stores a new array each time, so any
    // rebuild invalidates the cache.
    if (preparedRows == describedRows &&
      locale == describedLocale &&
      left == cachedOffset &&
      textBounds.equals(describedViewport)) {
      return cachedDescription;
    }
    final long marksVersion = gutter.getMarksPosition();
    final long underlinesVersion = underlines.getFocusId();
    final long annotationsVersion = gutter.getAnnotationsPosition();
    // A negative version means that source holds nothing. With no rows or no source, the
    // description is empty and is cached as such.
    if (preparedRows.length != 0 &&
      (marksVersion >= 0L || underlinesVersion >= 0L || annotationsVersion >= 0L)) {
      final var builder =
        new LimitedTextBuilder(locale);
      final int viewportLeft = textBounds.x();
      final long viewportRight = (long) viewportLeft + textBounds.width();
      // The walk stops as soon as builder.isTruncated() is true.
      for (int index = 0; index < preparedRows.length &&
        !builder.isTruncated(); index++) {
        final PreparedRun row = preparedRows[index];
        final long lineNumber = row.line + 1L;
        final var mark = gutter.leftMarkAt(index);
        if (mark != null) {
          final long markKey = gutter.leftMarkOffsetAt(index);
          if (builder.markSeen(markKey)) {
            builder.appendLabeled(
              lineNumber,
              mark,
              gutter.marksAt(markKey));
          }
        }
        final var secondMark = gutter.rightMarkAt(index);
        if (secondMark != null && !builder.isTruncated()) {
          final long markKey = gutter.rightMarkOffsetAt(index);
          if (builder.markSeen(markKey)) {
            builder.appendLabeled(
              lineNumber,
              secondMark,
              gutter.marksAt(markKey));
          }
        }
        final CharSequence annotation = gutter.textAt(index);
        if (annotation != null && !builder.isTruncated()) {
          builder.appendEntry(lineNumber, annotation);
        }
        final PreparedUnderlines rowUnderlines = row.underlines;
        for (var underline = 0; underline < rowUnderlines.count && !builder.isTruncated();
          underline++) {
          final long underlineLeft = (long) left + rowUnderlines.starts[underline];
          final long underlineRight = (long) left + rowUnderlines.ends[underline];
          // Underlines count only when they overlap the viewport horizontally. Their keys, like
          // mark keys, pass through the builder's filter.
          if (underlineLeft < viewportRight && underlineRight > viewportLeft) {
            final long underlineKey = rowUnderlines.offsets[underline];
            if (builder.markVisited(underlineKey)) {
              final CharSequence message = underlines.spanText(underlineKey);
              builder.appendNamed(
                lineNumber,
                rowUnderlines.values[underline],
                message);
            }
          }
        }
      }
      cachedDescription = builder.getText();
      describedRows = preparedRows;
      describedLocale = locale;
      cachedOffset = left;
      describedViewport = textBounds;
      return cachedDescription;
    }
    describedRows = preparedRows;
    describedLocale = locale;
    cachedOffset = left;
    describedViewport = textBounds;
    cachedDescription = "";
    return cachedDescription;
  }

  /**
   * Preferred size. The width is 80 space widths of text, plus the gutter as GutterState.measureGutterWidth sizes it for
   * 9999 lines with no mark columns, plus padding once. The height is the theme's visible row
   * count times the row height, plus padding above and below. With an 8 px space, the text part is
   * 640 px.
   */
  Size measure(
    LayoutContext context,
    Constraints constraints) {
    final LayoutContext valueContext =
      Objects.requireNonNull(context, "context");
    final Constraints boundaries =
      Objects.requireNonNull(constraints, "constraints");
    final Theme theme = valueContext.getTheme();
    final Font2 font =
      theme.get(ThemeTokens.monospaceFont);
    final TextMeasurer2 metrics = valueContext.getTextMeasurer();
    final int rowHeight = metrics.lineHeight(font);
    final Integer gutterGap =
      theme.get(ThemeTokens.contentGap);
    final Integer visibleRows =
      theme.get(ThemeTokens.plainTextVisibleRowCount);
    final int padding =
      PlatformStyle.forTheme(theme).getFocusWidth(theme);
    final long textWidth =
      (long) Math.ceil(WIDTH_CHARS * spaceAdvance(metrics, font))
        + GutterState.measureGutterWidth(LARGE_WIDTH, 0, digitAdvance(metrics, font), rowHeight, gutterGap.intValue())
        + padding;
    final long textHeight =
      (long) visibleRows.intValue() * rowHeight + padding * 2L;
    return
      boundaries.constrain(textWidth, textHeight);
  }

  /**
   * Recomputes font metrics, content size, gutter, viewport and scrollbar bounds, normalizes both
   * scroll offsets, and rebuilds rows when they are stale. Many entry points call it first because
   * they read the values it stores.
   */
  @Override
  public void prepareLayout() {
    assertHostAccess();
    final Theme theme = getThemeMetrics().theme();
    final Font2 font =
      theme.get(ThemeTokens.monospaceFont);
    final TextMeasurer2 metrics = host().textMeasurer();
    final int lineHeight = Math.max(1, metrics.lineHeight(font));
    // The baseline's distance below a row's top (TextMeasurer2.ascent is the line height).
    final int ascent = metrics.baselineOffset(font);
    final Integer gutterGap =
      theme.get(ThemeTokens.contentGap);
    final Integer barThickness =
      theme.get(ThemeTokens.scrollRailThickness);
    final int padding =
      PlatformStyle.forTheme(theme).getFocusWidth(theme);
    final Rect bounds = bounds();
    final int left = bounds.x();
    final int top = bounds.y();
    final int width = bounds.width();
    final int height = bounds.height();
    // A new font or new metrics drop every prepared row and reset widestRow, since widths measured
    // with the old font no longer apply.
    if (font != renderContext ||
      metrics != textRenderer ||
      lineHeight != rowHeight ||
      ascent != this.ascent) {
      renderContext = font;
      textRenderer = metrics;
      rowHeight = lineHeight;
      this.ascent = ascent;
      spaceWidth = spaceAdvance(metrics, font);
      digitWidth = digitAdvance(metrics, font);
      tabWidthPx = spaceWidth * indentWidth;
      advanceTable = SpanLayout.advances(metrics, font);
      widestRow = 0.0F;
      preparedRows = NO_ROWS;
      invalidateView();
    }
    contentHeight = toClampedInt(rowCount() * lineHeight);
    final float longestLine = (float) ((double) lines.getMaxLineLength() * spaceWidth);
    // Content width is the wider of the widest measured row and the longest line at space width,
    // plus 2. The 2 matches the 2 px revealColumn gives the caret.
    contentWidth = toClampedInt((long) Math.ceil(Math.max(widestRow, longestLine)) + 2L);
    final int lineCount = lines.getLineCount();
    final int markSlots = markColumns(width);
    // The gutter never gets more than the control's width.
    final int gutterWidth = Math.min(
      GutterState.measureGutterWidth(lineCount, markSlots, digitWidth, lineHeight, gutterGap.intValue()),
      Math.max(0, width));
    final ScrollRailPlacement scrollbars = resolveViewport();
    final boolean overlay = requiresRelayout();
    final int barSize = Math.max(0, scrollbars.railWidth(barThickness.intValue(), overlay));
    final int textAreaWidth = Math.max(0, width - gutterWidth - padding);
    final int textAreaHeight = Math.max(0, height - padding * 2);
    // Scrollbars are decided in two passes. A vertical bar narrows the viewport, which can call
    // for a horizontal bar, which shortens the viewport, which can call for a vertical bar after
    // all. Example: a text area 100 px high, content 95 px high, bars 12 px. There is no vertical
    // bar at first; if the content is wider than the viewport, the height falls to 88 and the
    // second pass adds the vertical bar.
    boolean verticalBar = contentHeight > textAreaHeight;
    int viewportWidth = Math.max(0, textAreaWidth - (verticalBar ? barSize : 0));
    boolean horizontalBar = contentWidth > viewportWidth;
    // With a rowMap, the bottom bar's height is always reserved, even when no horizontal bar
    // shows.
    int viewportHeight = Math.max(0, textAreaHeight - (!horizontalBar && rowMap == null ? 0 : barSize));
    if (!verticalBar && contentHeight > viewportHeight) {
      verticalBar = true;
      viewportWidth = Math.max(0, textAreaWidth - barSize);
      horizontalBar = contentWidth > viewportWidth;
      viewportHeight = Math.max(0, textAreaHeight - (!horizontalBar && rowMap == null ? 0 : barSize));
    }
    final int viewportLeft = addClamped(left, gutterWidth);
    final int viewportTop = addClamped(top, padding);
    if (viewportLeft != textLeft || viewportTop != textTop || viewportWidth != this.viewportWidth || viewportHeight != this.viewportHeight) {
      invalidateView();
    }
    textLeft = viewportLeft;
    textTop = viewportTop;
    this.viewportWidth = viewportWidth;
    this.viewportHeight = viewportHeight;
    verticalBarShown = verticalBar;
    textBounds = new Rect(textLeft, textTop, viewportWidth, viewportHeight);
    gutter.layout(left, textTop, gutterWidth, viewportHeight, lineCount, markSlots, digitWidth, lineHeight, gutterGap.intValue());
    final int bottomReserve = horizontalBar ? barSize : 0;
    final int rightReserve = verticalBar ? barSize : 0;
    final int verticalBarLeft = addClamped(left, width - rightReserve);
    final int verticalBarHeight = Math.max(0, height - bottomReserve);
    Rect verticalBarBounds = verticalBar
      ? new Rect(verticalBarLeft, top, rightReserve, verticalBarHeight)
      : EMPTY_BOUNDS;
    final boolean customBars = hasOverflow(scrollbars);
    final int verticalInset = customBars && verticalBar ? clampToLimit(scrollbars, width) : 0;
    final int horizontalInset = customBars && horizontalBar ? clampToLimit(scrollbars, height) : 0;
    if (customBars && verticalBar) {
      verticalBarBounds = computeStartBounds(scrollbars, horizontalInset);
    }
    primarySide.rail = scrollbars.place(verticalBarBounds);
    // maxScrollX must be set before clampScrollX runs, because clampScrollX caps the horizontal offset at
    // it.
    maxScrollY = Math.max(0, contentHeight - viewportHeight);
    maxScrollX = Math.max(0, contentWidth - viewportWidth);
    setScrollY(clampOffset((long) scrollY));
    scrollX = clampScrollX((long) scrollX);
    // The caret is revealed only while followCaret is set; revealCaret clears followCaret.
    if (followCaret) {
      revealCaret();
    }
    final Integer thumbMinimum =
      theme.get(ThemeTokens.scrollBarMinimumThumbLength);
    if (verticalBar) {
      primarySide.seekLine(thumbMinimum.intValue());
    } else {
      primarySide.thumb = EMPTY_BOUNDS;
    }
    final int horizontalBarTop = addClamped(top, height - bottomReserve);
    final int horizontalBarWidth = Math.max(0, width - gutterWidth - rightReserve);
    Rect horizontalBarBounds = horizontalBar
      ? new Rect(textLeft, horizontalBarTop, horizontalBarWidth, barSize)
      : EMPTY_BOUNDS;
    if (customBars && horizontalBar) {
      horizontalBarBounds = computeEndBounds(scrollbars, textLeft, verticalInset);
    }
    final Rect horizontalTrack =
      scrollbars.place(horizontalBarBounds);
    secondarySide.setRail(horizontalTrack, thumbMinimum.intValue());
    // Rows are rebuilt only when presentationReady is false, which invalidateView() causes.
    if (!presentationReady) {
      prepareRows();
    }
    updateScrollPosition((long) scrollY, (long) scrollX);
    cacheState();
  }

  // Gutter mark columns, limited to a third of the available width.
  private int markColumns(int availableWidth) {
    final int columns = gutter.getAnnotationCount();
    // With digitWidth 10 and 300 px available, at most floor(300 / 3 / 10) = 10 columns. A zero
    // digit width leaves the count as is, avoiding a division by zero.
    if (columns != 0 && !(digitWidth <= 0.0F)) {
      return (int) Math.max(0.0,
        Math.min(
          columns,
          Math.floor(availableWidth / 3.0 / digitWidth)));
    }
    return columns;
  }

  public int getPreparedRowCount() {
    assertHostAccess();
    checkPrepared();
    return preparedRows.length;
  }

  public int getRowHeight() {
    assertHostAccess();
    checkPrepared();
    return rowHeight;
  }

  public long getRowLine(int row) {
    return preparedRow(row).line;
  }

  public int getRowTop(int row) {
    return preparedRow(row).top;
  }

  int getRowBaseline(int row) {
    return preparedRow(row).baseline;
  }

  int getRowLeft(int row) {
    preparedRow(row);
    return textLeft();
  }

  TextSource getRowText(int row) {
    return preparedRow(row);
  }

  int getRunCount(int row) {
    return preparedRow(row).runCount;
  }

  int getRunStart(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.checkIndex(index);
    return prepared.runStarts[index];
  }

  int getRunLength(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.checkIndex(index);
    return prepared.runLengths[index];
  }

  int getRunX(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.checkIndex(index);
    return addClamped(textLeft(), prepared.runXs[index]);
  }

  SpanStyle getRunStyle(
    int row,
    int index) {
    assertHostAccess();
    final PreparedRun prepared = preparedRow(row);
    prepared.checkIndex(index);
    return prepared.layout.styleAt(prepared.runStarts[index], prepared.runLengths[index]);
  }

  HighlightRole getRunRole(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.checkIndex(index);
    return prepared.runRoles[index];
  }

  int getSubstituteCount(int row) {
    return preparedRow(row).substitutes.count;
  }

  TextSource getSubstituteText(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.substitutes.checkIndex(index);
    return prepared.substitutes.entries[index];
  }

  int getSubstituteLeft(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.substitutes.checkIndex(index);
    return addClamped(textLeft(), prepared.substitutes.starts[index]);
  }

  int getSubstituteRight(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.substitutes.checkIndex(index);
    return addClamped(textLeft(), prepared.substitutes.ends[index]);
  }

  HighlightRole getSubstituteRole(
    int row,
    int index) {
    final PreparedRun prepared = preparedRow(row);
    prepared.substitutes.checkIndex(index);
    return prepared.substitutes.marks[index];
  }

  Rect getGutterBounds() {
    assertHostAccess();
    checkPrepared();
    return gutter.getGutterBounds();
  }

  Rect getLineNumberBounds() {
    assertHostAccess();
    checkPrepared();
    return gutter.getLineNumberBounds();
  }

  Rect getMarkBounds() {
    assertHostAccess();
    checkPrepared();
    return gutter.getMarkerBounds();
  }

  Rect getAnnotationBounds() {
    assertHostAccess();
    checkPrepared();
    return gutter.getTextBounds();
  }

  boolean isFillerRow(int row) {
    assertHostAccess();
    return preparedRow(row).line < 0L;
  }

  CodeLineMark getRowDifferenceMark(int row) {
    assertHostAccess();
    preparedRow(row);
    return rowMap == null ? null : rowMap.markAt(firstRow + row);
  }

  TextSource getRowLineNumber(int row) {
    return preparedRow(row).lineNumber;
  }

  int getRowLineNumberWidth(int row) {
    final long start = preparedRow(row).lineNumber.getPosition();
    return gutter.leftOffsetOf(start);
  }

  boolean isCollapsedCaretRow(int row) {
    final PreparedRun prepared = preparedRow(row);
    return collapsedCaret && prepared.caretRow;
  }

  int getBracketCount() {
    assertHostAccess();
    checkPrepared();
    return bracketCount;
  }

  boolean isBracketMatched() {
    assertHostAccess();
    checkPrepared();
    return bracketMatched;
  }

  int getBracketRow(int index) {
    checkBracket(index);
    return bracketRows[index];
  }

  int getBracketLeft(int index) {
    checkBracket(index);
    return addClamped(textLeft(), bracketLefts[index]);
  }

  int getBracketRight(int index) {
    checkBracket(index);
    return addClamped(textLeft(), bracketRights[index]);
  }

  HighlightRole getBracketRole(int index) {
    checkBracket(index);
    return bracketStyles[index];
  }

  /**
   * Slots exist only up to bracketCount. It is 0 with no bracket at the caret or none visible, 1
   * when only one of the pair is shown, and 2 for a visible pair.
   */
  private void checkBracket(int index) {
    assertHostAccess();
    checkPrepared();
    if (index < 0 || index >= bracketCount) {
      throw new IndexOutOfBoundsException("bracket " + index);
    }
  }

  public boolean isCaretRow(int row) {
    return preparedRow(row).caretRow;
  }

  TextSource getRowAnnotation(int row) {
    preparedRow(row);
    return gutter.labelAt(row);
  }

  CodeLineMark getRowMark(int row) {
    preparedRow(row);
    return gutter.leftMarkAt(row);
  }

  CodeLineMark getRowSecondMark(int row) {
    preparedRow(row);
    return gutter.rightMarkAt(row);
  }

  int getUnderlineCount(int row) {
    return preparedRow(row).underlines.count;
  }

  int getUnderlineLeft(int row, int underline) {
    final PreparedRun prepared = preparedRow(row);
    prepared.underlines.checkIndex(underline);
    return addClamped(textLeft(), prepared.underlines.starts[underline]);
  }

  int getUnderlineRight(int row, int underline) {
    final PreparedRun prepared = preparedRow(row);
    prepared.underlines.checkIndex(underline);
    return addClamped(textLeft(), prepared.underlines.ends[underline]);
  }

  NameKey getUnderlineKind(int row, int underline) {
    final PreparedRun prepared = preparedRow(row);
    prepared.underlines.checkIndex(underline);
    return prepared.underlines.values[underline];
  }

  /**
   * Inside the text area, only underlines give tooltips. In the gutter, the column where
   * gutter.isInLineNumberColumn(x) holds gives the line entry and the rest gives marks. Each token carries its
   * source's owner value; tooltipText compares it with the current one and yields null when they
   * differ.
   */
  @Override
  protected NodeAnchor locateAt(int x, int y) {
    prepareLayout();
    if (isOverTrack(x, y)) {
      return null;
    }
    final int row = rowAtY(y);
    if (row < 0) {
      return null;
    }
    if (textBounds.contains(x, y)) {
      final long underlineKey = underlineAt(row, x);
      if (underlineKey < 0L) {
        return null;
      }
      final long owner = underlines.getRevision();
      return new NodeAnchor(owner, underlineKey, TOOLTIP_UNDERLINE);
    }
    if (!gutter.containsGutterPoint(x, y)) {
      return null;
    }
    if (gutter.isInLineNumberColumn(x)) {
      final long lineKey = gutter.labelValueAt(row);
      if (lineKey < 0L) {
        return null;
      }
      final long owner = gutter.getAnnotationsRevision();
      return new NodeAnchor(owner, lineKey, TOOLTIP_GUTTER_LINE);
    }
    final long markKey = gutter.markOffsetAt(row, x);
    if (markKey < 0L) {
      return null;
    }
    final long owner = gutter.getMarksRevision();
    return new NodeAnchor(owner, markKey, TOOLTIP_GUTTER_MARK);
  }

  @Override
  protected Choice tooltipForHit(NodeAnchor token) {
    final CharSequence text = tooltipText(token);
    if (text == null || text.isEmpty()) {
      return null;
    }
    // tooltipKey keeps the source kind, and hideTooltip acts only for the same kind.
    tooltipKey = token.columnKey();
    return Choice.of(text);
  }

  private Outcome hideTooltip(long key) {
    if (tooltipKey != key) {
      return Outcome.NONE;
    }
    tooltipKey = NO_TOOLTIP;
    return resolvePopupRequest();
  }

  private CharSequence tooltipText(
    NodeAnchor token) {
    final long source = token.columnKey();
    final long owner = token.revision();
    final long key = token.rowKey();
    if (source == TOOLTIP_UNDERLINE && owner == underlines.getRevision()) {
      return underlines.spanText(key);
    }
    if (source == TOOLTIP_GUTTER_MARK && owner == gutter.getMarksRevision()) {
      return gutter.marksAt(key);
    }
    if (source == TOOLTIP_GUTTER_LINE && owner == gutter.getAnnotationsRevision()) {
      return gutter.annotationsAt(key);
    }
    return null;
  }

  /**
   * Rows are counted from preparedRows[0].top, not from textTop. A y above textTop or past the prepared rows
   * gives -1.
   */
  private int rowAtY(int y) {
    if (preparedRows.length == 0 || y < textTop) {
      return -1;
    }
    final long offsetY = (long) y - preparedRows[0].top;
    if (offsetY < 0L) {
      return -1;
    }
    final long row = offsetY / rowHeight;
    return row < preparedRows.length ? (int) row : -1;
  }

  // Key of the underline under x with the lowest severity order, or -1.
  private long underlineAt(
    int row,
    int x) {
    final PreparedUnderlines rowUnderlines = preparedRows[row].underlines;
    final long localX = (long) x - textLeft();
    var best = -1;
    for (var index = 0; index < rowUnderlines.count; index++) {
      if (rowUnderlines.starts[index] <= localX && localX < rowUnderlines.ends[index]) {
        final int order = rowUnderlines.values[index].rank();
        // Ranges are half-open in local x. On equal order, the later underline wins.
        if (best < 0 || order <= rowUnderlines.values[best].rank()) {
          best = index;
        }
      }
    }
    return best < 0 ? -1L : rowUnderlines.offsets[best];
  }

  int getColumnX(
    int row,
    int column) {
    final PreparedRun prepared = preparedRow(row);
    final int left = textLeft();
    return caretX(prepared.layout, column, left);
  }

  int getSelectionLeft(int row) {
    final PreparedRun prepared = preparedRow(row);
    if (prepared.selectionLeft < 0) {
      return -1;
    }
    return addClamped(textLeft(), prepared.selectionLeft);
  }

  int getSelectionRight(int row) {
    final PreparedRun prepared = preparedRow(row);
    if (prepared.selectionLeft < 0) {
      return -1;
    }
    return addClamped(textLeft(), prepared.selectionRight);
  }

  public int getCaretX(int row) {
    final PreparedRun prepared = preparedRow(row);
    if (prepared.caretX < 0) {
      return -1;
    }
    return addClamped(textLeft(), prepared.caretX);
  }

  int getCompositionStart(int row) {
    return preparedRow(row).compositionStart;
  }

  int getCompositionEnd(int row) {
    return preparedRow(row).compositionEnd;
  }

  TextComposition getRowComposition(int row) {
    return preparedRow(row).composition;
  }

  @Override
  void checkPrepared() {
    if (!presentationReady) {
      throw new IllegalStateException("code presentation has not been prepared");
    }
  }

  /**
   * Valid only after prepareRows and for an index below preparedRows.length; otherwise throws.
   */
  private PreparedRun preparedRow(int index) {
    checkPrepared();
    if (index < 0 || index >= preparedRows.length) {
      throw new IndexOutOfBoundsException("prepared row: " + index);
    }
    return preparedRows[index];
  }

  /**
   * x of column 0 in control coordinates: the viewport left shifted by the horizontal scroll.
   */
  private int textLeft() {
    return addClamped(textLeft, -scrollX);
  }

  private int rowTop(long row) {
    return toClampedInt(textTop + row * rowHeight - scrollY);
  }

  private static int caretX(SpanLayout rowLayout, int column, int left) {
    // The column is capped at the layout's column count, so a caret past the end sits at the row
    // end.
    return addClamped(left, Math.round(rowLayout.getX(Math.min(column, rowLayout.getLength()))));
  }

  /**
   * Builds only the rows in view: from scrollY / rowHeight down, plus one more when the top row is partly
   * scrolled out. Example: viewportHeight = 100, rowHeight = 20 and scrollY = 30 give first = 1, partial = 10 and count =
   * (100 + 10 + 19) / 20 = 6, so rows 1 to 6.
   */
  private void prepareRows() {
    final long rowCount = rowCount();
    if (viewportHeight > 0 && viewportWidth > 0) {
      final long first = Math.min(rowCount - 1L, scrollY / rowHeight);
      final int partial = scrollY % rowHeight;
      final int count = Math.toIntExact(Math.min(((long) viewportHeight + partial + rowHeight - 1L) / rowHeight, rowCount - first));
      final CodeRow[] textRows = new CodeRow[count];
      for (var index = 0; index < count; index++) {
        textRows[index] = rowAt(first + index);
      }
      final long start = count > 0 ? textRows[0].start() : 0L;
      final long end = count > 0 ? textRows[count - 1].end() : 0L;
      // Styles, gutter and underlines are prepared for the character range of the visible rows
      // before any row is built, since building reads them.
      rowStyles.collect(start, end);
      firstRow = first;
      gutter.reserveRows(count);
      for (var index = 0; index < count; index++) {
        final int firstLine = textRows[index].firstLine();
        final int lastLine = textRows[index].lastLine();
        gutter.setRowSpan(index, firstLine, lastLine);
      }
      gutter.updateMarks(start, end);
      underlines.collectUnderlines(start, end);
      final PreparedRun[] previous = this.preparedRows;
      final PreparedRun[] result = new PreparedRun[count];
      final long caretRow = caretRow();
      final boolean focused = isFocused();
      final long selectionStart = getSelectionStart();
      final long selectionEnd = getSelectionEnd();
      final boolean composing = !document.composition.isEmpty();
      for (var index = 0; index < count; index++) {
        final CodeRow textRow = textRows[index];
        final int[] runs = bidiRuns(textRow);
        // A previous row's layout is reused when its characters and bidi runs match, so scrolling
        // by one row measures only the new row.
        SpanLayout rowLayout = reuseLayout(previous, textRow, runs);
        if (rowLayout == null) {
          rowLayout = layoutWithRuns(textRow, runs);
        }
        final float rowWidth = rowLayout.getWidth();
        // widestRow only grows here; only a font or metrics change in prepareLayout() resets it.
        widestRow = Math.max(widestRow, rowWidth);
        final long absoluteRow = first + index;
        final int top = rowTop(absoluteRow);
        final int baseline = addClamped(top, ascent);
        int caretX = -1;
        if (focused && absoluteRow == caretRow) {
          caretX = Math.round(rowLayout.getX(caretColumn(textRow)));
        }
        int selectionLeft = -1;
        int selectionRight = -1;
        // No selection is drawn on rows without a line or during composition. A selection that
        // continues past the row end gets one space width more, to show the selected break. A span
        // of zero width that does not continue is dropped.
        if (!textRow.isFiller() && !composing && selectionStart != selectionEnd &&
          selectionStart <= textRow.end() && selectionEnd > textRow.start()) {
          final int startColumn = textRow.columnOf(selectionStart);
          final int endColumn = textRow.columnOf(selectionEnd);
          final float startX = rowLayout.getX(startColumn);
          final float endX = rowLayout.getX(endColumn);
          selectionLeft = Math.round(startX);
          final boolean continues = selectionEnd > textRow.end();
          selectionRight = Math.round(endX + (continues ? spaceWidth : 0.0F));
          if (selectionRight <= selectionLeft && !continues) {
            selectionLeft = -1;
          }
        }
        result[index] = buildRow(textRow, rowLayout, top, baseline, caretX,
          selectionLeft, selectionRight, absoluteRow == caretRow,
          textRow.isFiller() ? NO_UNDERLINES : layoutUnderlines(textRow, rowLayout));
      }
      this.preparedRows = result;
      // True only for a caret with no selection and no composition.
      collapsedCaret = !composing && selectionStart == selectionEnd;
      // Brackets are located after preparedRows is set, because locating reads the new rows'
      // layouts.
      locateBrackets(textRows, result);
      presentationReady = true;
      return;
    }
    // With no viewport width or height, the presentation is still marked prepared, holding no
    // rows.
    this.preparedRows = NO_ROWS;
    firstRow = 0L;
    bracketCount = 0;
    collapsedCaret = false;
    gutter.reserveRows(0);
    presentationReady = true;
  }

  /**
   * Slot order is the bracket at the caret first, then its partner.
   */
  private void locateBrackets(CodeRow[] textRows, PreparedRun[] rows) {
    matchBrackets();
    bracketCount = 0;
    bracketMatched = bracketEnd >= 0L;
    if (bracketStart < 0L) {
      return;
    }
    addBracket(bracketStart, textRows, rows);
    if (bracketEnd >= 0L) {
      addBracket(bracketEnd, textRows, rows);
    }
  }

  /**
   * A bracket on a row that is not prepared, or on a row whose text does not contain that offset,
   * gets no slot. Row ranges are [start(), end()).
   */
  private void addBracket(
    long offset,
    CodeRow[] textRows,
    PreparedRun[] rows) {
    for (var index = 0; index < textRows.length; index++) {
      final CodeRow textRow = textRows[index];
      if (offset >= textRow.start() && offset < textRow.end()) {
        if (!textRow.contains(offset)) {
          return;
        }
        final int column = textRow.columnOf(offset);
        final SpanLayout rowLayout = rows[index].layout;
        final float start = rowLayout.getX(column);
        final float end = rowLayout.getX(column + 1);
        final int slot = bracketCount;
        bracketRows[slot] = index;
        bracketLefts[slot] = Math.round(start);
        bracketRights[slot] = Math.round(end);
        bracketStyles[slot] = rowStyles.roleContaining(offset);
        bracketCount++;
        return;
      }
    }
  }

  /**
   * Recomputed only when the version, the caret, the highlights object or its version changed
   * since the last run.
   */
  private void matchBrackets() {
    final long caret = selection.caret;
    if (version == bracketVersion &&
      caret == bracketCaret &&
      highlights == bracketHighlights &&
      highlightRevision == bracketHighlightsVersion) {
      return;
    }
    bracketVersion = version;
    bracketCaret = caret;
    bracketHighlights = highlights;
    bracketHighlightsVersion = highlightRevision;
    bracketStart = -1L;
    bracketEnd = -1L;
    final long textEnd = lines.getTextLength();
    // A bracket counts only when it is styled as code; otherwise bracketAt yields '\0', which
    // isOpen and isClose both reject.
    final char before = caret > 0L ? bracketAt(caret - 1L) : '\0';
    final char after = caret < textEnd ? bracketAt(caret) : '\0';
    // Priority: a closer just before the caret, then an opener just after it, then an opener just
    // before it, then a closer just after it. With the caret in "(a)|(b)", the ')' before it wins
    // and the '(' after it is ignored.
    if (isClose(before)) {
      scanBracket(caret - 1L, before, false);
    } else if (isOpen(after)) {
      scanBracket(caret, after, true);
    } else if (isOpen(before)) {
      scanBracket(caret - 1L, before, true);
    } else if (isClose(after)) {
      scanBracket(caret, after, false);
    }
  }

  private char bracketAt(long offset) {
    final char ch = charAt(offset);
    if (!isOpen(ch) && !isClose(ch)) {
      return '\0';
    }
    probeStyles.collect(offset, offset + 1L);
    return probeStyles.roleAt(offset).isEnabled() ? ch : '\0';
  }

  // Looks for the partner of the bracket at from, within a bounded distance and styling cost.
  private void scanBracket(long from, char bracket, boolean forward) {
    final long textEnd = lines.getTextLength();
    final long bound = forward
      ? Math.min(textEnd, from + 1L + 1048576L)
      : Math.max(0L, from - 1048576L);
    final boolean reachesEdge = forward ? bound == textEnd : bound == 0L;
    int depth = 0;
    final var text = document.getTextSnapshot();
    final long lag = highlightLag();
    long cost = 0L;
    long chunkStart;
    long chunkEnd;
    // Going forward, the cursor starts one past from and climbs to chunkEnd. Going backward, it
    // starts at from and drops to chunkStart, because each chunk read is [cursor - 4096, cursor),
    // which leaves from itself out.
    for (long cursor = forward ? from + 1L : from; forward ? cursor < bound : cursor > bound;
      cursor = forward ? chunkEnd : chunkStart) {
      chunkStart = forward ? cursor : Math.max(bound, cursor - 4096L);
      chunkEnd = forward ? Math.min(bound, cursor + 4096L) : cursor;
      // A chunk edge inside a surrogate pair takes in the whole pair, as a read may split no pair.
      chunkStart -= text.contains(chunkStart) ? 0L : 1L;
      chunkEnd += text.contains(chunkEnd) ? 0L : 1L;
      final int length = (int) (chunkEnd - chunkStart);
      text.write(chunkStart, length, charBuffer);
      final char[] chars = charBuffer.chars();
      final int offset = charBuffer.offset();
      probeStyles.collect(chunkStart, chunkEnd);
      // The cost grows with how many edits the highlights lag behind. With current highlights the
      // lag is 0, so only the distance bound applies.
      cost += probeStyles.size() * lag;
      if (cost > 1048576L) {
        return;
      }
      for (var step = 0; step < length; step++) {
        final int index = forward ? step : length - 1 - step;
        final char ch = chars[offset + index];
        final boolean nests = forward ? isOpen(ch) : isClose(ch);
        final boolean closes = forward ? isClose(ch) : isOpen(ch);
        if (nests || closes) {
          final long position = chunkStart + index;
          // Brackets that fail the style test neither nest nor close. bracketAt applies the same
          // test to the starting bracket.
          if (probeStyles.roleContaining(position).isEnabled()) {
            if (nests) {
              depth = pushBracket(depth, ch);
            } else {
              // With nothing nested, the closer must match the starting bracket itself; otherwise
              // it must match the top of the stack. Example: forward from '(' over "[])", the '['
              // is pushed, ']' pops it, and ')' at depth 0 becomes bracketEnd. A mismatch such as
              // "(]" reports bracketStart only.
              if (!bracketsMatch(depth > 0 ? bracketStack[depth - 1] : bracket, ch, forward)) {
                this.bracketStart = from;
                return;
              }
              if (depth == 0) {
                this.bracketStart = from;
                bracketEnd = position;
                return;
              }
              depth--;
            }
          }
        }
      }
    }
    // Reaching the text edge without a partner still marks the starting bracket. Stopping at the
    // distance bound marks nothing.
    if (reachesEdge) {
      this.bracketStart = from;
    }
  }

  /**
   * Number of edits since the highlights were set. It is 0 without highlights, and zero lag makes
   * styling cost nothing in scanBracket.
   */
  private long highlightLag() {
    if (highlightRevision >= 0L &&
      highlights != HighlightSource.NONE) {
      return version - highlightRevision;
    }
    return 0L;
  }

  private int pushBracket(int depth, char bracket) {
    // The stack starts at 64 entries and doubles when full.
    if (depth == bracketStack.length) {
      bracketStack = Arrays.copyOf(bracketStack, depth * 2);
    }
    bracketStack[depth] = bracket;
    return depth + 1;
  }

  private static boolean bracketsMatch(
    char expected,
    char found,
    boolean forward) {
    // Forward, expected is an opener and found must be the closer of the same kind; backward, the
    // reverse. A char in neither set never matches.
    final int expectedIndex = forward ?
      OPEN_BRACKETS.indexOf(expected) :
      CLOSE_BRACKETS.indexOf(expected);
    final int foundIndex = forward ?
      CLOSE_BRACKETS.indexOf(found) :
      OPEN_BRACKETS.indexOf(found);
    return expectedIndex >= 0 && expectedIndex == foundIndex;
  }

  private static boolean isOpen(char ch) {
    return ch != '\0' && OPEN_BRACKETS.indexOf(ch) >= 0;
  }

  private static boolean isClose(char ch) {
    return ch != '\0' && CLOSE_BRACKETS.indexOf(ch) >= 0;
  }

  /**
   * Takes every underline that overlaps the row, including an empty one anywhere from the row
   * start to the row end. Each is at least 1 px wide. An empty one, or one starting at the row
   * end, is one space wide: an empty range at the end of "abc" marks a space-wide box after "c".
   */
  private PreparedUnderlines layoutUnderlines(
    CodeRow textRow,
    SpanLayout rowLayout) {
    final int count = underlines.getCount();
    if (count == 0) {
      return NO_UNDERLINES;
    }
    final long rowStart = textRow.start();
    final long rowEnd = textRow.end();
    PreparedUnderlines result = NO_UNDERLINES;
    for (var index = 0; index < count; index++) {
      final long start = underlines.getStart(index);
      final long end = underlines.getEnd(index);
      if (start <= rowEnd && (end > start ? end - 1L : start) >= rowStart) {
        final long visibleStart = Math.max(start, rowStart);
        if (textRow.contains(visibleStart)) {
          final float startX = rowLayout.getX(textRow.columnOf(visibleStart));
          float endX = startX + spaceWidth;
          if (end > start && visibleStart < rowEnd) {
            endX = rowLayout.getX(textRow.columnOf(Math.min(end, rowEnd)));
          }
          final int left = Math.round(startX);
          final int right = Math.max(left + 1, Math.round(endX));
          final NameKey severity = underlines.getUnderline(index);
          final long key = underlines.getMarker(index);
          // NO_UNDERLINES is shared, so a row gets its own PreparedUnderlines before the first add.
          if (result == NO_UNDERLINES) {
            result = new PreparedUnderlines();
          }
          result.append(left, right, severity, key);
        }
      }
    }
    return result;
  }

  /**
   * Returns the first previous layout that matches the characters and runs; old and new rows then
   * share that layout object.
   */
  private static SpanLayout reuseLayout(
    PreparedRun[] rows,
    CodeRow textRow,
    int[] runs) {
    final char[] characters = textRow.chars();
    for (final PreparedRun previous : rows) {
      if (previous.layout.matches(characters, runs)) {
        return previous.layout;
      }
    }
    return null;
  }

  private SpanLayout layout(CodeRow textRow) {
    return layoutWithRuns(textRow, bidiRuns(textRow));
  }

  private SpanLayout layoutWithRuns(
    CodeRow textRow,
    int[] runs) {
    final char[] characters = textRow.chars();
    return SpanLayout.layout(textRenderer, renderContext, characters, tabWidthPx, advanceTable, hitTester, runs);
  }

  /**
   * Empty text, and text that java.text.Bidi says needs no bidi processing, use SpanLayout.NO_RUNS. Otherwise
   * this returns the run ends found by runEnd, leaving out the final one at the text length; the
   * array doubles as needed and is trimmed at the end.
   */
  private int[] bidiRuns(CodeRow textRow) {
    final char[] text = textRow.chars();
    final int textLength = text.length;
    if (textLength == 0 ||
      !Bidi.requiresBidi(text, 0, textLength)) {
      return SpanLayout.NO_RUNS;
    }
    var runs = new int[16];
    var assigned = 0;
    var start = 0;
    while (start < textLength) {
      final int end = runEnd(textRow, start, textLength);
      if (end < textLength) {
        if (assigned == runs.length) {
          runs = Arrays.copyOf(runs, assigned * 2);
        }
        runs[assigned] = end;
        assigned++;
      }
      start = end;
    }
    return Arrays.copyOf(runs, assigned);
  }

  // End of the style run starting at offset; a composition is a run of its own.
  private int runEnd(
    CodeRow textRow,
    int offset,
    int length) {
    final int compositionStart = textRow.compositionStart();
    final int compositionEnd = textRow.compositionEnd();
    if (compositionStart >= 0 && offset >= compositionStart && offset < compositionEnd) {
      return Math.min(length, compositionEnd);
    }
    final long position = textRow.offsetOf(offset);
    final int styleEnd =
      textRow.columnOf(Math.min(rowStyles.nextBoundary(position), textRow.end()));
    final int limit = compositionStart > offset ?
      Math.min(length, compositionStart) :
      length;
    // Always advances at least one column. A style end is capped at the row end and converted to a
    // column, and a run stops where a composition starts.
    return Math.max(offset + 1, Math.min(limit, styleEnd));
  }

  /**
   * Characters for which rowLayout.substituteAt(index) gives text are drawn as substitutes at each span pair
   * from rowLayout.getRangeXs. Composed characters use style HighlightRole.NONE instead of the row styles. Plain runs are
   * split further wherever runEnd finds a style change.
   */
  private PreparedRun buildRow(
    CodeRow textRow,
    SpanLayout rowLayout,
    int top,
    int baseline,
    int caretX,
    int selectionLeft,
    int selectionRight,
    boolean caretRow,
    PreparedUnderlines rowUnderlines) {
    final StyleRunList runs = new StyleRunList();
    // NO_SUBSTITUTES is shared, so the row gets its own PreparedNamedCharacters before the first add.
    PreparedNamedCharacters substitutes = NO_SUBSTITUTES;
    final int runCount = rowLayout.getRunCount();
    final int compositionStart = textRow.compositionStart();
    final int compositionEnd = textRow.compositionEnd();
    if (rowLayout.hasSubstitutes()) {
      substitutes = new PreparedNamedCharacters();
      for (var index = 0; index < rowLayout.getLength(); index++) {
        final ImmutableText text = rowLayout.substituteAt(index);
        if (text != null) {
          final float[] spans = rowLayout.getRangeXs(index, index + 1);
          final boolean composed = compositionStart >= 0 && index >= compositionStart &&
            index < compositionEnd;
          final long position = textRow.offsetOf(index);
          final HighlightRole style = composed ?
            HighlightRole.NONE :
            rowStyles.roleAt(position);
          for (var pair = 0; pair < spans.length; pair += 2) {
            substitutes.append(Math.round(spans[pair]), Math.round(spans[pair + 1]), text, style);
          }
        }
      }
    }
    for (var run = 0; run < runCount; run++) {
      if (!rowLayout.isBlankRun(run)) {
        final int runStart = rowLayout.getRunStart(run);
        final ImmutableText text = rowLayout.getRunSubstitute(run);
        if (text != null) {
          final boolean composed = compositionStart >= 0 && runStart >= compositionStart &&
            runStart < compositionEnd;
          final long position = textRow.offsetOf(runStart);
          final HighlightRole style = composed ?
            HighlightRole.NONE :
            rowStyles.roleAt(position);
          final float startX = rowLayout.getX(runStart);
          final float endX = rowLayout.getX(runStart + 1);
          final int left = Math.round(startX);
          final int right = Math.round(endX);
          if (substitutes == NO_SUBSTITUTES) {
            substitutes = new PreparedNamedCharacters();
          }
          substitutes.append(left, right, text, style);
        } else {
          final int runEnd = runStart + rowLayout.getRunLength(run);
          int next;
          for (int index = runStart; index < runEnd; index = next) {
            final boolean composed = compositionStart >= 0 && index >= compositionStart &&
              index < compositionEnd;
            HighlightRole style =
              HighlightRole.NONE;
            if (!composed) {
              final long position = textRow.offsetOf(index);
              style = rowStyles.roleAt(position);
            }
            next = runEnd(textRow, index, runEnd);
            runs.append(index, next - index,
              Math.round(rowLayout.hasSubstitutes() ? rowLayout.getRunX(run) : rowLayout.getX(index)), style);
          }
        }
      }
    }
    final TextComposition composition = textRow.composition();
    final int line = textRow.isFiller() ? -1 : textRow.firstLine();
    return new PreparedRun(line, rowLayout, top, baseline, runs, selectionLeft, selectionRight, caretX,
      compositionStart, compositionEnd, composition, caretRow, rowUnderlines, substitutes);
  }

  /**
   * Without a rowMap, lines covered by a composition collapse into one row: 10 lines with a
   * composition from line 3 to line 5 give 8 rows.
   */
  private long rowCount() {
    if (rowMap != null) {
      return rowMap.rowCount();
    }
    final int lineCount = lines.getLineCount();
    if (document.composition.isEmpty()) {
      return lineCount;
    }
    final int compositionStartLine = lines.lineOf(document.savedAnchor);
    return lineCount - (lines.lineOf(document.savedCaret) - compositionStartLine);
  }

  /**
   * Rows before the composition map to lines one to one, and rows after it shift by the lines it
   * spans; its own row comes from composedRow. Rows that rowMap marks as fillers are empty rows
   * at the line start, spanning line to line - 1.
   */
  private CodeRow rowAt(long row) {
    if (rowMap != null) {
      final long line = rowMap.lineAt(row);
      final int lineIndex = Math.toIntExact(line);
      if (rowMap.isFiller(row)) {
        final long start = offsetOfLine(line);
        final char[] empty = new char[0];
        final TextComposition composition =
          TextComposition.empty();
        return new CodeRow(lineIndex, lineIndex - 1, start, start, empty, -1, -1, -1L, -1L, composition);
      }
      return lineRow(lineIndex);
    }
    int compositionStartLine = Integer.MAX_VALUE;
    int compositionEndLine = Integer.MAX_VALUE;
    if (!document.composition.isEmpty()) {
      compositionStartLine = lines.lineOf(document.savedAnchor);
      compositionEndLine = lines.lineOf(document.savedCaret);
    }
    final int index = Math.toIntExact(row);
    if (index < compositionStartLine) {
      return lineRow(index);
    }
    if (index > compositionStartLine) {
      return lineRow(index + (compositionEndLine - compositionStartLine));
    }
    return composedRow(compositionStartLine, compositionEndLine);
  }

  /**
   * textSource2 is a shared buffer, reset for each row; rowChars copies out of it, so each CodeRow holds its own
   * array.
   */
  private CodeRow lineRow(
    int line) {
    final long start = lines.getLineStart(line);
    final long end = lines.getLineEnd(line);
    textSource.begin();
    appendText(start, end);
    final char[] characters = rowChars();
    final TextComposition composition =
      TextComposition.empty();
    return new CodeRow(line, line,
      start, end, characters, -1,
      -1, -1L, -1L, composition);
  }

  // One row for the lines covered by the composition, with the composed text in place.
  private CodeRow composedRow(
    int firstLine,
    int lastLine) {
    final long start = lines.getLineStart(firstLine);
    final long end = lines.getLineEnd(lastLine);
    textSource.begin();
    // The buffer holds the text before the composition start, then the composed text, then the
    // text after the composition end. compositionStart and compositionEnd are column offsets into
    // that buffer.
    appendText(start, document.savedAnchor);
    final int compositionStart = textSource.length();
    final ImmutableText composed = document.composition.text();
    final int length = composed.length();
    for (var index = 0; index < length; index++) {
      final char character = composed.charAt(index);
      textSource.append(character);
    }
    final int compositionEnd = textSource.length();
    appendText(document.savedCaret, end);
    final char[] characters = rowChars();
    return
      new CodeRow(
        firstLine,
        lastLine,
        start,
        end,
        characters,
        compositionStart,
        compositionEnd,
        document.savedAnchor,
        document.savedCaret,
        document.composition);
  }

  /**
   * A row holds at most 65536 chars. Longer text is cut, and the cut moves back to hitTester.clusterStartAt(storedText,
   * limit); a 70000-char line shows about its first 65536 chars. An empty range or a full buffer
   * appends nothing.
   */
  private void appendText(long start, long end) {
    final int room = MAX_ROW_LENGTH - textSource.length();
    if (end <= start || room <= 0) {
      return;
    }
    final long wanted = end - start;
    int count = (int) Math.min(room, wanted);
    final var storedText = document.getTextSnapshot();
    final long limit = start + count;
    if (count < wanted) {
      count = Math.toIntExact(Math.max(0L, hitTester.clusterStartAt(storedText, limit) - start));
    }
    if (count == 0) {
      return;
    }
    storedText.write(start, count, readBuffer);
    final char[] chars = readBuffer.chars();
    final int offset = readBuffer.offset();
    final int length = readBuffer.length();
    textSource.appendChars(chars, offset, length);
  }

  private char[] rowChars() {
    final char[] source = textSource.chars();
    final int start = textSource.offset();
    return Arrays.copyOfRange(source, start, start + textSource.length());
  }

  /**
   * During composition, the caret row is the row that holds the composition start.
   */
  private long caretRow() {
    if (!document.composition.isEmpty()) {
      return lines.lineOf(document.savedAnchor);
    }
    return rowOfOffset(selection.caret);
  }

  /**
   * Lines inside the composition map to its row; later lines shift up by the lines it spans.
   */
  private long rowOfOffset(long offset) {
    final int line = lines.lineOf(offset);
    if (rowMap != null) {
      return rowMap.rowOf(line);
    }
    if (document.composition.isEmpty()) {
      return line;
    }
    final int compositionStartLine = lines.lineOf(document.savedAnchor);
    final int compositionEndLine = lines.lineOf(document.savedCaret);
    if (line <= compositionStartLine) {
      return line;
    }
    if (line <= compositionEndLine) {
      return compositionStartLine;
    }
    return line - (compositionEndLine - compositionStartLine);
  }

  /**
   * Inverse of rowOfOffset. The composition row gives its first line, and rowMap rows marked by
   * fillers give -1.
   */
  private int lineOfRow(long row) {
    if (rowMap != null) {
      if (rowMap.isFiller(row)) {
        return -1;
      }
      return Math.toIntExact(rowMap.lineAt(row));
    }
    final int line = Math.toIntExact(row);
    if (document.composition.isEmpty()) {
      return line;
    }
    final int compositionStartLine = lines.lineOf(document.savedAnchor);
    if (line <= compositionStartLine) {
      return line;
    }
    return line + (lines.lineOf(document.savedCaret) - compositionStartLine);
  }

  /**
   * In the composition row, the caret is the composition caret counted from the composition start.
   */
  private int caretColumn(CodeRow textRow) {
    if (!document.composition.isEmpty() && textRow.compositionStart() >= 0) {
      final int compositionCaret = document.composition.caret();
      return textRow.compositionStart() + compositionCaret;
    }
    return textRow.columnOf(selection.caret);
  }

  /**
   * Without extend, a selection collapses to its edge in the direction of travel instead of moving
   * past it. document.commitSelectionState() runs first while a composition is active.
   */
  @Override
  Outcome measureBlock(boolean forward,
                       boolean extend) {
    if (!document.composition.isEmpty()) {
      document.commitSelectionState();
    }
    final var text = document.getTextSnapshot();
    if (!extend && selection.anchor != selection.caret) {
      final long edge = forward ? getSelectionEnd() : getSelectionStart();
      return measureOffset(forward ? hitTester.clusterEndAt(text, edge) : hitTester.clusterStartAt(text, edge), false, true);
    }
    return measureOffset(horizontalTarget(text, forward), extend, true);
  }

  /**
   * Follows visual order through the row layout, so in mixed-direction text the caret moves across
   * the screen. When the focus is not in the row, or the layout gives the same column, logical
   * order through hitTester.nextCluster and previousCluster applies.
   */
  private long horizontalTarget(RunWriter text,
                                boolean forward) {
    prepareLayout();
    final long focus = selection.caret;
    final CodeRow textRow = lineRow(lines.lineOf(focus));
    if (textRow.contains(focus)) {
      final int[] runs = bidiRuns(textRow);
      SpanLayout rowLayout = reuseLayout(preparedRows, textRow, runs);
      if (rowLayout == null) {
        rowLayout = layoutWithRuns(textRow, runs);
      }
      final int column = textRow.columnOf(focus);
      final int target = forward ? rowLayout.nextBoundary(column) : rowLayout.previousBoundary(column);
      if (target != column) {
        final long position = textRow.offsetOf(target);
        // A target after the focus snaps through clusterEndAt; any other snaps through clusterStartAt.
        return position > focus ? hitTester.clusterEndAt(text, position) : hitTester.clusterStartAt(text, position);
      }
    }
    return forward ? hitTester.nextCluster(text, focus) : hitTester.previousCluster(text, focus);
  }

  @Override
  Outcome measureLine(
    int rowsDown,
    boolean extend) {
    if (!document.composition.isEmpty()) {
      document.commitSelectionState();
    }
    prepareLayout();
    final int line = lines.lineOf(selection.caret);
    final CodeRow textRow = lineRow(line);
    final SpanLayout rowLayout = layout(textRow);
    // cachedWidth holds the x the caret aims for across a run of vertical moves; it is measured only when
    // NaN.
    if (Float.isNaN(cachedWidth)) {
      cachedWidth = rowLayout.getX(textRow.columnOf(selection.caret));
    }
    long targetLine = (long) line + rowsDown;
    if (rowMap != null) {
      final long displayRow = rowMap.rowOf(line) + rowsDown;
      final long targetRow = Math.min(rowMap.rowCount() - 1L, Math.max(0L, displayRow));
      targetLine = rowMap.lineAt(targetRow);
      // The target line is clamped to the text. With a rowMap, moving up onto a row marked by
      // isFiller(row) goes to the line before it.
      if (rowsDown < 0 && rowMap.isFiller(targetRow)) {
        targetLine -= 1L;
      }
    }
    final CodeRow target = lineRow(Math.toIntExact(Math.max(0L, Math.min(lines.getLineCount() - 1L, targetLine))));
    final SpanLayout targetLayout = layout(target);
    // resetColumn is false, so invalidateWidth() does not run for vertical moves.
    return measureOffset(nearestBoundary(target.offsetOf(targetLayout.getOffsetAt(cachedWidth)), targetLayout, target, cachedWidth, rowsDown > 0), extend, false);
  }

  // Snaps a position inside a cluster to the boundary closer to x.
  private long nearestBoundary(long position, SpanLayout rowLayout, CodeRow textRow, float x,
                               boolean preferAfter) {
    final var text = document.getTextSnapshot();
    final TextSpan cluster = hitTester.getWordRange(text, position);
    final long before = cluster.start();
    if (before == position) {
      return position;
    }
    final long after = cluster.end();
    final int beforeColumn = textRow.columnOf(before);
    final int afterColumn = textRow.columnOf(after);
    final float beforeX = rowLayout.getX(beforeColumn);
    final float afterX = rowLayout.getX(afterColumn);
    final float beforeDistance = Math.abs(x - beforeX);
    final float afterDistance = Math.abs(afterX - x);
    // A tie goes after the cluster when preferAfter holds, which vertical moves set when going
    // down.
    if (beforeDistance == afterDistance) {
      return preferAfter ? after : before;
    }
    return beforeDistance < afterDistance ? before : after;
  }

  @Override
  Outcome measureOffset(long position,
                        boolean extend,
                        boolean resetColumn) {
    document.setCaret(position, extend);
    if (resetColumn) {
      invalidateWidth();
    }
    followCaretAndInvalidate();
    return caretOutcome();
  }

  @Override
  Outcome getPendingResult() {
    document.selectAll();
    invalidateWidth();
    followCaretAndInvalidate();
    return caretOutcome();
  }

  // Removes an auto-inserted pair when its opening half is deleted.
  private Outcome deleteBackward() {
    if (readOnly) {
      return Outcome.NONE;
    }
    final long caret = document.getAnchorOffset();
    // Applies only to a collapsed caret outside composition, at a position rememberAutoClosed
    // recorded, with an opener or quote before it and its own closing char after it.
    if (caret == document.getCaretOffset() && caret > 0L && document.composition.isEmpty() && isAutoClosed(caret, false)) {
      final char before = charAt(caret - 1L);
      final char after = charAt(caret);
      if ((isOpen(before) || QUOTES.indexOf(before) >= 0) && closingOf(before) == after) {
        final var text = ImmutableText.empty();
        return document.replace(
          caret - 1L,
          caret + 1L,
          text,
          EditSource.USER,
          TextEditOrigin.TYPED,
          EditMergeRule.BACKWARD_DELETION);
      }
    }
    return document.extendLeftByBoundary();
  }

  @Override
  protected ActionResult onKeyDeleteWordEnd(InputEvent direction) {
    return ActionResult.of(document.extendByDirection(true));
  }

  @Override
  RunWriter getTextContent() {
    return document.getTextSnapshot();
  }

  @Override
  ImmutableText createRange(long start, long end) {
    // The range length must fit in an int, or toIntExact throws.
    final int length = Math.toIntExact(end - start);
    document.getTextSnapshot().write(start, length, readBuffer);
    return ImmutableText.of(readBuffer.chars(), readBuffer.offset(), readBuffer.length());
  }

  Outcome applyEdit(
    long start,
    long end,
    ImmutableText value,
    RunWriter text) {
    lines.replace(start, end, value);
    final long removedLength = end - start;
    final int insertedLength = value.length();
    shiftAutoClosed(start, end, insertedLength);
    editLog.record(start, removedLength, insertedLength);
    return afterEdit(text);
  }

  // Moves remembered auto-closed positions past an edit and drops those inside it.
  private void shiftAutoClosed(long start, long end, long insertedLength) {
    int kept = 0;
    for (var index = 0; index < autoClosedCount; index++) {
      long position = autoClosed[index];
      if (end <= position) {
        position += insertedLength - (end - start);
      } else if (start <= position) {
        continue;
      }
      autoClosed[kept] = position;
      kept++;
    }
    autoClosedCount = kept;
  }

  /**
   * Holds the 16 most recent positions; when it is full, the oldest is dropped.
   */
  private void rememberAutoClosed(long position) {
    if (autoClosedCount == autoClosed.length) {
      System.arraycopy(autoClosed, 1, autoClosed, 0, autoClosed.length - 1);
      autoClosedCount--;
    }
    autoClosed[autoClosedCount] = position;
    autoClosedCount++;
  }

  /**
   * With remove set, a matching position is also forgotten.
   */
  private boolean isAutoClosed(long position, boolean remove) {
    for (var index = 0; index < autoClosedCount; index++) {
      if (autoClosed[index] != position) {
        continue;
      }
      if (remove) {
        final int after = autoClosedCount - index - 1;
        System.arraycopy(autoClosed, index + 1, autoClosed, index, after);
        autoClosedCount--;
      }
      return true;
    }
    return false;
  }

  private Outcome afterEdit(RunWriter text) {
    version += 1L;
    final long floor = retainFloor();
    if (highlightRevision >= 0L && highlightRevision < floor) {
      highlights = HighlightSource.NONE;
      highlightRevision = -1L;
    }
    final long marksVersion = gutter.getMarksPosition();
    if (marksVersion >= 0L && marksVersion < floor) {
      gutter.clearMarks();
    }
    final long annotationsVersion = gutter.getAnnotationsPosition();
    if (annotationsVersion >= 0L && annotationsVersion < floor) {
      gutter.clearAnnotations();
    }
    final long underlinesVersion = underlines.getFocusId();
    if (underlinesVersion >= 0L && underlinesVersion < floor) {
      underlines.clear();
    }
    refreshHighlights();
    publishVersion(text);
    if (diffOwner != null) {
      diffOwner.clearDifference();
    }
    invalidateView();
    tooltipKey = NO_TOOLTIP;
    return resolvePopupRequest();
  }

  /**
   * Drops highlights, marks, annotations and underlines, then recomputes what the edit log keeps
   * and drops the prepared rows.
   */
  final void clearLayers() {
    highlights = HighlightSource.NONE;
    highlightRevision = -1L;
    gutter.clearMarks();
    gutter.clearAnnotations();
    underlines.clear();
    refreshHighlights();
    invalidateView();
  }

  /**
   * Hands editLog.retainFrom the oldest version any layer still refers to, never below retainFloor(). A
   * layer without a version counts as the floor, so the result rises above the floor only when all
   * four layers hold versions. Example: floor 500 with layers at 700, 650, 900 and 800 gives 650.
   */
  final void refreshHighlights() {
    final long floor = retainFloor();
    final long highlightsFrom = highlightRevision >= 0L ? highlightRevision : floor;
    final long marksVersion = gutter.getMarksPosition();
    final long marksFrom = marksVersion >= 0L ? marksVersion : floor;
    final long annotationsVersion = gutter.getAnnotationsPosition();
    final long annotationsFrom = annotationsVersion >= 0L ? annotationsVersion : floor;
    final long underlinesVersion = underlines.getFocusId();
    final long underlinesFrom = underlinesVersion >= 0L ? underlinesVersion : floor;
    final long earliest = Math.max(
      floor,
      Math.min(
        Math.min(highlightsFrom, marksFrom),
        Math.min(annotationsFrom, underlinesFrom)));
    editLog.retainFrom(earliest);
  }

  /**
   * The later of 1024 versions back and editLog.floorWithin(131072). At version 1500 the first term is 476;
   * at version 10 it is -1014.
   */
  private long retainFloor() {
    return Math.max(version - 1024L, editLog.floorWithin(131072L));
  }

  /**
   * Any explicit selection closes the completion popup.
   */
  private Outcome select(long start, long end) {
    document.setSelection(start, end);
    invalidateWidth();
    followCaretAndInvalidate();
    final var closed = dismissCompletion();
    return caretOutcome().then(closed);
  }

  final boolean hasOpenCompletion() {
    final PopupHandle popup = this.completionPopup;
    return popup != null && popup.getState().isOpen();
  }

  Outcome refreshCompletionAfterEdit(
    long start,
    long end) {
    if (!hasOpenCompletion()) {
      return dismissCompletion();
    }
    if (!(start >= completionStart && start <= completionCaret && end >= completionCaret)) {
      return dismissCompletion();
    }
    return completionPlanForEdit();
  }

  /**
   * Rebuilds the completion list for the prefix between completionStart and the caret. Listing
   * needs a collapsed caret, no composition, a prefix of 0 to 1024 chars, and start and caret on
   * one line. Otherwise, or when the source lists nothing, the session ends with completionProvider
   * null.
   */
  final Outcome completionPlanForEdit() {
    final CompletionProvider source = this.completionProvider;
    final long start = this.completionStart;
    final var closed = closeCompletions();
    if (source == null) {
      return closed;
    }
    final long caret = selection.caret;
    final long length = caret - start;
    if (selection.anchor == caret && document.composition.isEmpty() && length >= 0L && length <= MAX_COMPLETION_PREFIX &&
      lines.lineOf(start) == lines.lineOf(caret)) {
      final int prefixLength = Math.toIntExact(length);
      final var text = document.getTextSnapshot();
      textBuffer.begin();
      text.write(start, prefixLength, textBuffer);
      completionCollector.open();
      List labels;
      List details = List.of();
      ImageSource[] kinds = NO_COMPLETION_KINDS;
      long[] ids;
      // A source that throws RuntimeException or LinkageError yields no entries. The collector is
      // reset in finally either way.
      try {
        source.populate(prefixView, completionCollector);
        labels = completionCollector.getLabels();
        details = completionCollector.getDetails();
        kinds = completionCollector.getItems();
        ids = completionCollector.getPositions();
      } catch (final RuntimeException | LinkageError e) {
        labels = List.of();
        ids = NO_COMPLETION_IDS;
      } finally {
        completionCollector.close();
      }
      if (labels.isEmpty()) {
        this.completionProvider = null;
        return closed;
      }
      // The serial given to CompletionItems is the one showCompletions is about to assign.
      return closed.then(showCompletions(CompletionItems.of(completionSerial + 1L, labels, details, kinds), ids));
    }
    this.completionProvider = null;
    return closed;
  }

  /**
   * The popup shows only when getLifecycle().isMounted() holds and the editor is focused; otherwise the session
   * ends. The popup fields are set only when the popup actually opened. Caret and scroll are
   * recorded so onKeyEventBase(InputEvent) can tell whether they moved.
   */
  private Outcome showCompletions(CompletionItems items,
                                  long[] ids) {
    if (getLifecycle().isMounted() && isFocused()) {
      followCaretAndInvalidate();
      prepareLayout();
      final CaretAnchor anchor = completionAnchor();
      final SemanticId host = semanticId();
      // incrementExact throws instead of wrapping, so every popup gets its own identity.
      completionSerial = Math.incrementExact(completionSerial);
      final SemanticId identity =
        host.child("completions." + completionSerial);
      final String label = getLabel();
      final CompletionListener adapter = new CompletionListener(this);
      final VirtualListBuilder builder =
        VirtualList.builder(identity, label, items);
      final int itemCount = items.getLabels().size();
      // At most 10 rows are visible. More entries make measureCompletions add the scrollbar width.
      final int visibleRows = Math.min(MAX_VISIBLE_COMPLETIONS, itemCount);
      builder.visibleRowCount(visibleRows);
      builder.rowKey(0L);
      builder.showBorder(true);
      builder.setActionHandler(adapter);
      final VirtualListSkin presentation =
        VirtualListSkin.createDefault();
      builder.setSkin(new ControlSkinInstance<ListItemModel>(
        VirtualList.FAMILY,
        presentation));
      final VirtualList list = builder.build();
      final int width = measureCompletions(items, itemCount > visibleRows);
      final FixedWidthContainer panel = FixedWidthContainer.unattachedBuilder(list).withWidth(width).build();
      final PopupSurface popupContent = PopupSurface.newBuilder(host.child("completionPopup"), label, panel).build();
      final PopupId context = PopupId.of(host, "completions");
      final CalendarPopupSpec request = new CalendarPopupSpec(context, this, popupContent, this, anchor);
      final PopupHandle popup = host().openPopup(request);
      adapter.popup = popup;
      final var shown = popup.createOpenOutcome();
      if (popup.getState().isOpen()) {
        completionPopup = popup;
        completionList = list;
        this.completionIds = ids;
        completionCaret = selection.caret;
        completionScrollY = scrollY;
        completionScrollX = scrollX;
      } else {
        completionProvider = null;
      }
      return shown.then(Outcome.REPAINT);
    }
    completionProvider = null;
    return Outcome.NONE;
  }

  // Where the completion popup attaches: the prefix start, clamped into the viewport.
  private CaretAnchor completionAnchor() {
    final long row = rowOfOffset(completionStart);
    final CodeRow textRow = rowAt(row);
    final SpanLayout rowLayout = layout(textRow);
    final int left = textLeft();
    final int x = caretX(rowLayout, textRow.columnOf(completionStart), left);
    final Rect viewport = textBounds;
    final int viewportLeft = viewport.x();
    final int viewportTop = viewport.y();
    final int viewportWidth = viewport.width();
    final int viewportHeight = viewport.height();
    final int viewportRight = viewportLeft + Math.max(0, viewportWidth - 1);
    final int viewportBottom = viewportTop + Math.max(0, viewportHeight - 1);
    final int clampedX = Math.clamp(x, viewportLeft, viewportRight);
    final int top = rowTop(row);
    // Computed as long, so top + rowHeight cannot overflow before clamping.
    final long bottom = (long) top + rowHeight;
    final int clampedTop = Math.clamp(top, viewportTop, viewportBottom);
    final int clampedBottom = Math.clamp(bottom, viewportTop, viewportBottom);
    return new CaretAnchor(clampedX, clampedTop, clampedBottom);
  }

  private Outcome closeCompletions() {
    final PopupHandle popup = this.completionPopup;
    this.completionPopup = null;
    completionList = null;
    completionIds = NO_COMPLETION_IDS;
    if (popup != null && popup.getState().isOpen()) {
      return popup.closePopup().then(Outcome.REPAINT);
    }
    return Outcome.NONE;
  }

  /**
   * Also resets the remembered width, so the next session starts from the theme minimum.
   */
  final Outcome dismissCompletion() {
    completionProvider = null;
    completionWidth = 0;
    return closeCompletions();
  }

  // Widest entry so far, never narrower than the previous popup of the same session.
  private int measureCompletions(
    CompletionItems items,
    boolean scrollbar) {
    final Theme theme = getThemeMetrics().theme();
    final Font2 font =
      theme.get(ThemeTokens.bodyFont);
    final TextMeasurer2 metrics = host().textMeasurer();
    final Integer minimumWidth =
      theme.get(ThemeTokens.virtualListPreferredWidth);
    final int viewportWidth = textBounds.width();
    final int maximum = Math.max(minimumWidth.intValue(), viewportWidth);
    final int scrollbarWidth = scrollbar ?
      theme.get(ThemeTokens.scrollRailThickness).intValue() :
      0;
    final int iconWidth = items.getIconWidth();
    final List labels = items.getLabels();
    final List details = items.getDetails();
    // Width stays between the theme minimum and the larger of that minimum and the viewport width.
    // Measuring stops once the maximum is reached.
    int width = Math.min(Math.max(minimumWidth.intValue(), completionWidth), maximum);
    final int count = labels.size();
    for (var index = 0; index < count && width < maximum; index++) {
      final String label = (String) labels.get(index);
      final String detail = (String) details.get(index);
      width = Math.max(width,
        (int) Math.min((long) VirtualListSkin.measureWidth(theme, iconWidth,
          textWidth(metrics, font, label), textWidth(metrics, font, detail)) + scrollbarWidth, maximum));
    }
    completionWidth = width;
    return width;
  }

  private static int textWidth(
    TextMeasurer2 metrics,
    Font2 font,
    String text) {
    final char[] characters = text.toCharArray();
    return
      metrics.measureWidth(
        font,
        characters,
        0,
        characters.length);
  }

  /**
   * Needs completionList set, which completionKeys ensures through hasOpenCompletion(); showCompletions and
   * closeCompletions set and clear popup and list together. Returns -1 when nothing is selected.
   */
  private int selectedCompletion() {
    final VirtualList list = this.completionList;
    if (!list.hasSelection()) {
      return -1;
    }
    return Math.toIntExact(list.getSelectedKey());
  }

  private ActionResult moveCompletion(NavigationKey relation) {
    return ActionResult.of(completionList.navigate(relation).outcome());
  }

  /**
   * Completion keys act only with the popup open and none of direction.isShiftDown(), hasPrimaryModifier() or hasSecondaryModifier() set.
   */
  private boolean completionKeys(InputEvent direction) {
    return hasOpenCompletion() &&
      !direction.isShiftDown() &&
      !direction.hasPrimaryModifier() &&
      !direction.hasSecondaryModifier();
  }

  /**
   * An unhandled ActionResult.none() lets the caller PointerEvent on with the key's own action.
   */
  private ActionResult acceptCompletion(InputEvent direction, boolean viaTab) {
    if (!completionKeys(direction)) {
      return ActionResult.none();
    }
    final int selected = selectedCompletion();
    if (selected < 0) {
      return ActionResult.none();
    }
    return ActionResult.of(applyCompletion(selected, viaTab));
  }

  /**
   * Source, ids and start are read before dismissCompletion() clears them. The handler gets the entry id, the
   * prefix start, the caret, the version and whether Tab chose it; the text itself is not changed
   * here.
   */
  Outcome applyCompletion(int index, boolean viaTab) {
    final CompletionProvider source = this.completionProvider;
    final long[] ids = this.completionIds;
    final long start = this.completionStart;
    final long caret = selection.caret;
    final var closed = dismissCompletion();
    if (source != null && index >= 0 && index < ids.length) {
      document.commitHistory();
      final long id = ids[index];
      final CompletionChoice intent = new CompletionChoice(source, id, start, caret, version, viaTab);
      postDelivery("completion", id, new CompletionChoiceDelivery(completionHandler, intent));
      return closed;
    }
    return closed;
  }

  /**
   * Posts an edit record carrying both versions to the current editCallback, with purpose
   * "textEdit:" plus origin.key().
   */
  final void postEdit(
    long start,
    long end,
    int insertedLength,
    TextEditOrigin origin,
    long previousVersion,
    long nextVersion) {
    final TextEditEvent edit =
      new TextEditEvent(start,
        end,
        insertedLength,
        origin,
        previousVersion,
        nextVersion);
    final Callback handler = this.editCallback;
    final EditNotification work = new EditNotification(handler, edit);
    final String identity = semanticId().value();
    final String purpose = "textEdit:" + origin.key();
    host().scheduleEdit(identity, purpose, insertedLength, work);
  }

  private ImmutableText readReplacement(
    TextSource replacement) {
    final TextSource text =
      Objects.requireNonNull(replacement, "replacement");
    // The text is written through a NewlineNormalizer sized by maxLength.
    final NewlineNormalizer output = new NewlineNormalizer(this.maxLength);
    text.writeTo(output);
    return output.snapshot();
  }

  /**
   * Twice maxLength, saturating. DEFAULT_LENGTH doubled exceeds Integer.MAX_VALUE, so the default
   * editor gets Integer.MAX_VALUE.
   */
  final int maxInputLength() {
    final long doubled = maxLength * 2L;
    if (doubled > 2147483647L) {
      return Integer.MAX_VALUE;
    }
    return Math.toIntExact(doubled);
  }

  private ImmutableText checkedReplacement(
    ImmutableText replacement) {
    return normalizeLineBreaks(replacement, false);
  }

  // Counts CRLF as one character; rewrites through NewlineNormalizer only when a carriage return occurs.
  private ImmutableText normalizeLineBreaks(
    ImmutableText replacement,
    boolean nullWhenTooLong) {
    final ImmutableText text =
      Objects.requireNonNull(replacement, "replacement");
    final int sourceLength = text.length();
    boolean hasCarriageReturn = false;
    long normalizedLength = 0L;
    // Example: "a\r\nb\rc" counts 5, namely a, CRLF, b, CR and c.
    for (int index = 0; index < sourceLength; index++) {
      if (text.charAt(index) == '\r') {
        hasCarriageReturn = true;
        final int next = index + 1;
        if (next < sourceLength && text.charAt(next) == '\n') {
          index++;
        }
      }
      normalizedLength += 1L;
    }
    // Too long either throws or, with nullWhenTooLong, yields null.
    if (normalizedLength > maxLength) {
      if (nullWhenTooLong) {
        return null;
      }
      throw new IllegalArgumentException(
        "replacement exceeds the maximum length");
    }
    // Text without a carriage return comes back as the same object.
    if (!hasCarriageReturn) {
      return text;
    }
    final NewlineNormalizer output = new NewlineNormalizer(maxLength);
    for (int index = 0; index < sourceLength; index++) {
      output.append(text.charAt(index));
    }
    return output.snapshot();
  }

  /**
   * Rejects any carriage return in the stored text, reading chunks of at most 65536 chars.
   */
  private RunWriter checkInitialText() {
    final RunWriter text = document.getTextSnapshot();
    final long length = text.size();
    int count;
    for (long offset = 0L; offset < length; offset += count) {
      final long remaining = length - offset;
      count = (int) Math.min(65536L, remaining);
      if (count < remaining && !text.contains(offset + count)) {
        count--;
      }
      text.write(offset, count, readBuffer);
      final char[] chars = readBuffer.chars();
      final int start = readBuffer.offset();
      for (int index = 0; index < count; index++) {
        if (chars[start + index] == '\r') {
          throw new IllegalArgumentException(
            "initial text must break its lines with line feeds alone");
        }
      }
    }
    return text;
  }

  /**
   * Public line indexes run from 0 to the line count minus one.
   */
  private int checkLine(long line) {
    final int lineCount = lines.getLineCount();
    if (line >= 0L && line < lineCount) {
      return Math.toIntExact(line);
    }
    throw new IndexOutOfBoundsException("line: " + line);
  }

  private void publishVersion(RunWriter text) {
    // currentVersion is volatile, so a thread reading getVersion() or getText() sees the new CodeTextVersion with everything
    // set before it was published.
    currentVersion = new CodeTextVersion(versionOwner, version, text);
  }

  private long wordOffsetAt(int x, int y) {
    final CodeRow textRow = rowAt(rowAtPoint(y));
    final SpanLayout rowLayout = layout(textRow);
    final float localX = x - textLeft();
    final int column = WordBoundaryFinder.probeIndex(rowLayout, rowLayout.getOffsetAt(localX), localX);
    final int count = rowLayout.getLength();
    // A column at or past the row end falls back to the last column of a non-empty row.
    return textRow.offsetOf(column >= count && count > 0 ? count - 1 : column);
  }

  private long rowAtPoint(int y) {
    final long offsetY = (long) y - textTop + scrollY;
    // Points above the content give row 0; points below it give the last row.
    final long row = offsetY < 0L ? 0L : offsetY / rowHeight;
    return Math.min(rowCount() - 1L, row);
  }

  private long offsetAt(int x, int y) {
    final CodeRow textRow = rowAt(rowAtPoint(y));
    final SpanLayout rowLayout = layout(textRow);
    final float localX = x - textLeft();
    return nearestBoundary(textRow.offsetOf(rowLayout.getOffsetAt(localX)), rowLayout, textRow, localX, false);
  }

  /**
   * Scrolls the least needed to bring the caret row fully into view, then the caret column, and
   * clears followCaret.
   */
  private void revealCaret() {
    final long row = caretRow();
    final long top = row * rowHeight;
    final long bottom = top + rowHeight;
    if (top < scrollY) {
      setScrollY(clampOffset(top));
    } else if (bottom > (long) scrollY + viewportHeight) {
      setScrollY(clampOffset(bottom - viewportHeight));
    }
    revealColumn(row);
    followCaret = false;
    invalidateView();
  }

  private void revealColumn(long row) {
    final CodeRow textRow = rowAt(row);
    final SpanLayout rowLayout = layout(textRow);
    final float rowWidth = rowLayout.getWidth();
    widestRow = Math.max(widestRow, rowWidth);
    // Content width grows when this row is wider than any seen so far. The caret takes 2 px.
    final int contentWidth = toClampedInt((long) Math.ceil(widestRow) + 2L);
    if (contentWidth > this.contentWidth) {
      this.contentWidth = contentWidth;
      maxScrollX = Math.max(0, this.contentWidth - viewportWidth);
    }
    final long caretLeft = (long) Math.floor(rowLayout.getX(caretColumn(textRow)));
    final long caretRight = caretLeft + 2L;
    if (caretLeft < scrollX) {
      scrollX = clampScrollX(caretLeft);
    } else if (caretRight > (long) scrollX + viewportWidth) {
      scrollX = clampScrollX(caretRight - viewportWidth);
    }
  }

  private int clampScrollX(long x) {
    // The result lies between 0 and maxScrollX.
    final long positive = Math.max(0L, x);
    return Math.toIntExact(Math.min(maxScrollX, positive));
  }

  @Override
  Outcome moveByWord(long x) {
    final int clamped = clampScrollX(x);
    followCaret = false;
    if (clamped == scrollX) {
      return Outcome.NONE;
    }
    scrollX = clamped;
    // The cached input state is dropped because its x positions depend on the horizontal offset.
    inputGeneration = 0L;
    inputState = null;
    return
      Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  }

  private int columnStep() {
    return getThemeMetrics().theme().get(ThemeTokens.scrollBarLineDistance).intValue();
  }

  @Override
  Outcome moveCaret(long position,
                    boolean stopFollowingCaret) {
    final int clamped = clampOffset(position);
    if (stopFollowingCaret) {
      followCaret = false;
    }
    if (clamped == scrollY) {
      return Outcome.NONE;
    }
    setScrollY(clamped);
    invalidateView();
    return
      Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  }

  /**
   * Marks the rows for rebuild and drops the cached input state; followCaretAndInvalidate() also sets followCaret.
   */
  final void invalidateView() {
    presentationReady = false;
    inputGeneration = 0L;
    inputState = null;
  }

  final void followCaretAndInvalidate() {
    followCaret = true;
    invalidateView();
  }

  static Outcome caretOutcome() {
    return
      Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  }

  private static float spaceAdvance(
    TextMeasurer2 metrics,
    Font2 font) {
    return metrics.measureLine(font, new char[]{' '}, 0, 1).getWidth();
  }

  private static float digitAdvance(
    TextMeasurer2 metrics,
    Font2 font) {
    return metrics.measureLine(font, new char[]{'0'}, 0, 1).getWidth();
  }
}
