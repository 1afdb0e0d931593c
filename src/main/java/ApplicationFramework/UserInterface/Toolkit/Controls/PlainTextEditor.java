package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletionStage;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.FieldSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityChild;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RedoAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollToCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SelectCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetTextCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.UndoAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

public final class PlainTextEditor extends TextFieldBase implements TimedTransitionControl, SpanSource, ControlHost {
  public static final int MAX_EXTRA_CHARACTERS = 4096;
  public static final SkinFamily<TextViewDelegate> plainTextEditorType =
      new SkinFamily<>("plainTextEditor", PlainTextEditor.class, TextViewDelegate.class, TextViewDelegate::new);
  static final Callback defaultEditHandler = new NoOpTextListener();
  static final LayoutStrategy defaultEnterBehavior = new DefaultLayoutStrategy();
  private static final ImmutableText newline = ImmutableText.of("\n");
  static final Outcome noChangeResult = Outcome.ofInvalidations(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  private static final TextRunWriter[] emptyLines = new TextRunWriter[0];
  private static final Set<SemanticRole> supportedActions = Set.of(
      SemanticRole.TEXT_FIELD, SemanticRole.TEXT_AREA, SemanticRole.LABEL,
      SemanticRole.STATIC_TEXT, SemanticRole.DOCUMENT, SemanticRole.TEXT_RANGE);

  private static final TextLimits defaultLimits = new TextLimits(
      Integer.MAX_VALUE - MAX_EXTRA_CHARACTERS, 8, MAX_EXTRA_CHARACTERS);
  private static final List<EditCommand> defaultFeatures = List.of(
      EditCommand.CUT, EditCommand.COPY, EditCommand.PASTE, EditCommand.SELECT_ALL);
  final TextDocument document;
  private final ControlCommandBinding observer;

  final TextContent placeholder = new TextContent();
  private final TransitionController decorations = new TransitionController(this, this);
  final TextLimits limits;
  private final TextBuilder scratchBuffer;
  private final LayoutStrategy enterBehavior;
  private final RailPolicy railPolicy;
  Callback editHandler;
  /** Whether the user may not edit the text; the builder sets it. */
  boolean readOnly;
  volatile CachedTextReader snapshot;
  private boolean railVisible;
  private RunWriter preparedText;
  private TextComposition preparedComposition;
  private long preparedSelectionStart = -1;
  private long preparedSelectionEnd = -1;
  private int preparedFirstOffset = -1;
  private int preparedLastOffset = -1;
  private TextRunWriter[] lines = emptyLines;
  long cachedOffset;
  /** Line metrics and text origin of the current layout, in pixels. */
  private int lineHeight;
  private int baseline;
  private int textLeft;
  private int textTop;
  /** The theme the lines were laid out with. */
  private ThemeContext preparedTheme;
  /** The x a run of vertical caret moves keeps; NaN until the run's first move. */
  private float preferredX = Float.NaN;
  private boolean isSelectingDrag;
  CompositionState cachedInputState;

  public PlainTextEditor(SemanticId semanticId, String name, RunWriterFactory storage) {
    this(semanticId, name, storage, defaultLimits, Alignment.START, null,
        defaultEditHandler, defaultEnterBehavior, RailPolicy.AUTO);
    pendingUpdate = true;
  }

  public static PlainTextEditorBuilder builder(SemanticId semanticId, String name, RunWriterFactory storage) {
    var builder = new PlainTextEditorBuilder(semanticId, name, storage, defaultLimits);
    builder.readOnly = false;
    return builder;
  }

  PlainTextEditor(SemanticId semanticId, String name, RunWriterFactory storage,
                  TextLimits limits, Alignment alignment, ControlSkinInstance<TextViewDelegate> skin,
                  Callback editHandler, LayoutStrategy enterBehavior, RailPolicy railPolicy) {
    super(semanticId, name, alignment, skin, createScratchBuffer(limits));
    registerSkinFamily(plainTextEditorType);
    storage = Objects.requireNonNull(storage, "storage");
    this.limits = Objects.requireNonNull(limits, "limits");
    document = new TextDocument(this, storage);
    this.editHandler = Objects.requireNonNull(editHandler, "editHandler");
    this.enterBehavior = Objects.requireNonNull(enterBehavior, "enterBehavior");
    this.railPolicy = Objects.requireNonNull(railPolicy, "railPolicy");
    railVisible = railPolicy.isRailVisible(false);
    var maxEstimated = limits.maxCharacters();
    scratchBuffer = new TextBuilder(0, maxEstimated);
    setTextSnapshot(loadInitialText());
    final ClipboardState clipboard = document.clipboardState();
    observer = new ControlCommandBinding(this, clipboard, defaultFeatures);
  }

  private static TextBuilder createScratchBuffer(TextLimits limits) {
    if (limits == null) {
      return null;
    }
    return new TextBuilder(0, limits.maxCharacters() + MAX_EXTRA_CHARACTERS);
  }

  public static PlainTextEditorBuilder builder(SemanticId semanticId, String name, RunWriterFactory storage, TextLimits limits) {
    return new PlainTextEditorBuilder(semanticId, name, storage, limits);
  }

  @Override
  protected SkinFamily<?> getSkinFamily() {
    return plainTextEditorType;
  }

  public TextLimits getLimits() {
    return limits;
  }

  public RailPolicy getRailPolicy() {
    return railPolicy;
  }

  boolean isRailVisible() {
    assertHostAccess();
    return railVisible;
  }

  public String getText() {
    return snapshot.read();
  }

  public RunWriter getDocumentText() {
    assertHostAccess();
    return document.text();
  }

  public long getTextLength() {
    return document.textLength();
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

  public boolean isComposing() {
    assertHostAccess();
    return !document.composition.isEmpty();
  }

  public UiFuture<Long> select(long start, long end) {
    var pending = new SelectionRequest(this, start, end);
    return scheduleWrite(semanticId() + ".selection", pending);
  }

  public CompletionStage<Boolean> selectAsync(long start, long end) {
    var cachedSelectionReader = this.snapshot;
    var pending = new SelectionRequest(this, start, end, cachedSelectionReader);
    return scheduleWrite(semanticId() + ".selection", pending).getStage().thenApply(pending);
  }

  public UiFuture<Long> replaceRange(long start, long end, TextSource source) {
    return replaceRangeWith(start, end, materializeText(source));
  }

  public UiFuture<Long> replaceRange(long start, long end, CharSequence p) {
    return replaceRangeWith(start, end, sanitizeText(ImmutableText.ofLimited(p, maxInputLength())));
  }

  public UiFuture<Long> replaceRange(long start, long end, ImmutableText p) {
    return replaceRangeWith(start, end, sanitizeText(p));
  }

  private UiFuture<Long> replaceRangeWith(long start, long end, ImmutableText p) {
    var pending = ReplaceEdit.of(document, start, end, p);
    return scheduleWrite(semanticId() + ".text", pending);
  }

  public UiFuture<Long> setText(TextSource source) {
    ImmutableText content = materializeText(source);
    var request = new PendingLookup(this, content);
    return scheduleWrite(semanticId() + ".text", request);
  }

  public CompletionStage<Boolean> setTextAsync(TextSource source) {
    var cachedLoadedTextReader = this.snapshot;
    ImmutableText content = materializeText(source);
    var pending = new PendingLookup(this, content, cachedLoadedTextReader);
    return scheduleWrite(semanticId() + ".loadedText", pending).getStage().thenApply(pending);
  }

  public void setTextInBatch(UiBatch batch, TextSource source) {
    var targetBatch = Objects.requireNonNull(batch, "batch");
    ImmutableText content = materializeText(source);
    var pending = new PendingLookup(this, content);
    writeInBatch(targetBatch, semanticId() + ".text", pending);
  }

  public UiFuture<Long> setTextContent(CharSequence p) {
    return setText(TextSource.of(p));
  }

  public void setTextContentInBatch(UiBatch batch, CharSequence p) {
    setTextInBatch(batch, TextSource.of(p));
  }

  public UiFuture<Long> applyEdits(List<TextEdit> list) {
    var newEdits = convertEdits(list);
    var pending = ReplaceEdit.of(document, newEdits);
    return scheduleWrite(semanticId() + ".edits", pending);
  }

  public void applyEditsInBatch(UiBatch batch, List<TextEdit> list) {
    var targetBatch = Objects.requireNonNull(batch, "batch");
    var newEdits = convertEdits(list);
    var pending = ReplaceEdit.of(document, newEdits);
    writeInBatch(targetBatch, semanticId() + ".edits", pending);
  }

  private List<TextEdit> convertEdits(List<TextEdit> edits) {
    var source = List.copyOf(edits);
    var newEdits = new ArrayList<TextEdit>(source.size());
    for (var edit : source) {
      ImmutableText replacement = sanitizeText(edit.replacement());
      long start = edit.start();
      long end = edit.end();
      newEdits.add(new TextEdit(start, end, replacement));
    }
    return List.copyOf(newEdits);
  }

  public UiFuture<Long> setEditHandler(Callback handler) {
    Callback baseHandler = Objects.requireNonNull(handler, "handler");
    var pending = new TextAssignment(this, baseHandler);
    return scheduleWrite(semanticId() + ".textEditHandler", pending);
  }

  public void setEditHandlerInBatch(UiBatch batch, Callback handler) {
    var targetBatch = Objects.requireNonNull(batch, "batch");
    Callback baseHandler = Objects.requireNonNull(handler, "handler");
    var pending = new TextAssignment(this, baseHandler);
    writeInBatch(targetBatch, semanticId() + ".textEditHandler", pending);
  }

  public UiFuture<Long> setPlaceholder(TextSource source) {
    TextSource content = Objects.requireNonNull(source, "value");
    var pending = placeholder.replaceAction(content);
    return scheduleWrite(semanticId() + ".placeholder", pending);
  }

  public void setPlaceholderInBatch(UiBatch batch, TextSource source) {
    var targetBatch = Objects.requireNonNull(batch, "batch");
    TextSource content = Objects.requireNonNull(source, "value");
    var pending = placeholder.replaceAction(content);
    writeInBatch(targetBatch, semanticId() + ".placeholder", pending);
  }

  public TextSource getPlaceholder() {
    assertHostAccess();
    return placeholder.getContent();
  }

  boolean isPlaceholderShown() {
    assertHostAccess();
    return !placeholder.isEmpty() && document.composition.isEmpty()
        && document.text().size() == 0;
  }

  @Override
  protected Outcome onPointerMoved(int x, int y) {
    return onPointerDown(PointerEvent.of(x, y));
  }

  @Override
  protected Outcome onPointerDown(PointerEvent event) {
    PointerEvent pointer = Objects.requireNonNull(event, "input");
    int x = pointer.x();
    int y = pointer.y();
    prepareLayout();
    if (primarySide.hitsRail(x, y)) {
      Outcome target = primarySide.railOutcome(x, y);
      resetClickTracking();
      return target;
    }
    if (!textBounds.contains(x, y)) {
      return Outcome.NONE;
    }
    isSelectingDrag = true;
    document.commitComposition();
    document.resetSelection();
    prepareLayout();
    int clicks = applyInputRequest(pointer);
    if (clicks == 3) {
      long documentPosition = getOffsetAtLine(x, y);
      int lineStart = toLayoutOffset(documentPosition);
      TextSpan range = WordBoundaryFinder.findWordRange(textSource.chars(), textSource.offset(), textSource.length(), lineStart);
      long wordStart = range.start();
      long wordEnd = range.end();
      int atAnchor = Math.toIntExact(wordStart);
      int caret = Math.toIntExact(wordEnd);
      selection.anchor = toDocumentOffset(atAnchor);
      selection.caret = toDocumentOffset(caret);
    } else if (clicks == 2) {
      var l = document.text();
      long position = getOffsetAt(x, y);
      var textRange = hitTester.boundaryAt(l, position, true);
      selection.anchor = textRange.start();
      selection.caret = textRange.end();
    } else {
      long documentPosition = getOffsetAtLine(x, y);
      if (!pointer.detail().isExtending()) {
        selection.anchor = documentPosition;
      }
      selection.caret = documentPosition;
    }
    invalidateWidth();
    boolean preserveScroll = followCaret;
    clearPreparedState();
    if (clicks == 3) {
      followCaret = preserveScroll;
    }
    return getUpdateResult(false);
  }

  private boolean isSkinPadded() {
    if (!isHosted()) {
      return false;
    }
    var metrics = getThemeMetrics();
    return FieldSkin.forTheme(metrics.theme()).isSelectable();
  }

  @Override
  protected Outcome onHoverAt(int x, int y) {
    var outcome = isSkinPadded() ? decorations.refresh() : Outcome.NONE;
    return outcome.combine(super.onHoverAt(x, y));
  }

  @Override
  protected Outcome onHoverEnd() {
    var outcome = decorations.deactivate();
    return outcome.combine(super.onHoverEnd());
  }

  float getDecorationInset() {
    return decorations.getProgress();
  }

  @Override
  public Outcome seekTo(long value) {
    return decorations.advance(value);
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
  public Outcome advanceTo(long time) {
    return seekTo(time).combine(super.advanceTo(time));
  }

  @Override
  public boolean needsFrame() {
    return isAnimating() || hasPendingWork();
  }

  @Override
  public Outcome currentValue() {
    return finishAnimation().combine(super.currentValue());
  }

  @Override
  boolean requiresRelayout() {
    return railPolicy.isRailVisible(false) || super.requiresRelayout();
  }

  @Override
  protected Outcome onPointerHeldAt(int x, int y, boolean preserveXTarget) {
    var scrollOutcome = isSkinPadded() ? decorations.setDesired(preserveXTarget) : Outcome.NONE;
    var mutationOutcome = moveCaretTo(x, y, preserveXTarget);
    return scrollOutcome.combine(mutationOutcome);
  }

  private Outcome moveCaretTo(int x, int y, boolean preserveXTarget) {
    if (primarySide.isRailActive()) {
      return primarySide.dragRail(x, y);
    }
    if (isSelectingDrag) {
      if (!isNewRequest(x, y)) {
        return Outcome.NONE;
      }
      prepareLayout();
      long position = getOffsetAtLine(x, y);
      if (position == selection.caret) {
        return Outcome.NONE;
      }
      selection.caret = position;
      invalidateWidth();
      clearPreparedState();
      return getUpdateResult(false);
    }
    var freshResult = trackPointer(x, y, preserveXTarget);
    syncState();
    return freshResult;
  }

  // === Page Up / Page Down: move by the number of visible lines ===
  private int getPageLineCountOrZero() {
    if (!pendingUpdate) {
      return limits.maxLines();
    }
    prepareLayout();
    return Math.max(1, viewportHeight / lineHeight);
  }

  @Override
  protected ActionResult onKeyPageUp(InputEvent event) {
    int pageLines = getPageLineCountOrZero();
    return ActionResult.of(measureLine(-pageLines, event.extend()));
  }

  @Override
  protected ActionResult onKeyPageDown(InputEvent event) {
    int pageLines = getPageLineCountOrZero();
    return ActionResult.of(measureLine(pageLines, event.extend()));
  }

  // === Home / End ===

  @Override
  protected ActionResult onKeyHome(InputEvent event) {
    boolean selecting = event.extend();
    long targetOffset = event.toBoundary() ? 0 : findLineOffsetB(false);
    return ActionResult.of(measureOffset(targetOffset, selecting, true));
  }

  @Override
  protected ActionResult onKeyEnd(InputEvent event) {
    boolean selecting = event.extend();
    long textSize = document.text().size();
    long targetOffset = event.toBoundary() ? textSize : findLineOffsetB(true);
    return ActionResult.of(measureOffset(targetOffset, selecting, true));
  }

  private long findLineOffsetB(boolean end) {
    if (!document.composition.isEmpty()) {
      document.commitComposition();
    }
    prepareLayout();
    return findLineOffset(Math.toIntExact(selection.caret), end);
  }

  // The document offset of the start, or with end set the end, of the visual line holding offset.
  private long findLineOffset(int offset, boolean end) {
    int line = lineLayout.textToLine(toLayoutOffset(offset));
    int start = lineLayout.lineStart(line);
    return toDocumentOffset(end ? start + lineLayout.lineLength(line) : start);
  }

  @Override
  protected ActionResult onKeyBackspace(InputEvent event) {
    return ActionResult.of(event.toBoundary() ? document.documentEnd() : document.lineDown());
  }

  @Override
  protected ActionResult onKeyDelete(InputEvent event) {
    return ActionResult.of(event.toBoundary() ? document.lineBoundary(false) : document.lineUp());
  }

  @Override
  protected ActionResult onKeyCut(InputEvent event) {
    return ActionResult.of(document.arrowStep());
  }

  @Override
  protected ActionResult onKeyPaste(InputEvent event) {
    return ActionResult.of(document.menuTarget());
  }

  @Override
  protected ActionResult onKeyDeleteWordEnd(InputEvent event) {
    return ActionResult.of(document.lineBoundary(true));
  }

  // === Enter ===

  @Override
  protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
    return enterBehavior.layout(this, event);
  }

  /** The editor wraps its lines, so there is no horizontal offset to scroll to. */
  @Override
  public Outcome moveByWord(long offset) {
    return Outcome.NONE;
  }

  @Override
  public Outcome getCell(int lines) {
    if (lines == 0) {
      return Outcome.NONE;
    }
    prepareLayout();
    return moveCaret(scrollY + (long) lines * lineHeight, true);
  }

  @Override
  Outcome resolveCell(int key) {
    return Outcome.NONE;
  }

  @Override
  protected ActionResult onKeyUndo(InputEvent event) {
    return document.handleInsert(event);
  }

  @Override
  protected ActionResult onKeyRedo(InputEvent event) {
    return document.handleDelete(event);
  }

  @Override
  public Outcome createView(ImmutableText text, TextEditOrigin origin) {
    ImmutableText replacement = sanitizeText(text);
    TextEditOrigin source = Objects.requireNonNull(origin, "origin");
    return document.commitText(replacement, source);
  }

  @Override
  public Outcome createStyledView(ImmutableText text, TextComposition composition, TextEditOrigin origin) {
    ImmutableText replacement = sanitizeText(text);
    TextComposition pending = Objects.requireNonNull(composition, "composition");
    TextEditOrigin source = Objects.requireNonNull(origin, "origin");
    if (pending.length() > MAX_EXTRA_CHARACTERS) {
      throw new IllegalArgumentException("composition exceeds the active text budget");
    }
    Outcome result = document.setComposingText(replacement, pending, source);
    if (document.isComposing()) {
      discardLayout();
    }
    invalidateWidth();
    clearPreparedState();
    return result.combine(getUpdateResult(false));
  }

  @Override
  public Outcome getRoot() {
    if (!document.isComposing()) {
      return Outcome.NONE;
    }
    document.commitComposition();
    clearPreparedState();
    return getUpdateResult(false);
  }

  @Override
  public CompositionState getEvent(long generation) {
    assertHostAccess();
    prepareLayout();
    if (cachedInputState != null && this.cachedOffset == generation) {
      return cachedInputState;
    }
    CaretGeometry geometry = computeCaretGeometry();
    SemanticId id = semanticId();
    RunWriter text = document.text();
    CompositionState state = new CompositionState(id, generation, text, selection.anchor, selection.caret,
        document.savedAnchor, document.savedCaret, document.composition,
        geometry.xs, geometry.ys, geometry.heights);
    this.cachedOffset = generation;
    cachedInputState = state;
    return state;
  }

  @Override
  protected Outcome onSemanticAction(Identified action) {
    if (action instanceof RedoAction) {
      return document.undoOrRedo(true);
    }
    if (action instanceof UndoAction) {
      return document.undoOrRedo(false);
    }
    if (action instanceof SetTextCommand replace) {
      long start = replace.start();
      long end = replace.end();
      ImmutableText text = sanitizeText(replace.text());
      return document.replace(start, end, text, CaretPlacement.END, TextEditOrigin.ACCESSIBILITY, EditMergeRule.SEPARATE);
    }
    if (action instanceof SelectCommand range) {
      return setSelectionRange(range.start(), range.end());
    }
    if (action instanceof ScrollToCommand scroll) {
      prepareLayout();
      return moveCaret(scroll.offset(), true);
    }
    SemanticRole role = action.role();
    throw new UnsupportedOperationException("plain-text editor does not implement semantic action " + role);
  }

  @Override
  protected void onMount() {
    enterBehavior.attach(this);
  }

  @Override
  protected void onFocusChanged(boolean focused) {
    if (focused) {
      document.attach(observer);
    } else {
      document.detach(observer);
    }
  }

  @Override
  ControlCommandBinding getInputHandler() {
    return observer;
  }

  @Override
  Outcome selectRange(long start, long end) {
    return setSelectionRange(start, end);
  }

  @Override
  Rect caretBounds() {
    CaretPosition position = caretAt(caretOffset());
    int x = position.x();
    int y = position.y();
    int height = position.height();
    return new Rect(x, y, 1, height);
  }

  @Override
  AccessibilityNode getAccessibilityNode() {
    assertHostAccess();
    RunWriter text = document.text();
    TextRunWriter[] visible = document.composition.isEmpty() && isStateCurrent() ? lines : emptyLines;
    int left = textLeft;
    AccessibilityNode cached = findCachedNode(text, visible, left);
    if (cached != null) {
      return cached;
    }
    ArrayList<AccessibilityChild> accessibleLines = new ArrayList<>(visible.length);
    int contentLeft = textBounds.x();
    int extent = getRightEdge();
    char[] chars = textSource.chars();
    int base = textSource.offset();
    for (TextRunWriter line : visible) {
      int top = line.y - baseline;
      TextLayout presentation = textRenderer.layout(renderContext, chars, base + line.start, line.length);
      accessibleLines.add(new AccessibilityChild(presentation, line.start, left, top, lineHeight, contentLeft,
          extent));
    }
    long endOffset = 0L;
    if (visible.length > 0) {
      endOffset = toDocumentOffset(visible[visible.length - 1].start);
    }
    return createNode(text, visible, left, accessibleLines, endOffset);
  }

  @Override
  protected void onUnmount() {
    observer.unbind();
    decorations.reset();
    document.clear();
    editHandler = defaultEditHandler;
    isSelectingDrag = false;
    caretState.reset();
    reset();
  }

  @Override
  protected SemanticsNode createSemanticNode() {
    RunWriter text = document.text();
    SemanticsBuilder properties = SemanticProperties.builder();
    long textLength = text.size();
    properties.put(SemanticProperties.TEXT_LENGTH, textLength);
    boolean canUndo = document.canUndo();
    boolean canRedo = document.canRedo();
    properties.put(SemanticProperties.canUndo, Boolean.valueOf(canUndo));
    properties.put(SemanticProperties.canRedo, Boolean.valueOf(canRedo));
    properties.put(SemanticProperties.SELECTION_ANCHOR, selection.anchor);
    properties.put(SemanticProperties.selectionCaret, selection.caret);
    boolean composing = !document.composition.isEmpty();
    properties.put(SemanticProperties.composing, Boolean.valueOf(composing));
    int compositionLength = document.composition.length();
    properties.put(SemanticProperties.compositionLength, compositionLength);
    int compositionCaret = document.composition.caret();
    properties.put(SemanticProperties.compositionCaret, compositionCaret);
    int compositionSelectionStart = document.composition.selectionStart();
    properties.put(SemanticProperties.compositionSelectionStart, compositionSelectionStart);
    int compositionSelectionEnd = document.composition.selectionEnd();
    properties.put(SemanticProperties.compositionSelectionEnd, compositionSelectionEnd);
    properties.put(SemanticProperties.SCROLL_Y, scrollY);
    properties.put(SemanticProperties.SCROLL_Y_MAX, maxScrollY);
    properties.put(SemanticProperties.viewportHeight, viewportHeight);
    properties.put(SemanticProperties.contentHeight, contentHeight);
    boolean focused = isFocused();
    properties.put(SemanticProperties.FOCUSED, Boolean.valueOf(focused));
    String label = getLabel();
    String placeholderText = placeholder.resolveText(label);
    if (!placeholderText.isEmpty()) {
      properties.put(SemanticProperties.placeholder, placeholderText);
    }
    SemanticPropertyMap built = properties.build();
    SemanticId id = semanticId();
    String name = getLabel();
    return new SemanticsNode(id, SemanticRole.TEXT_AREA, name, true, built, supportedActions);
  }

  @Override
  public void prepareLayout() {
    assertHostAccess();
    ThemeContext metrics = getThemeMetrics();
    Theme theme = metrics.theme();
    Font2 textFont = theme.get(ThemeKey.TEXT_FONT);
    TextMeasurer2 textMeasurer = host().textMeasurer();
    int newLineHeight = textMeasurer.lineHeight(textFont);
    int newBaseline = textMeasurer.baseline(textFont);
    Integer verticalPadding = theme.get(ThemeKey.VERTICAL_PADDING);
    Integer horizontalPadding = theme.get(ThemeKey.HORIZONTAL_PADDING);
    Rect area = bounds();
    int width = area.width();
    int height = area.height();
    int left = area.x();
    int top = area.y();
    Integer railWidthSetting = theme.get(ThemeKey.RAIL_WIDTH);
    ScrollRailPlacement rail = resolveViewport();
    boolean relayout = requiresRelayout();
    int railWidth = Math.min(width, rail.railWidth(railWidthSetting.intValue(), relayout));
    boolean railForced = railPolicy.isRailVisible(false);
    boolean showRail = railForced || railVisible;
    int reservedWidth = showRail ? railWidth : 0;
    int textWidth = Math.max(0, width - reservedWidth - horizontalPadding.intValue() * 2);
    int availableHeight = Math.max(0, height - verticalPadding.intValue() * 2);
    int newViewportHeight = Math.min(availableHeight, multiplyClamped(
        pendingUpdate ? Math.max(1, availableHeight / newLineHeight + 1) : limits.maxLines(), newLineHeight));
    int newTextLeft = addClamped(left, horizontalPadding.intValue());
    int newTextTop = addClamped(top, verticalPadding.intValue());
    if (textLeft != newTextLeft || textTop != newTextTop || viewportHeight != newViewportHeight
        || lineHeight != newLineHeight || baseline != newBaseline) {
      presentationReady = false;
      cachedOffset = 0L;
      cachedInputState = null;
    }
    viewportHeight = newViewportHeight;
    textLeft = newTextLeft;
    textTop = newTextTop;
    lineHeight = newLineHeight;
    baseline = newBaseline;
    renderContext = textFont;
    textRenderer = textMeasurer;
    RunWriter text = document.text();
    ensureTextLayout(text, metrics, textFont, textMeasurer, textWidth);
    contentHeight = multiplyClamped(lineLayout.lineCount(), newLineHeight);
    boolean hasArea = textWidth > 0 && viewportHeight > 0;
    if (!railForced && hasArea) {
      boolean overflows = contentHeight > viewportHeight;
      boolean wantsRail = railPolicy.isRailVisible(overflows);
      if (wantsRail != showRail) {
        showRail = wantsRail;
        reservedWidth = wantsRail ? railWidth : 0;
        textWidth = Math.max(0, width - reservedWidth - horizontalPadding.intValue() * 2);
        ensureTextLayout(text, metrics, textFont, textMeasurer, textWidth);
        contentHeight = multiplyClamped(lineLayout.lineCount(), newLineHeight);
      }
    }
    railVisible = showRail;
    textBounds = new Rect(textLeft, textTop, textWidth, viewportHeight);
    int railLeft = addClamped(left, width - reservedWidth);
    Rect railBounds = new Rect(railLeft, top, reservedWidth, height);
    if (showRail && hasOverflow(rail)) {
      railBounds = computeStartBounds(rail, 0);
    }
    primarySide.rail = rail.place(railBounds);
    maxScrollY = Math.max(0, contentHeight - viewportHeight);
    scrollY = clampScroll(scrollY);
    if (followCaret) {
      scrollCaretIntoView();
    }
    Integer railInset = theme.get(ThemeKey.RAIL_INSET);
    primarySide.seekLine(railInset.intValue());
    if (!presentationReady) {
      prepareLines();
    }
    updateScrollPosition(scrollY, 0L);
    cacheState();
  }

  int preparedLineCount() {
    assertHostAccess();
    prepareLayout();
    return lines.length;
  }

  void paintLine(int index, PaintContext2 context, ArgbColor textPaint, ArgbColor selectionPaint, ArgbColor selectedTextPaint,
                 ArgbColor caretPaint, ColorStates compositionPaints) {
    TextRunWriter line = preparedLine(index);
    int x = lineX(index);
    int caret = line.caret;
    if (FieldSkin.forTheme(context.metrics().theme()).blinksCaret() && isCaretBlinkOff()
        && document.composition.isEmpty()) {
      caret = -1;
    }
    LinePainter.paint(context, line, line.rendered, x, line.y, renderContext, textPaint, selectionPaint, selectedTextPaint,
        caretPaint, line.selectionStart, line.selectionEnd, line.compositionStart, line.compositionEnd,
        line.composition, compositionPaints, caret);
  }

  @Override
  TextMetrics getLineRun(int line) {
    int start = lineLayout.lineStart(line);
    int length = lineLayout.lineLength(line);
    char[] chars = textSource.chars();
    int offset = textSource.offset() + start;
    return textRenderer.measureLine(renderContext, chars, offset, length);
  }

  public TextSource getLine(int index) {
    return preparedLine(index);
  }

  int lineX(int index) {
    preparedLine(index);
    return textLeft;
  }

  int lineY(int index) {
    return preparedLine(index).y;
  }

  public int selectionStartColumn(int index) {
    return preparedLine(index).selectionStart;
  }

  public int selectionEndColumn(int index) {
    return preparedLine(index).selectionEnd;
  }

  int compositionStartColumn(int index) {
    return preparedLine(index).compositionStart;
  }

  int compositionEndColumn(int index) {
    return preparedLine(index).compositionEnd;
  }

  TextComposition lineComposition(int index) {
    return preparedLine(index).composition;
  }

  int caretColumn(int index) {
    return preparedLine(index).caret;
  }

  Size measure(LayoutContext context, Constraints constraints) {
    LayoutContext layoutContext = Objects.requireNonNull(context, "context");
    Constraints limitsIn = Objects.requireNonNull(constraints, "constraints");
    Theme theme = layoutContext.theme();
    Font2 textFont = theme.get(ThemeKey.TEXT_FONT);
    int rowHeight = layoutContext.textMeasurer().lineHeight(textFont);
    Integer verticalPadding = theme.get(ThemeKey.VERTICAL_PADDING);
    long height = (long) (pendingUpdate ? theme.get(ThemeKey.VISIBLE_LINES).intValue() : limits.maxLines()) * rowHeight
        + verticalPadding.intValue() * 2L;
    return limitsIn.constrain(theme.get(ThemeKey.MINIMUM_WIDTH).intValue(), height);
  }

  private void ensureTextLayout(RunWriter text, ThemeContext metrics, Font2 textFont, TextMeasurer2 textMeasurer,
                                int width) {
    boolean compositionUnchanged = document.composition.isEmpty()
        || (preparedSelectionStart == document.savedAnchor && preparedSelectionEnd == document.savedCaret);
    if (lineLayout != null && preparedText == text && preparedComposition == document.composition
        && compositionUnchanged && preparedTheme == metrics && cachedWidth == width) {
      return;
    }
    buildTextLayout(text, metrics, textFont, textMeasurer, width);
  }

  private void buildTextLayout(RunWriter text, ThemeContext metrics, Font2 textFont, TextMeasurer2 textMeasurer,
                               int width) {
    textSource.clear();
    long textLength = text.size();
    if (document.composition.isEmpty()) {
      appendRange(text, 0L, textLength, textSource);
      preparedFirstOffset = -1;
      preparedLastOffset = -1;
    } else {
      appendRange(text, 0L, document.savedAnchor, textSource);
      preparedFirstOffset = textSource.length();
      appendText(document.composition.text(), textSource);
      preparedLastOffset = textSource.length();
      appendRange(text, document.savedCaret, textLength, textSource);
    }
    char[] chars = textSource.chars();
    int offset = textSource.offset();
    int length = textSource.length();
    int capacity = length == Integer.MAX_VALUE ? Integer.MAX_VALUE : length + 1;
    boolean manualWrap = LineRenderer.requiresManualWrap(chars, offset, length);
    TextFlowLayout flow = textMeasurer.measure(textFont, chars, offset, length, manualWrap ? 0 : width, capacity);
    flow.bind(chars, offset, length);
    if (!flow.isComplete()) {
      throw new IllegalStateException("text measurer returned an incomplete editor flow");
    }
    lineLayout = VisualLineLayout.split(flow, chars, offset, limits.segmentLength(), hitTester);
    if (manualWrap) {
      lineLayout = lineLayout.layout(textMeasurer, textFont, chars, offset, width, hitTester);
    }
    preparedText = text;
    preparedComposition = document.composition;
    preparedSelectionStart = document.savedAnchor;
    preparedSelectionEnd = document.savedCaret;
    preparedTheme = metrics;
    cachedWidth = width;
    presentationReady = false;
    cachedOffset = 0L;
    cachedInputState = null;
  }

  private void prepareLines() {
    int lineCount = lineLayout.lineCount();
    if (lineCount != 0 && lineHeight > 0 && viewportHeight > 0) {
      int firstLine = Math.min(lineCount - 1, scrollY / lineHeight);
      int partial = scrollY % lineHeight;
      long visibleLines = ((long) viewportHeight + partial + lineHeight - 1L) / lineHeight;
      int count = Math.toIntExact(Math.min(Math.min(visibleLines, pendingUpdate ? visibleLines : limits.maxLines() + 1L),
          lineCount - firstLine));
      TextRunWriter[] prepared = new TextRunWriter[count];
      int selectionStart = selectionStartOffset();
      int selectionEnd = selectionEndOffset();
      int caret = caretOffset();
      int caretLine = lineLayout.textToLine(caret);
      for (int index = 0; index < count; index++) {
        int line = firstLine + index;
        int start = lineLayout.lineStart(line);
        int length = lineLayout.lineLength(line);
        int y = addClamped(textTop + index * lineHeight - partial, baseline);
        int selectionStartColumn = clampSpan(selectionStart, start, length);
        int selectionEndColumn = clampSpan(selectionEnd, start, length);
        CompositionSpan span = compositionSpan(start, length);
        int compositionStart = span.start;
        int compositionEnd = span.end;
        int caretColumn = line == caretLine && isFocused() ? clampSpan(caret, start, length) : -1;
        TextMetrics rendered = getLineRun(line);
        prepared[index] = new TextRunWriter(this, start, length, y, rendered, selectionStartColumn, selectionEndColumn,
            compositionStart, compositionEnd, span.composition, caretColumn);
      }
      lines = prepared;
      presentationReady = true;
      return;
    }
    lines = emptyLines;
    presentationReady = true;
  }

  private CompositionSpan compositionSpan(int lineStart, int lineLength) {
    if (document.composition.isEmpty()) {
      return CompositionSpan.none();
    }
    int lineEnd = lineStart + lineLength;
    int start = Math.max(lineStart, preparedFirstOffset);
    int end = Math.min(lineEnd, preparedLastOffset);
    if (end <= start) {
      return CompositionSpan.none();
    }
    int from = start - preparedFirstOffset;
    int to = end - preparedFirstOffset;
    TextComposition part = extractSubText(document.composition, from, to);
    return new CompositionSpan(start - lineStart, end - lineStart, part);
  }

  // One caret position for every offset of the composition plus its end.
  private CaretGeometry computeCaretGeometry() {
    int count = document.composition.length() + 1;
    int[] xs = new int[count];
    int[] ys = new int[count];
    int[] heights = new int[count];
    if (document.composition.isEmpty()) {
      CaretPosition position = caretAt(caretOffset());
      xs[0] = position.x;
      ys[0] = position.y;
      heights[0] = position.height;
      return new CaretGeometry(xs, ys, heights);
    }
    int line = lineLayout.textToLine(preparedFirstOffset);
    TextMetrics rendered = getLineRun(line);
    CaretPosition position = caretPosition(preparedFirstOffset, line, rendered);
    for (int index = 0; index < count; index++) {
      if (document.composition.isBoundary(index)) {
        int offset = preparedFirstOffset + index;
        int offsetLine = lineLayout.textToLine(offset);
        if (offsetLine != line) {
          line = offsetLine;
          rendered = getLineRun(line);
        }
        position = caretPosition(offset, line, rendered);
      }
      xs[index] = position.x;
      ys[index] = position.y;
      heights[index] = position.height;
    }
    return new CaretGeometry(xs, ys, heights);
  }

  private CaretPosition caretAt(int offset) {
    int line = lineLayout.textToLine(offset);
    return caretPosition(offset, line, getLineRun(line));
  }

  private CaretPosition caretPosition(int offset, int line, TextMetrics rendered) {
    int x = Math.round(rendered.xAt(clampSpan(offset, lineLayout.lineStart(line), lineLayout.lineLength(line))));
    int left = addClamped(textLeft, x);
    int top = toClampedInt(textTop + (long) line * lineHeight - scrollY);
    return new CaretPosition(left, top, lineHeight);
  }

  @Override
  Outcome measureBlock(boolean forward, boolean extend) {
    if (!document.composition.isEmpty()) {
      document.commitComposition();
    }
    RunWriter text = document.text();
    if (!extend && selection.anchor != selection.caret) {
      long edge = forward ? selection.getEnd() : selection.getStart();
      return measureOffset(forward ? hitTester.ceilingBoundary(text, edge) : hitTester.floorBoundary(text, edge),
          false, true);
    }
    prepareLayout();
    return measureOffset(resolveVisualMove(Math.toIntExact(selection.caret), forward), extend, true);
  }

  @Override
  Outcome measureLine(int lines, boolean extend) {
    if (!document.composition.isEmpty()) {
      document.commitComposition();
    }
    prepareLayout();
    int caret = toLayoutOffset(selection.caret);
    int line = lineLayout.textToLine(caret);
    int start = lineLayout.lineStart(line);
    int length = lineLayout.lineLength(line);
    TextMetrics rendered = getLineRun(line);
    if (Float.isNaN(preferredX)) {
      preferredX = rendered.xAt(clampSpan(caret, start, length));
    }
    int targetLine = clampLineIndex((long) line + lines);
    TextMetrics target = getLineRun(targetLine);
    int column = target.offsetAtX(preferredX);
    return measureOffset(snapToClusterBoundary(toDocumentOffset(lineLayout.lineStart(targetLine) + column),
        targetLine, target, preferredX, lines > 0), extend, false);
  }

  private long snapToClusterBoundary(long offset, int line, TextMetrics rendered, float x, boolean forward) {
    RunWriter text = document.text();
    TextSpan cluster = hitTester.getWordRange(text, offset);
    long start = cluster.start();
    if (start == offset) {
      return offset;
    }
    long end = cluster.end();
    return pickNearestOffset(start, end, toLayoutOffset(start), toLayoutOffset(end), line, rendered, x, forward);
  }

  @Override
  Outcome measureOffset(long offset, boolean extend, boolean invalidate) {
    document.moveCaret(offset, extend);
    if (invalidate) {
      invalidateWidth();
    }
    clearPreparedState();
    return getUpdateResult(false);
  }

  /** Every other caret move ends a run of vertical moves, so it drops their x too. */
  @Override
  void invalidateWidth() {
    super.invalidateWidth();
    preferredX = Float.NaN;
  }

  @Override
  Outcome getPendingResult() {
    document.selectAll();
    invalidateWidth();
    clearPreparedState();
    return getUpdateResult(false);
  }

  @Override
  RunWriter getTextContent() {
    return document.text();
  }

  @Override
  ImmutableText createRange(long start, long end) {
    int length = Math.toIntExact(end - start);
    document.text().copyTo(start, length, scratchBuffer);
    return ImmutableText.of(scratchBuffer.chars(), scratchBuffer.offset(), scratchBuffer.length());
  }

  private Outcome setSelectionRange(long start, long end) {
    document.select(start, end);
    invalidateWidth();
    clearPreparedState();
    return getUpdateResult(false);
  }

  final void dispatchEdit(long start, long end, int length, TextEditOrigin origin, long beforeRevision,
                          long afterRevision) {
    TextEditEvent event = new TextEditEvent(start, end, length, origin, beforeRevision, afterRevision);
    Callback handler = this.editHandler;
    EditNotification notification = new EditNotification(handler, event);
    String id = semanticId().value();
    String channel = "textEdit:" + origin.key();
    host().scheduleEdit(id, channel, length, notification);
  }

  final ActionResult insertNewline() {
    long start = document.selectionStart();
    long end = document.selectionEnd();
    return ActionResult.of(document.replace(start, end, newline, CaretPlacement.END, TextEditOrigin.KEYBOARD,
        EditMergeRule.SEPARATE));
  }

  private ImmutableText materializeText(TextSource source) {
    TextSource content = Objects.requireNonNull(source, "replacement");
    int maximum = limits.maxCharacters();
    NewlineNormalizer writer = new NewlineNormalizer(maximum);
    content.writeTo(writer);
    return writer.snapshot();
  }

  private int maxInputLength() {
    long length = limits.maxCharacters() * 2L;
    if (length > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    return Math.toIntExact(length);
  }

  // Converts every non-LF line break (CRLF counts as one) to LF and enforces the character limit.
  private ImmutableText sanitizeText(ImmutableText text) {
    ImmutableText replacement = Objects.requireNonNull(text, "replacement");
    int length = replacement.length();
    int maximum = limits.maxCharacters();
    boolean needsNormalizing = false;
    for (int index = 0; index < length; index++) {
      if (isNonCanonicalBreak(replacement.charAt(index))) {
        needsNormalizing = true;
        break;
      }
    }
    if (!needsNormalizing) {
      if (length > maximum) {
        throw new IllegalArgumentException("replacement exceeds maximumCommittedCharacterCount");
      }
      return replacement;
    }
    char[] chars = new char[Math.min(length, maximum)];
    int written = 0;
    for (int index = 0; index < length; index++) {
      char current = replacement.charAt(index);
      char normalized = current;
      if (current == '\r') {
        int next = index + 1;
        if (next < length && replacement.charAt(next) == '\n') {
          index++;
        }
        normalized = '\n';
      } else if (isNonCanonicalBreak(current)) {
        normalized = '\n';
      }
      if (written >= maximum) {
        throw new IllegalArgumentException("replacement exceeds maximumCommittedCharacterCount");
      }
      chars[written] = normalized;
      written++;
    }
    return ImmutableText.of(chars, 0, written);
  }

  private RunWriter loadInitialText() {
    RunWriter text = document.text();
    long length = text.size();
    if (length > limits.maxCharacters()) {
      throw new IllegalArgumentException("initial text exceeds maximumCommittedCharacterCount");
    }
    int count = Math.toIntExact(length);
    text.copyTo(0L, count, scratchBuffer);
    ImmutableText content = ImmutableText.of(scratchBuffer.chars(), scratchBuffer.offset(), count);
    for (int index = 0; index < content.length(); index++) {
      if (isNonCanonicalBreak(content.charAt(index))) {
        throw new IllegalArgumentException("initial text must use canonical LF hard breaks");
      }
    }
    return text;
  }

  // Line breaks other than LF.
  private static boolean isNonCanonicalBreak(char c) {
    return c == '\r' || c == '\u0085' || c == '\u000b' || c == '\f' || c == '\u2028' || c == '\u2029';
  }

  void setTextSnapshot(RunWriter text) {
    snapshot = new CachedTextReader(text);
  }

  private int selectionStartOffset() {
    if (!document.composition.isEmpty()) {
      return preparedFirstOffset;
    }
    return Math.toIntExact(selection.getStart());
  }

  private int selectionEndOffset() {
    if (!document.composition.isEmpty()) {
      return preparedFirstOffset;
    }
    return Math.toIntExact(selection.getEnd());
  }

  private int caretOffset() {
    if (document.composition.isEmpty()) {
      return Math.toIntExact(selection.caret);
    }
    return preparedFirstOffset + document.composition.caret();
  }

  // Maps a document offset to an offset in the laid-out text, which contains the composition in place.
  private int toLayoutOffset(long offset) {
    if (!document.composition.isEmpty() && offset > document.savedAnchor) {
      if (offset < document.savedCaret) {
        return preparedFirstOffset;
      }
      long past = offset - document.savedCaret;
      return Math.toIntExact(preparedLastOffset + past);
    }
    return Math.toIntExact(offset);
  }

  // Inverse of toLayoutOffset; offsets inside the composition map to its start.
  private long toDocumentOffset(int offset) {
    if (!document.composition.isEmpty() && offset > preparedFirstOffset) {
      if (offset < preparedLastOffset) {
        return document.savedAnchor;
      }
      return document.savedCaret + offset - preparedLastOffset;
    }
    return offset;
  }

  private long getOffsetAt(int x, int y) {
    if (lineLayout.lineCount() == 0) {
      return 0L;
    }
    int line = lineAtY(y);
    TextMetrics rendered = getLineRun(line);
    int relativeX = x - textLeft;
    int column = findOffsetForX(rendered, rendered.offsetAtPixel(relativeX), relativeX, line);
    return toDocumentOffset(lineLayout.lineStart(line) + column);
  }

  private int lineAtY(int y) {
    long position = (long) y - textTop + scrollY;
    return clampLineIndex(position < 0L ? 0L : position / lineHeight);
  }

  private long getOffsetAtLine(int x, int y) {
    if (lineLayout.lineCount() == 0) {
      return 0L;
    }
    int line = lineAtY(y);
    TextMetrics rendered = getLineRun(line);
    int relativeX = x - textLeft;
    int column = rendered.offsetAtPixel(relativeX);
    return snapToClusterBoundary(toDocumentOffset(lineLayout.lineStart(line) + column), line, rendered, relativeX, false);
  }

  private void scrollCaretIntoView() {
    int caret = caretOffset();
    long top = (long) lineLayout.textToLine(caret) * lineHeight;
    long bottom = top + lineHeight;
    if (top < scrollY) {
      scrollY = clampScroll(top);
    } else if (bottom > (long) scrollY + viewportHeight) {
      scrollY = clampScroll(bottom - viewportHeight);
    }
    followCaret = false;
    presentationReady = false;
    cachedOffset = 0L;
    cachedInputState = null;
  }

  @Override
  Outcome moveCaret(long position, boolean stopFollowingCaret) {
    int clamped = clampScroll(position);
    if (stopFollowingCaret) {
      followCaret = false;
    }
    if (clamped == scrollY) {
      return Outcome.NONE;
    }
    scrollY = clamped;
    presentationReady = false;
    cachedOffset = 0L;
    cachedInputState = null;
    return Outcome.ofInvalidations(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  }

  private void appendRange(RunWriter text, long start, long end, TextSink sink) {
    if (end <= start) {
      return;
    }
    text.copyTo(start, Math.toIntExact(end - start), scratchBuffer);
    sink.append(scratchBuffer.chars(), scratchBuffer.offset(), scratchBuffer.length());
  }

  private static void appendText(ImmutableText text, TextSink sink) {
    int length = text.length();
    for (int index = 0; index < length; index++) {
      sink.append(text.charAt(index));
    }
  }

  final void discardLayout() {
    preparedText = null;
    preparedComposition = null;
    preparedTheme = null;
    lineLayout = null;
    presentationReady = false;
    cachedOffset = 0L;
    cachedInputState = null;
  }

  /** Clamps a vertical scroll position into [0, maxScrollY]. */
  private int clampScroll(long position) {
    return Math.toIntExact(Math.min(maxScrollY, Math.max(0L, position)));
  }

  final void clearPreparedState() {
    followCaret = true;
    presentationReady = false;
    cachedOffset = 0L;
    cachedInputState = null;
  }

  Outcome getUpdateResult(boolean full) {
    if (full) {
      return Outcome.FULL_UPDATE;
    }
    return Outcome.ofInvalidations(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  }

  private TextRunWriter preparedLine(int index) {
    prepareLayout();
    if (index >= 0 && index < lines.length) {
      return lines[index];
    }
    throw new IndexOutOfBoundsException("prepared line index: " + index);
  }
}
