package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletionStage;
import java.util.function.LongUnaryOperator;

public final class cW extends oe implements qW, qX, uW {
  public static final int ACTIVE_TEXT_BUDGET = 4096;

  public static final int DEFAULT_INDENT_WIDTH = 4;

  public static final int MAX_INDENT_WIDTH = 32;

  public static final int MAX_ROW_LENGTH = 65536;

  public static final gy<dF> KIND =
    new gy<>("codeEditor", cW.class, dF.class, dF::new);

  private static final int DEFAULT_LENGTH = 2147479551;

  private static final int WIDTH_CHARS = 80;

  private static final long LARGE_WIDTH = 9999L;

  private static final int BUFFER_ROWS = 2;

  static final ApplicationFramework.UserInterface.Toolkit.Core.Text.aK DEFAULT_EDIT_HANDLER = new dr();

  static final dH DEFAULT_GUTTER_HANDLER = new dq();

  static final cI DEFAULT_COMPLETION_HANDLER = new dp();

  private static final int MAX_VISIBLE_COMPLETIONS = 10;

  private static final int MAX_COMPLETION_PREFIX = 1024;

  private static final long[] NO_COMPLETION_IDS = new long[0];

  private static final kD[] NO_COMPLETION_KINDS = new kD[0];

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
  private static final dx NO_UNDERLINES = new dx();

  private static final dv NO_SUBSTITUTES = new dv();

  private static final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP NEWLINE =
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a("\n");

  private static final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP TAB =
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a("\t");

  public static final long BRACKET_SCAN_LIMIT = 1048576L;

  public static final long BRACKET_SCAN_BUDGET = 1048576L;

  public static final int MAX_RETAINED_VERSIONS = 1024;

  private static final int BRACKET_SCAN_CHUNK = 4096;

  private static final String OPEN_BRACKETS = "([{";

  private static final String CLOSE_BRACKETS = ")]}";

  private static final String QUOTES = "\"'";

  private static final String PAIR_FOLLOWERS = ")]};,";

  private static final int MAX_AUTO_CLOSED = 16;

  private static final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c EMPTY_BOUNDS =
    new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c(0, 0, 0, 0);

  private static final dw[] NO_ROWS = new dw[0];

  static final int[] NO_ADVANCES = new int[0];

  /**
   * Actions offered for an editable editor; m() picks READ_ONLY_ACTIONS instead when read-only.
   */
  private static final Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B> EDITABLE_ACTIONS = Set.of(
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.b,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.q,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.r,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.p,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.s,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.k,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.l);

  private static final List<tZ> EDITABLE_INPUTS = List.of(tZ.a, tZ.b, tZ.c, tZ.d);

  private static final Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B> READ_ONLY_ACTIONS = Set.of(
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.b,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.s,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.k,
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B.l);

  private static final List<tZ> READ_ONLY_INPUTS = List.of(tZ.b, tZ.d);

  final boolean readOnly;

  final dh model;

  private final tY textInput;

  final int maxLength;

  private final int indentWidth;

  private final ApplicationFramework.UserInterface.Toolkit.Core.Text.e readBuffer;

  /**
   * Token that marks dO versions as made by this editor; every baseline check compares against it.
   */
  private final Object versionOwner = new Object();

  final dL lines = new dL();

  final cS editLog;

  /**
   * Cache keys of gutterDescription; describedRows is compared by identity.
   */
  private dw[] describedRows;

  private uh describedLocale;

  private int cachedOffset;

  private ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c describedViewport;

  private String cachedDescription = "";

  private final dB rowStyles = new dB(this);

  private final dB probeStyles = new dB(this);

  private final ApplicationFramework.UserInterface.Toolkit.Core.Text.e charBuffer =
    new ApplicationFramework.UserInterface.Toolkit.Core.Text.e(0, 4096);

  /**
   * Nesting stack for scanBracket; it doubles when full.
   */
  private char[] bracketStack = new char[64];

  /**
   * Positions of recent auto-closed characters, oldest first, at most 16.
   */
  private final long[] autoClosed = new long[16];

  private int autoClosedCount;

  /**
   * Inputs of the last matchBrackets run; -1 forces the first run.
   */
  private long bracketVersion = -1L;

  private long bracketCaret = -1L;

  private ApplicationFramework.UserInterface.Toolkit.Core.Text.h bracketHighlights =
    ApplicationFramework.UserInterface.Toolkit.Core.Text.h.a;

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

  private final ApplicationFramework.UserInterface.Toolkit.Core.Text.M[] bracketStyles =
    new ApplicationFramework.UserInterface.Toolkit.Core.Text.M[2];

  private int bracketCount;

  private boolean bracketMatched;

  private boolean collapsedCaret;

  /**
   * Kind of the tooltip last shown, or NO_TOOLTIP.
   */
  private long tooltipKey = -1L;

  final dG gutter;

  final dP underlines;

  ApplicationFramework.UserInterface.Toolkit.Core.Text.aK editHandler;

  dH gutterHandler;

  cF search;

  private cI completionHandler;

  private final cK completionCollector = new cK();

  final ApplicationFramework.UserInterface.Toolkit.Core.Text.e prefixBuffer =
    new ApplicationFramework.UserInterface.Toolkit.Core.Text.e(0, 1024);

  private final df prefixView = new df(this);

  cL completionSource;

  /**
   * Offset where the completion prefix starts. completionCaret, completionScrollY and
   * completionScrollX record the state when the popup opened.
   */
  long completionStart;

  long completionCaret;

  private int completionScrollY;

  private int completionScrollX;

  Cz completionPopup;

  private ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ai completionList;

  private long[] completionIds = NO_COMPLETION_IDS;

  private long completionSerial;

  private int completionWidth;

  private ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.g watchRegistration;

  long watchedFocus;

  long watchedAnchor;

  long watchedVersion;

  long version;

  volatile dO currentVersion;

  ApplicationFramework.UserInterface.Toolkit.Core.Text.h highlights =
    ApplicationFramework.UserInterface.Toolkit.Core.Text.h.a;

  /**
   * Version the highlights belong to; -1 means none.
   */
  long highlightsVersion = -1L;

  private boolean verticalBarShown;

  private float tabWidthPx;

  private int[] advanceTable = cW.NO_ADVANCES;

  private float spaceWidth;

  private float digitWidth;

  /**
   * Absolute row of preparedRows[0].
   */
  private long firstRow;

  private cM diffOwner;

  private dK rowMap;

  /**
   * Widest row measured since the last font change.
   */
  float widestRow;

  /**
   * Only ever replaced by a new array, which gutterDescription relies on.
   */
  private dw[] preparedRows = cW.NO_ROWS;

  /**
   * Generation of the cached inputState; reset to 0 by cP() and by a horizontal scroll.
   */
  private long inputGeneration;

  private ApplicationFramework.UserInterface.Toolkit.Core.Input.e inputState;

  /**
   * Creates an editable code editor over the given storage.
   */
  public cW(
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.K identityPrefix,
    String label,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.ai storage
  ) {
    // Editable, with DEFAULT_LENGTH as the maximum length, indent width 4, no search, empty layers
    // and the default handlers.
    this(
      identityPrefix,
      label,
      storage,
      DEFAULT_LENGTH,
      4,
      ft.a,
      null,
      DEFAULT_EDIT_HANDLER,
      ApplicationFramework.UserInterface.Toolkit.Core.Text.h.a,
      DEFAULT_GUTTER_HANDLER,
      ApplicationFramework.UserInterface.Toolkit.Core.Text.D.a,
      ApplicationFramework.UserInterface.Toolkit.Core.Text.U.a,
      null,
      DEFAULT_COMPLETION_HANDLER,
      false);
  }

  cW(
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.K identityPrefix,
    String label,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.ai storage,
    int maxLength,
    int indentWidth,
    ft availability,
    gC<dF> styling,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aK editHandler,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.h initialHighlights,
    dH gutterHandler,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.D initialMarks,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.U initialUnderlines,
    cF search,
    cI completionHandler,
    boolean readOnly) {
    super(
      identityPrefix,
      label,
      availability,
      styling,
      newTextBuffer(),
      tC.a());
    b(cW.KIND);
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.ai text =
      Objects.requireNonNull(storage, "storage");
    this.maxLength = maxLength;
    this.indentWidth = indentWidth;
    this.readOnly = readOnly;
    this.model = new dh(this, text);
    this.editHandler = Objects.requireNonNull(editHandler, "editHandler");
    this.gutterHandler = Objects.requireNonNull(gutterHandler, "gutterHandler");
    this.search = search;
    this.completionHandler = Objects.requireNonNull(completionHandler, "completionHandler");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.D marks =
      Objects.requireNonNull(initialMarks, "initialMarks");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.U lineUnderlines =
      Objects.requireNonNull(initialUnderlines, "initialUnderlines");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.h lineHighlights =
      Objects.requireNonNull(initialHighlights, "initialHighlights");
    // Initial highlights other than h.a are bound to version 0, the version the editor starts at.
    if (lineHighlights != ApplicationFramework.UserInterface.Toolkit.Core.Text.h.a) {
      this.highlights = lineHighlights;
      this.highlightsVersion = 0L;
    }
    this.q = true;
    // readBuffer must exist before checkInitialText, which reads through it. model.h() is already
    // available because model was created above.
    this.readBuffer = new ApplicationFramework.UserInterface.Toolkit.Core.Text.e(0, maxLength);
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.ah
      storedText = checkInitialText();
    this.lines.a(storedText);
    // The edit log starts at the current version. Gutter and underlines need both lines and the
    // log, so they come after them.
    this.editLog = new cS(this.version);
    this.gutter = new dG(this.lines, this.editLog);
    if (marks != ApplicationFramework.UserInterface.Toolkit.Core.Text.D.a) {
      this.gutter.a(marks, 0L);
    }
    this.underlines = new dP(this.lines, this.editLog);
    if (lineUnderlines != ApplicationFramework.UserInterface.Toolkit.Core.Text.U.a) {
      this.underlines.a(lineUnderlines, 0L);
    }
    // currentVersion is published before textInput is built, once lines and layers are in place.
    this.publishVersion(storedText);
    final ue tokens = this.model.r();
    // A read-only editor gets only READ_ONLY_INPUTS.
    final List<tZ> inputs = readOnly ? cW.READ_ONLY_INPUTS : cW.EDITABLE_INPUTS;
    this.textInput = new tY(this, tokens, inputs);
  }

  private static ApplicationFramework.UserInterface.Toolkit.Core.Text.e newTextBuffer() {
    return new ApplicationFramework.UserInterface.Toolkit.Core.Text.e(0, 69632);
  }

  public static cZ a(
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.K identityPrefix,
    String label,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.ai storage
  ) {
    return new cZ(identityPrefix, label, storage);
  }

  @Override
  protected gy<?> a() {
    return KIND;
  }

  public boolean b() {
    return readOnly;
  }

  public int e() {
    return indentWidth;
  }

  /**
   * Passes only without a difference owner and while aC().a() holds; otherwise throws.
   */
  void j() {
    if (diffOwner == null && aC().a()) {
      return;
    }
    throw new IllegalStateException(
      "code editor already belongs to a difference control or is mounted");
  }

  void a(cM owner) {
    diffOwner = owner;
  }

  long o() {
    return lines.a();
  }

  void a(dO v) {
    // Each dO is tied to its editor's versionOwner, so a version from another editor fails here.
    if (!Objects.requireNonNull(v, "version").a(versionOwner)) {
      throw new IllegalArgumentException(
        "the version belongs to another code editor");
    }
  }

  void a(dK layout) {
    // A new row map drops the prepared rows.
    rowMap = layout;
    cP();
  }

  void a(int offset) {
    final int normalized = j((long) offset);
    // K is cleared even when the offset is unchanged. Unlike setScrollY, this does not notify the
    // difference owner.
    K = false;
    if (normalized == s) {
      return;
    }
    s = normalized;
    cP();
  }

  long p() {
    return lines.a(r.b);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.j a(long start, long end) {
    return select(offsetOfLine(start), offsetOfLine(end));
  }

  void a(long row) {
    // aa() runs first so Q is current when the row becomes a pixel offset.
    aa();
    final int normalized = j(row * Q);
    K = false;
    setScrollY(normalized);
    cP();
  }

  private long offsetOfLine(long line) {
    // A line equal to the line count maps to the text end, so a range can end after the last line.
    // Other values must fit in an int.
    if (line == lines.a()) {
      return lines.b();
    }
    final int index = Math.toIntExact(line);
    return lines.a(index);
  }

  private void setScrollY(int to) {
    // The difference owner hears only of actual changes.
    if (s == to) {
      return;
    }
    s = to;
    cP();
    if (diffOwner != null) {
      diffOwner.a(this);
    }
  }

  public int y() {
    return maxLength;
  }

  public String z() {
    return currentVersion.c();
  }

  public dO A() {
    return currentVersion;
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.Text.ah B() {
    bb();
    return model.h();
  }

  public long C() {
    bb();
    return lines.a();
  }

  public long b(long line) {
    bb();
    final int index = checkLine(line);
    return lines.a(index);
  }

  public long c(long line) {
    bb();
    final int index = checkLine(line);
    return lines.b(index);
  }

  public long d(long offset) {
    bb();
    return lines.a(offset);
  }

  public long D() {
    return model.i();
  }

  public boolean E() {
    bb();
    return model.j();
  }

  public boolean F() {
    bb();
    return model.k();
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.Text.aG G() {
    bb();
    return model.e;
  }

  boolean H() {
    bb();
    return !model.e.d();
  }

  public boolean I() {
    bb();
    return verticalBarShown;
  }

  public int J() {
    bb();
    return w;
  }

  public int K() {
    bb();
    return x_3;
  }

  public int L() {
    bb();
    return y;
  }

  public int M() {
    bb();
    return z;
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c N() {
    bb();
    return C.f;
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c O() {
    bb();
    return C.g;
  }

  boolean P() {
    bb();
    return C.h_2;
  }

  boolean Q() {
    bb();
    return C.r();
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Viewport.b R() {
    bb();
    return C.j_2;
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Viewport.b S() {
    bb();
    return C.k;
  }

  float T() {
    bb();
    final boolean overlay = bJ();
    return C.a(overlay);
  }

  float U() {
    bb();
    final boolean overlay = bJ();
    return C.b(overlay);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> b(
    long start,
    long end
  ) {
    final dC work = new dC(this, start, end);
    return a(
      av() + ".selection",
      work);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    long start,
    long end,
    CharSequence text
  ) {
    // The bound passed here is cL(), twice maxLength. A text made only of CRLF pairs, for example
    // 8 chars with maxLength 4, still folds to 4 in checkedReplacement.
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP prepared =
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a(
        text,
        cL());
    return replaceRange(start, end, checkedReplacement(prepared));
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    long start,
    long end,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP text
  ) {
    return replaceRange(start, end, checkedReplacement(text));
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    long start,
    long end,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ text
  ) {
    return replaceRange(start, end, readReplacement(text));
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.N<Long> replaceRange(
    long start,
    long end,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP text
  ) {
    final tt work = tt.a(
      model,
      start,
      end,
      text);
    return
      a(
        av() + ".text",
        work);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ text) {
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP replacement =
      readReplacement(text);
    final dD work = new dD(this, replacement, null);
    return a(av() + ".text", work);
  }

  public void a(
    yi batch,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ text) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP replacement =
      readReplacement(text);
    final dD work = new dD(this, replacement, null);
    a(requested, av() + ".text", work);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ> edits) {
    final List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ>
      preparedEdits = prepareEdits(edits);
    final tt work =
      tt.a(
        model,
        preparedEdits);
    return
      a(
        av() + ".edits",
        work);
  }

  public void a(
    yi batch,
    List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ> edits) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ>
      preparedEdits = prepareEdits(edits);
    final tt work =
      tt.a(
        model,
        preparedEdits);
    a(requested, av() + ".edits", work);
  }

  /**
   * Copies the list, which rejects null elements, then normalizes and length-checks each
   * replacement. Order and overlap are left to tt.a.
   */
  private List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ>
  prepareEdits(
      List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ> edits) {
    final List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ>
      copy = List.copyOf(edits);
    final var preparedEdits =
      new ArrayList<ApplicationFramework
        .UserInterface
        .Toolkit
        .Core
        .Text
        .aJ>(copy.size());
    for (final ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ
      requested : copy) {
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP
        prepared = checkedReplacement(requested.c());
      final long start = requested.a();
      final long end = requested.b();
      preparedEdits.add(
        new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
          start,
          end,
          prepared));
    }
    return List.copyOf(preparedEdits);
  }

  public CompletionStage<Boolean> b(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ text) {
    // The version current at the call becomes dD's baseline. The stage completes through dD once
    // the request is accepted.
    final dO baseline = this.currentVersion;
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP replacement =
      readReplacement(text);
    final dD work = new dD(this, replacement, baseline);
    final ApplicationFramework.UserInterface.Toolkit.Core.N<Long> accepted =
      a(av() + ".loadedText", work);
    return accepted.a().thenApply(work);
  }

  public CompletionStage<Boolean> a(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ text,
    LongUnaryOperator positionMapping
  ) {
    // Same as b(aQ), with positionMapping also handed to dD.
    final dO baseline = this.currentVersion;
    final LongUnaryOperator mapper =
      Objects.requireNonNull(positionMapping, "positionMapping");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP replacement =
      readReplacement(text);
    final dD work = new dD(this, replacement, baseline, mapper);
    final ApplicationFramework.UserInterface.Toolkit.Core.N<Long> accepted =
      a(av() + ".loadedText", work);
    return accepted.a().thenApply(work);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aK h) {
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aK handler =
      Objects.requireNonNull(h, "handler");
    final dk work =
      new dk(this, handler);
    return
      a(
        av() + ".textEditHandler",
        work);
  }

  public void a(
    yi batch,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aK h) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aK handler =
      Objects.requireNonNull(h, "handler");
    final dk work =
      new dk(this, handler);
    a(
      requested,
      av() + ".textEditHandler",
      work);
  }

  public CompletionStage<Boolean> a(
    dO baseline,
    long start,
    cL source) {
    final dO bas =
      Objects.requireNonNull(baseline, "version");
    final cL src =
      Objects.requireNonNull(source, "source");
    if (!bas.a(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    final long length = bas.b().a();
    // start may be anywhere from 0 to the version's text length, inclusive.
    if (start < 0L || start > length) {
      throw new IllegalArgumentException(
        "start must lie in the version's text");
    }
    final dt work =
      new dt(this, bas, start, src);
    final ApplicationFramework.UserInterface.Toolkit.Core.N<Long> accepted =
      a(av() + ".completionList", work);
    return accepted.a().thenApply(work);
  }

  public CompletionStage<Boolean> a(
    cL listed,
    cL replacement) {
    final cL current =
      Objects.requireNonNull(listed, "listed");
    final cL replacing =
      Objects.requireNonNull(replacement, "replacement");
    final dz work =
      new dz(this, current, replacing);
    final ApplicationFramework.UserInterface.Toolkit.Core.N<Long> accepted =
      a(av() + ".completionList", work);
    return accepted.a().thenApply(work);
  }

  public CompletionStage<Boolean> a(
    cJ intent,
    List<cH> edits,
    long caret) {
    final cJ requested =
      Objects.requireNonNull(intent, "intent");
    final List<cH> completionEdits = List.copyOf(edits);
    if (completionEdits.isEmpty()) {
      throw new IllegalArgumentException(
        "a completion puts in at least one edit");
    }
    if (caret < 0L) {
      throw new IllegalArgumentException(
        "the caret lies in the text");
    }
    final var preparedEdits =
      new ArrayList<ApplicationFramework
        .UserInterface
        .Toolkit
        .Core
        .Text
        .aJ>(completionEdits.size());
    // Edits must be in position order and may touch but not overlap. [2, 5) then [5, 7) passes;
    // [2, 5) then [4, 6) throws. The first edit may start at 0.
    var previousEnd = 0L;
    for (final cH completionEdit : completionEdits) {
      final long start = completionEdit.a();
      if (start < previousEnd) {
        throw new IllegalArgumentException(
          "completion edits are in position order and do not overlap");
      }
      previousEnd = completionEdit.b();
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP
        replacement = checkedReplacement(completionEdit.c());
      preparedEdits.add(
        new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
          start,
          previousEnd,
          replacement));
    }
    final cY work =
      new cY(this, requested, preparedEdits, caret);
    final ApplicationFramework.UserInterface.Toolkit.Core.N<Long> accepted =
      a(av() + ".completion", work);
    return accepted.a().thenApply(work);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.h h) {
    final dl work =
      highlightsWork(baseline, h);
    return
      a(
        av() + ".highlights",
        work);
  }

  public void a(
    yi batch,
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.h h) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final dl work =
      highlightsWork(baseline, h);
    a(
      requested,
      av() + ".highlights",
      work);
  }

  /**
   * Shared checks: non-null arguments, and a baseline made by this editor.
   */
  private dl highlightsWork(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.h h) {
    final dO bas =
      Objects.requireNonNull(baseline, "version");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.h src =
      Objects.requireNonNull(h, "source");
    if (!bas.a(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    return new dl(this, bas, src);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.D ld) {
    final do_ work =
      marksWork(baseline, ld);
    return
      a(
        av() + ".lineMarks",
        work);
  }

  public void a(
    yi batch,
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.D ld) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final do_ lineMarks =
      marksWork(baseline, ld);
    a(
      requested,
      av() + ".lineMarks",
      lineMarks);
  }

  private do_ marksWork(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.D ld) {
    final dO bas =
      Objects.requireNonNull(baseline, "version");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.D src =
      Objects.requireNonNull(ld, "source");
    if (!bas.a(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    final do_ work =
      new do_(this, bas, src);
    return work;
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.m annotations) {
    final cX work =
      annotationsWork(baseline, annotations);
    return
      a(
        av() + ".lineAnnotations",
        work);
  }

  public void a(
    yi batch,
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.m annotations) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final cX work =
      annotationsWork(baseline, annotations);
    a(requested, av() + ".lineAnnotations", work);
  }

  private cX annotationsWork(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.m annotations) {
    final dO bas =
      Objects.requireNonNull(baseline, "version");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.m src =
      Objects.requireNonNull(annotations, "source");
    if (!bas.a(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    final cX work =
      new cX(this, bas, src);
    return work;
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    dH h) {
    final dH handler =
      Objects.requireNonNull(h, "handler");
    final dj work =
      new dj(this, handler);
    return
      a(
        av() + ".gutterPressHandler",
        work);
  }

  public void a(
    yi batch,
    dH h) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final dH handler =
      Objects.requireNonNull(h, "handler");
    final dj work =
      new dj(this, handler);
    a(
      requested,
      av() + ".gutterPressHandler",
      work);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> a(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.U u) {
    final dE work =
      underlinesWork(baseline, u);
    return
      a(
        av() + ".underlines",
        work);
  }

  public void a(
    yi batch,
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.U u) {
    final yi requested =
      Objects.requireNonNull(batch, "batch");
    final dE work =
      underlinesWork(baseline, u);
    a(
      requested,
      av() + ".underlines",
      work);
  }

  private dE underlinesWork(
    dO baseline,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.U u) {
    final dO bas =
      Objects.requireNonNull(baseline, "version");
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.U src =
      Objects.requireNonNull(u, "source");
    if (!bas.a(versionOwner)) {
      throw new IllegalArgumentException(
        "the version is another editor's");
    }
    return new dE(this, bas, src);
  }

  public ApplicationFramework.UserInterface.Toolkit.Core.N<Long> b(
    int offset) {
    // Negative offsets are rejected before any work is queued.
    if (offset < 0) {
      throw new IllegalArgumentException(
        "requestedHorizontalOffset must be non-negative");
    }
    final dm work =
      new dm(this, offset);
    return
      a(
        av() + ".horizontalOffset",
        work);
  }

  @Override
  protected ApplicationFramework.UserInterface.Toolkit.Core.j b(
    int x,
    int y
  ) {
    return a(go.a(x, y));
  }

  @Override
  protected ApplicationFramework.UserInterface.Toolkit.Core.j a(go input) {
    final go pointer = Objects.requireNonNull(input, "input");
    final int x = pointer.a();
    final int y = pointer.b();
    if (t(x, y)) {
      K = false;
    }
    aa();
    // Scrollbars take a press before the gutter, and the gutter before the text. A press outside
    // all of them has no effect.
    if (B_3.a(x, y)) {
      final var h = B_3.b(x, y);
      bY();
      return h;
    }
    if (C.a(x, y)) {
      final var h = C.b(x, y);
      bY();
      return h;
    }
    if (gutter.a(x, y)) {
      pressGutter(pointer);
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    if (!A.a(x, y)) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    model.q();
    model.l();
    // aa() runs again after model.q() and model.l(), because the hit positions below read the
    // layout.
    aa();
    final int count = c(pointer);
    // Three presses select the whole line with its break, up to the next line's start or the text
    // end. Two select the word. One places the caret and, when pointer.c().b() holds, keeps the
    // anchor.
    if (count == 3) {
      final long position = offsetAt(x, y);
      final int line = lines.a(position);
      final long lineStart = lines.a(line);
      final long lineEnd =
        line < lines.a() - 1 ?
          lines.a(line + 1) :
          lines.b();
      r.a = lineStart;
      r.b = lineEnd;
    } else if (count == 2) {
      final var text = model.h();
      final long position = wordOffsetAt(x, y);
      final tF word =
        p.f(text, position, true);
      r.a = word.a();
      r.b = word.b();
    } else {
      final long position = offsetAt(x, y);
      if (!pointer.c().b()) {
        r.a = position;
      }
      r.b = position;
    }
    ck();
    // cQ() sets K. A triple press restores the K it had before, so selecting a line does not set K
    // by itself.
    final boolean sticky = K;
    cQ();
    if (count == 3) {
      K = sticky;
    }
    return cR();
  }

  /**
   * Presses where gutter.a(x) holds, presses outside the rows, and presses on rows without a line
   * are ignored. Otherwise the handler gets the line, its start, the current version, the mark
   * under x and the modifiers.
   */
  private void pressGutter(go input) {
    final int x = input.a();
    if (gutter.a(x)) {
      return;
    }
    final int y = input.b();
    final long offsetY = (long) y - T + s;
    if (preparedRows.length == 0 || offsetY < 0L || offsetY / Q >= rowCount()) {
      return;
    }
    final long row = rowAtPoint(y);
    final int line = lineOfRow(row);
    if (line < 0) {
      return;
    }
    final long lineStart = lines.a(line);
    final var mark = gutterMarkAt(row, input.a());
    final lb modifiers = input.c();
    final dI notification =
      new dI(
        line,
        lineStart,
        version,
        mark,
        modifiers);
    a(
      "gutterPress",
      line,
      new di(gutterHandler, notification));
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.Text.s gutterMarkAt(
    long row,
    int x) {
    // Absolute rows become indexes into preparedRows by subtracting firstRow; rows that are not
    // prepared give null.
    final long index = row - firstRow;
    if (index < 0L || index >= preparedRows.length) {
      return null;
    }
    final int preparedIndex = Math.toIntExact(index);
    return gutter.b(preparedIndex, x);
  }

  @Override
  protected ApplicationFramework.UserInterface.Toolkit.Core.j a(
    int x,
    int y,
    boolean committed) {
    // A scrollbar drag in progress keeps the pointer. While E is set, the focus follows the
    // pointer at positions where u(x, y) holds.
    if (B_3.r()) {
      return B_3.c(x, y);
    }
    if (C.r()) {
      return C.c(x, y);
    }
    if (E) {
      if (!u(x, y)) {
        return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
      }
      aa();
      final long position = offsetAt(x, y);
      if (position == r.b) {
        return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
      }
      r.b = position;
      ck();
      cQ();
      return cR();
    }
    final var h = c(x, y, committed);
    bZ();
    return h;
  }

  /**
   * At least 1, so a viewport shorter than a row still pages: v = 95 and Q = 20 give 4.
   */
  private int pageRows() {
    aa();
    return Math.max(1, v / Q);
  }

  /**
   * An open completion popup survives only while the caret and both scroll offsets still equal
   * what showCompletions recorded; any change closes it.
   */
  @Override
  protected gf f(ge direction) {
    final gf base = super.f(direction);
    if (base.c() && cF()) {
      final boolean caretUnchanged =
        this.r.a == this.completionCaret &&
          this.r.b == this.completionCaret;
      final boolean scrollUnchanged =
        this.s == this.completionScrollY &&
          this.w == this.completionScrollX;
      if (caretUnchanged && scrollUnchanged) {
        return base;
      }
      final var h = cJ();
      return gf.a(base.d().a(h));
    }
    return base;
  }

  @Override
  protected gf g(ge direction) {
    if (completionKeys(direction)) {
      return moveCompletion(fv.c);
    }
    return gf.a(movePage(-1, direction.b()));
  }

  @Override
  protected gf h(ge direction) {
    if (completionKeys(direction)) {
      return moveCompletion(fv.d);
    }
    return gf.a(movePage(1, direction.b()));
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.j movePage(
    int direction,
    boolean select) {
    // The scroll target is taken from the offset before the caret moves, so view and caret move by
    // the same rows. With a page of 4 rows, Q = 20 and s = 100, moving down scrolls to 180.
    final int count = direction * pageRows();
    final long to = s + (long) count * Q;
    final var h = a(count, select);
    final int clamped = j(to);
    if (clamped != s) {
      setScrollY(clamped);
      cP();
    }
    return h;
  }

  /**
   * Without direction.c(), Home toggles between the first non-blank char and the line start. For "
   * x", the caret at 4 goes to 0, and from anywhere else it goes to 4. With direction.c(), it goes
   * to the text start.
   */
  @Override
  protected gf c(ge direction) {
    final boolean select = direction.b();
    if (direction.c()) {
      return gf.a(a(0L, select, true));
    }
    final int line = lines.a(this.r.b);
    final long lineStart = lines.a(line);
    final long firstNonBlank = firstNonBlank(line);
    final long to =
      this.r.b == firstNonBlank ? lineStart : firstNonBlank;
    return gf.a(a(to, select, true));
  }

  @Override
  protected gf i(ge direction) {
    final int line = lines.a(this.r.b);
    return gf.a(a(lines.a(line), direction.b(), true));
  }

  @Override
  protected gf d(ge direction) {
    final boolean select = direction.b();
    final long target;
    if (direction.c()) {
      target = lines.b();
    } else {
      final int line = lines.a(this.r.b);
      target = lines.b(line);
    }
    return gf.a(a(target, select, true));
  }

  /**
   * Only spaces and tabs are blank; a blank line returns its end. Reads 256 chars at a time
   * through readBuffer, which any later read overwrites.
   */
  private long firstNonBlank(int line) {
    final long lineStart = lines.a(line);
    final long lineEnd = lines.b(line);
    final var text = model.h();
    for (long offset = lineStart; offset < lineEnd; ) {
      final int count = (int) Math.min(256L, lineEnd - offset);
      text.a(offset, count, readBuffer);
      final char[] chars = readBuffer.c();
      final int start = readBuffer.d();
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
  protected gf j(ge direction) {
    return gf.a(direction.c() ? model.v() : deleteBackward());
  }

  @Override
  protected gf k(ge direction) {
    return gf.a(direction.c() ? model.b(false) : model.u());
  }

  @Override
  protected gf l(ge direction) {
    return gf.a(model.w());
  }

  @Override
  protected gf m(ge direction) {
    return gf.a(model.y());
  }

  /**
   * Accepting an open completion comes first, even in a read-only editor; only then is the
   * read-only state checked.
   */
  @Override
  protected gf a(fw direction, ge selection) {
    final var base =
      acceptCompletion(selection, false);
    if (base.c()) {
      return base;
    }
    if (readOnly) {
      return gf.a();
    }
    if (selection.c() || selection.d()) {
      return gf.a();
    }
    final long from = model.o();
    final long to = model.p();
    final int line = lines.a(from);
    final long lineStart = lines.a(line);
    // The new line repeats the current line's leading blanks, but never more than lie left of the
    // caret. For "    foo" with the caret at column 2, the indent is two spaces.
    final long indentEnd = Math.min(firstNonBlank(line), from);
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP replacement =
      NEWLINE;
    if (indentEnd > lineStart) {
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP indent =
        d(lineStart, indentEnd);
      replacement = concat(NEWLINE, indent);
    }
    // Between "{" and "}" with an empty selection, the break opens a block: newline, indent, tab,
    // newline, indent, with the caret after the tab. For indent "  " that is "\n  \t\n  ", with
    // the caret 4 chars in.
    if (from == to && model.e.d() && betweenBraces(from)) {
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP indented =
        concat(replacement, TAB);
      final int caretPosition = indented.b();
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP opened =
        concat(indented, replacement);
      return gf.a(model.a(
        from,
        to,
        opened,
        tT.a,
        ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
        tJ.a,
        caretPosition,
        caretPosition));
    }
    return gf.a(model.a(
      from,
      to,
      replacement,
      tT.a,
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
      tJ.a));
  }

  @Override
  boolean V() {
    return !readOnly;
  }

  /**
   * Read-only state and modifiers are checked before any completion is accepted, unlike Enter.
   * With direction.b() the lines are outdented. A selection without composition indents whole
   * lines; otherwise a tab replaces the selection.
   */
  @Override
  protected gf n(ge direction) {
    if (readOnly) {
      return gf.a();
    }
    if (direction.c() || direction.d()) {
      return gf.a();
    }
    final var base =
      acceptCompletion(direction, true);
    if (base.c()) {
      return base;
    }
    if (direction.b()) {
      return gf.a(outdentLines());
    }
    final boolean composing = H();
    if (r.a != r.b && !composing) {
      return gf.a(indentLines());
    }
    final long from = model.o();
    final long to = model.p();
    return gf.a(model.a(
      from,
      to,
      TAB,
      tT.a,
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
      tJ.b));
  }

  @Override
  protected gf o(ge direction) {
    if (direction.b() || direction.d()) {
      return gf.a();
    }
    return gf.a(duplicateLines());
  }

  @Override
  protected gf p(ge direction) {
    if (completionKeys(direction)) {
      return moveCompletion(fv.a);
    }
    if (!isLineMove(direction)) {
      return super.p(direction);
    }
    return gf.a(moveLines(true));
  }

  @Override
  protected gf e(ge direction) {
    if (completionKeys(direction)) {
      return moveCompletion(fv.b);
    }
    if (!isLineMove(direction)) {
      return super.e(direction);
    }
    return gf.a(moveLines(false));
  }

  private static boolean isLineMove(ge direction) {
    return direction.b() && direction.d() && !direction.c();
  }

  /**
   * Scrolls by whole rows and clears K; 0 does nothing.
   */
  @Override
  public ApplicationFramework.UserInterface.Toolkit.Core.j c(int lineCount) {
    if (lineCount == 0) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    aa();
    return a(s + (long) lineCount * Q, true);
  }

  @Override
  public ApplicationFramework.UserInterface.Toolkit.Core.j d(int steps) {
    if (steps == 0) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    aa();
    // Steps are the theme's column step.
    final int step = columnStep();
    return f(w + (long) steps * step);
  }

  @Override
  protected gf q(ge direction) {
    return model.a(direction);
  }

  @Override
  protected gf r(ge direction) {
    if (direction.b() || direction.d()) {
      return gf.a();
    }
    return gf.a(deleteLines());
  }

  /**
   * Removes every line the selection touches, with its break. The caret then goes to the following
   * line, or to the previous one when the last line went, at the same column clamped to that
   * line's end.
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.j deleteLines() {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    model.q();
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final int caretLine = lines.a(r.b);
    final long caretLineStart = lines.a(caretLine);
    final long column = r.b - caretLineStart;
    final int next = last + 1;
    final boolean throughLastLine = next >= lines.a();
    final long firstStart = lines.a(first);
    // When the deleted lines run to the end of the text, the break before them goes too, so no
    // empty last line remains. In "a\nb\nc", deleting "c" removes [3, 5) and leaves "a\nb";
    // deleting "b" removes [2, 4).
    final long start =
      throughLastLine && first > 0 ? firstStart - 1L : firstStart;
    final long end =
      throughLastLine ? lines.b() : lines.a(next);
    if (start == end) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final var empty = ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a();
    final var deleted = model.a(
      start,
      end,
      empty,
      tT.a,
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
      tJ.a);
    final int targetLine =
      throughLastLine ? Math.max(0, first - 1) : first;
    final long position =
      Math.min(lines.a(targetLine) + column, lines.b(targetLine));
    final var text = model.h();
    // The column target is snapped through this.p.c before it becomes the caret.
    final long target = this.p.c(text, position);
    r.a = target;
    r.b = target;
    return deleted;
  }

  private int firstSelectedLine() {
    final long start = ci();
    return lines.a(start);
  }

  /**
   * A selection ending exactly at a line start leaves that line out: from line 0 to the start of
   * line 3 covers lines 0 to 2. A collapsed caret at a line start still counts its own line.
   */
  private int lastSelectedLine() {
    final int first = firstSelectedLine();
    final long end = cj();
    var last = lines.a(end);
    if (last > first && end == lines.a(last)) {
      last--;
    }
    return last;
  }

  /**
   * Inserts a tab at the start of each selected line for which lines.c(line) is non-zero, and
   * moves both selection ends past the tabs before them.
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.j indentLines() {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final var edits =
      new ArrayList<ApplicationFramework
        .UserInterface
        .Toolkit
        .Core
        .Text
        .aJ>();
    for (var line = first; line <= last; line++) {
      if (lines.c(line) != 0L) {
        final long lineStart = lines.a(line);
        edits.add(
          new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
            lineStart,
            lineStart,
            TAB));
      }
    }
    if (edits.isEmpty()) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final long nextAnchor = shiftOffset(r.a, edits);
    final long nextFocus = shiftOffset(r.b, edits);
    return
      model.a(
        edits,
        nextAnchor,
        nextFocus,
        tT.a,
        ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
        null);
  }

  /**
   * Removes up to one indent level, as indentEnd measures it, from each selected line.
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.j outdentLines() {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    model.q();
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final var edits =
      new ArrayList<ApplicationFramework
        .UserInterface
        .Toolkit
        .Core
        .Text
        .aJ>();
    final var replacement = ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a();
    for (var line = first; line <= last; line++) {
      final long lineStart = lines.a(line);
      final long indentEnd = indentEnd(line);
      if (indentEnd != lineStart) {
        edits.add(
          new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
            lineStart,
            indentEnd,
            replacement));
      }
    }
    if (edits.isEmpty()) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final long nextAnchor = shiftOffset(r.a, edits);
    final long nextFocus = shiftOffset(r.b, edits);
    return
      model.a(
        edits,
        nextAnchor,
        nextFocus,
        tT.a,
        ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
        null);
  }

  // End of one indentation level at the start of the line.
  private long indentEnd(int line) {
    final long lineStart = lines.a(line);
    final long lineEnd = lines.b(line);
    // Only the first indentWidth chars are read, so a tab further in does not count.
    final int count = (int) Math.min(indentWidth, lineEnd - lineStart);
    if (count == 0) {
      return lineStart;
    }
    model.h().a(lineStart, count, readBuffer);
    final char[] chars = readBuffer.c();
    final int offset = readBuffer.d();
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
    List<ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ> edits) {
    var result = position;
    for (final var edit : edits) {
      final long start = edit.a();
      if (start >= position) {
        break;
      }
      final long end = edit.b();
      final int insertedLength = edit.c().b();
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
  private ApplicationFramework.UserInterface.Toolkit.Core.j duplicateLines() {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    model.q();
    final var edits =
      new ArrayList<ApplicationFramework
        .UserInterface
        .Toolkit
        .Core
        .Text
        .aJ>();
    if (r.a != r.b) {
      final long start = ci();
      final long end = cj();
      final var text = d(start, end);
      edits.add(
        new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
          end,
          end,
          text));
      return
        model.a(
          edits,
          end,
          end + (end - start),
          tT.a,
          ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
          null);
    }
    final int line = lines.a(r.b);
    final long lineStart = lines.a(line);
    final long column = r.b - lineStart;
    final boolean isLastLine = line + 1 >= lines.a();
    // The last line has no break, so its copy is inserted at the text end as a break followed by
    // the line. The caret lands at textEnd + 1 + column.
    if (isLastLine) {
      final long textEnd = lines.b();
      final var text = d(lineStart, textEnd);
      final var insertion = concat(NEWLINE, text);
      edits.add(
        new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
          textEnd,
          textEnd,
          insertion));
      final long target = textEnd + 1L + column;
      return
        model.a(
          edits,
          target,
          target,
          tT.a,
          ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
          null);
    }
    final long nextStart = lines.a(line + 1);
    final var text = d(lineStart, nextStart);
    edits.add(
      new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
        nextStart,
        nextStart,
        text));
    final long target = nextStart + column;
    return
      model.a(
        edits,
        target,
        target,
        tT.a,
        ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
        null);
  }

  /**
   * Swaps the selected lines with the line above or below, as one delete and one insert, both
   * given in pre-edit offsets. The text keeps its length, so the selection only moves by shift.
   * The last line has no break, so a swap involving it moves a break: in "a\nb\nc", moving line 2
   * up gives "a\nc\nb".
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.j moveLines(boolean up) {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    model.q();
    final int first = firstSelectedLine();
    final int last = lastSelectedLine();
    final int lineCount = lines.a();
    // Nothing happens when moving up from the first line or down from the last.
    if (up && first == 0 || !up && last + 1 >= lineCount) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final var empty = ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a();
    final var edits =
      new ArrayList<ApplicationFramework
        .UserInterface
        .Toolkit
        .Core
        .Text
        .aJ>();
    final long firstStart = lines.a(first);
    final long textEnd = lines.b();
    final long spanStart = up ? lines.a(first - 1) : firstStart;
    final int splitLine = up ? first : last + 1;
    final long splitStart = lines.a(splitLine);
    final int afterLine = up ? last + 1 : last + 2;
    // spanEnd lies one past the text end when the span includes the last line, counting the break
    // that line lacks.
    final long spanEnd = afterLine >= lineCount ? textEnd + 1L : lines.a(afterLine);
    final cU span = new cU(spanStart, splitStart, spanEnd);
    final long shift;
    if (up) {
      final long aboveStart = lines.a(first - 1);
      final long aboveLength = firstStart - aboveStart;
      final boolean toEnd = last + 1 >= lineCount;
      final long insertAt = toEnd ? textEnd : lines.a(last + 1);
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP above =
        d(aboveStart, firstStart);
      edits.add(
        new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
          aboveStart,
          firstStart,
          empty));
      // When the selection reaches the last line, the line above, "b\n", is reinserted at the text
      // end as "\nb", so the text still ends without a break.
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP moved =
        toEnd ? withLeadingNewline(above) : above;
      edits.add(
        new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
          insertAt,
          insertAt,
          moved));
      // Moving up, every selected offset drops by the length of the line above, break included.
      shift = -aboveLength;
    } else {
      final long belowStart = lines.a(last + 1);
      // Here the line below is the last line. For "a\nb" with line 0 moved down, "b\n" is inserted
      // at 0 and [1, 3) is deleted, which is the break before "b" and "b" itself, giving "b\na".
      // shift = 3 - 2 + 1 = 2.
      if (last + 2 >= lineCount) {
        final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP below =
          concat(d(belowStart, textEnd), NEWLINE);
        edits.add(
          new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
            firstStart,
            firstStart,
            below));
        edits.add(
          new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
            belowStart - 1L,
            textEnd,
            empty));
        shift = textEnd - belowStart + 1L;
      } else {
        final long belowEnd = lines.a(last + 2);
        final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP below =
          d(belowStart, belowEnd);
        edits.add(
          new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
            firstStart,
            firstStart,
            below));
        edits.add(
          new ApplicationFramework.UserInterface.Toolkit.Core.Text.aJ(
            belowStart,
            belowEnd,
            empty));
        // Moving down, offsets grow by the length of the line below, break included.
        shift = belowEnd - belowStart;
      }
    }
    // Clamped to textEnd, which stays valid because a move never changes the text length.
    final long anchor = Math.min(r.a + shift, textEnd);
    final long focus = Math.min(r.b + shift, textEnd);
    return
      model.a(
        edits,
        anchor,
        focus,
        tT.a,
        ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
        span);
  }

  // Turns "text\n" into "\ntext".
  private static ApplicationFramework.UserInterface.Toolkit.Core.Text.aP withLeadingNewline(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP value) {
    // The value must be non-empty and end with a break; its last char is dropped unread.
    final int length = value.b();
    final var characters = new char[length];
    value.a(characters, 0);
    final var trimmed =
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a(
        characters,
        0,
        length - 1);
    return concat(NEWLINE, trimmed);
  }

  private static ApplicationFramework.UserInterface.Toolkit.Core.Text.aP concat(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP first,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP second) {
    final int length = first.b();
    final var characters = new char[length + second.b()];
    first.a(characters, 0);
    second.a(characters, length);
    return
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a(
        characters,
        0,
        characters.length);
  }

  @Override
  public ApplicationFramework.UserInterface.Toolkit.Core.j a(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP text,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aM origin) {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP
      prepared = checkedReplacement(text);
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aM src =
      Objects.requireNonNull(origin, "origin");
    final ApplicationFramework.UserInterface.Toolkit.Core.j paired =
      typePair(
        prepared,
        model.o(),
        model.p(),
        src);
    if (paired != null) {
      return paired;
    }
    return model.a(prepared, src);
  }

  // Wraps a selection, types over an auto-closed character, or inserts a bracket or quote pair.
  private ApplicationFramework.UserInterface.Toolkit.Core.j typePair(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP inserted,
    long from,
    long to,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aM origin) {
    // Only a single character typed with origin aM.a and no composition is paired. Anything else
    // returns null and is inserted as is.
    if (!model.e.d() ||
      inserted.b() != 1 ||
      origin != ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a) {
      return null;
    }
    final char ch = inserted.a(0);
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
        final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP selected = d(from, to);
        final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP wrapped =
          ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a(ch + selected.toString() + closing);
        final long selectionEnd = 1L + selected.b();
        return model.a(from, to, wrapped, tT.a, origin, tJ.a, 1L, selectionEnd);
      }
      return null;
    }
    final char next = from < lines.b() ? charAt(from) : '\0';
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
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a(
        "" +
          ch +
          closing);
    final var h = model.a(
      from,
      to,
      paired,
      tT.a,
      origin,
      tJ.b,
      1L,
      1L);
    final long target = from + 1L;
    // The position is remembered only when the caret ended right after the opener, as requested.
    if (r.b == target) {
      rememberAutoClosed(target);
    }
    return h;
  }

  private boolean betweenBraces(long position) {
    final long length = lines.b();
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

  private char charAt(long position) {
    model.h().a(position, 1, charBuffer);
    return charBuffer.c()[charBuffer.d()];
  }

  private boolean isCode(long position) {
    if (position == 0L) {
      return true;
    }
    final long previous = position - 1L;
    probeStyles.a(previous, position);
    return probeStyles.a(previous).a();
  }

  @Override
  public ApplicationFramework.UserInterface.Toolkit.Core.j a(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP value,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aG composed,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aM source) {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP
      prepared = checkedReplacement(value);
    final var composition =
      Objects.requireNonNull(composed, "composition");
    final var origin =
      Objects.requireNonNull(source, "origin");
    // Compositions longer than ACTIVE_TEXT_BUDGET are rejected before the model is touched.
    if (composition.c() > ACTIVE_TEXT_BUDGET) {
      throw new IllegalArgumentException(
        "composition exceeds the active text budget");
    }
    if (!composition.d() && diffOwner != null) {
      diffOwner.z();
    }
    var h = model.a(
      prepared,
      composition,
      origin);
    if (model.n()) {
      cP();
      h = h.a(cJ());
    }
    ck();
    cQ();
    return h.a(cR());
  }

  @Override
  public ApplicationFramework.UserInterface.Toolkit.Core.j W() {
    if (!model.n()) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    model.q();
    cQ();
    return cR();
  }

  /**
   * The input state is cached per generation; cP() and f(long) drop it. Read-only editors report
   * an empty state.
   */
  @Override
  public ApplicationFramework.UserInterface.Toolkit.Core.Input.e e(
    long generation) {
    bb();
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.Input.e.a();
    }
    aa();
    if (inputState != null && inputGeneration == generation) {
      return inputState;
    }
    final long caretRow = caretRow();
    final dy row = rowAt(caretRow);
    final dM rowLayout = layout(row);
    final int left = textLeft();
    final int top = rowTop(caretRow);
    // There is one x per composition offset, plus one for its end. Without composition every entry
    // is the caret x. With one, x changes only at offsets where model.e.c(offset) holds and
    // otherwise repeats the previous value.
    final int count = model.e.c() + 1;
    final var xs = new int[count];
    final var ys = new int[count];
    final var heights = new int[count];
    final int caretColumn = caretColumn(row);
    var x = caretX(rowLayout, caretColumn, left);
    for (var offset = 0; offset < count; offset++) {
      if (model.e.d()) {
        x = caretX(rowLayout, caretColumn, left);
      } else if (model.e.c(offset)) {
        x = caretX(rowLayout, row.g() + offset, left);
      }
      xs[offset] = x;
      ys[offset] = top;
      heights[offset] = Q;
    }
    final var owner = av();
    final var text = model.h();
    final var state =
      new ApplicationFramework.UserInterface.Toolkit.Core.Input.e(
        owner,
        generation,
        text,
        r.a,
        r.b,
        model.f,
        model.g,
        model.e,
        xs,
        ys,
        heights);
    inputGeneration = generation;
    inputState = state;
    return state;
  }

  /**
   * Replace commands are normalized and length-checked like typed text, and carry origin aM.d.
   * Commands not listed here throw, naming the action.
   */
  @Override
  protected ApplicationFramework.UserInterface.Toolkit.Core.j a(
    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.G command) {
    if (command instanceof
      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bK) {
      return model.a(true);
    }
    if (command instanceof
      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.j) {
      return model.a(false);
    }
    if (command instanceof
      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.k replace) {
      if (readOnly) {
        return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
      }
      final long start = replace.c();
      final long end = replace.d();
      final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP
        value = checkedReplacement(replace.e());
      return model.a(
        start,
        end,
        value,
        tT.a,
        ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.d,
        tJ.a);
    }
    if (command instanceof
      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bH selection) {
      return select(selection.c(), selection.d());
    }
    if (command instanceof
      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.x scroll) {
      aa();
      return a((long) scroll.c(), true).a(cJ());
    }
    if (command instanceof
      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.v scroll) {
      aa();
      return f((long) scroll.c()).a(cJ());
    }
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B action = command.a();
    throw new UnsupportedOperationException(
      "code editor does not implement semantic action " + action);
  }

  @Override
  protected void a_(boolean focused) {
    // The prepared rows are dropped first, because prepareRows draws a caret only for a focused
    // editor.
    cP();
    if (focused) {
      model.a(textInput);
    } else {
      model.b(textInput);
    }
  }

  @Override
  protected fn a_(
    int x,
    int y) {
    if (gutter.a(x, y)) {
      return fn.a();
    }
    return super.a_(x, y);
  }

  @Override
  tY X() {
    return textInput;
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.j c(
    long start,
    long end) {
    return select(start, end);
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c Y() {
    final long caretRow = caretRow();
    final dy row = rowAt(caretRow);
    final dM rowLayout = layout(row);
    final int left = textLeft();
    // The caret box is 1 px wide and one row high.
    final int x = caretX(rowLayout, caretColumn(row), left);
    final int y = rowTop(caretRow);
    return
      new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c(
        x,
        y,
        1,
        Q);
  }

  /**
   * Accessibility rows come from the prepared rows only without composition and while bH() holds;
   * a cached result is returned as is. Rows without a line get no node.
   */
  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.v Z() {
    bb();
    final var text = model.h();
    final dw[] visibleRows =
      model.e.d() && bH() ? preparedRows : NO_ROWS;
    final int left = textLeft();
    final ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.v
      cached = a(text, visibleRows, left);
    if (cached != null) {
      return cached;
    }
    final var rowNodes =
      new ArrayList<ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.w>(
        visibleRows.length);
    final int viewportLeft = A.b();
    final int bidiState = bI();
    long lastLine = -1L;
    for (final dw row : visibleRows) {
      if (row.a >= 0L) {
        final int line = Math.toIntExact(row.a);
        final long lineStart = lines.a(line);
        rowNodes.add(
          new ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.w(
            row.b,
            lineStart,
            left,
            row.c,
            Q,
            viewportLeft,
            bidiState));
        lastLine = row.a;
      }
    }
    // boundary is where the last described line ends: the next line's start, or the text end.
    long boundary = 0L;
    if (lastLine >= 0L) {
      final int nextLine = Math.toIntExact(lastLine + 1L);
      boundary = nextLine < lines.a() ? lines.a(nextLine) : text.a();
    }
    return a(text, visibleRows, left, rowNodes, boundary);
  }

  @Override
  protected void s() {
    // Without a search nothing is watched. Selection and version are recorded before registering,
    // so the watcher starts from the current state.
    if (search == null) {
      return;
    }
    watchedFocus = r.b;
    watchedAnchor = r.a;
    watchedVersion = version;
    final zW lifetime = (zW) aW();
    watchRegistration = lifetime.a(new db(
      this,
      lifetime));
  }

  @Override
  protected void n() {
    // Closes the watch registration, puts back the default handlers, and drops the search and all
    // completion state.
    if (watchRegistration != null) {
      watchRegistration.close();
      watchRegistration = null;
    }
    search = null;
    textInput.h();
    model.m();
    editHandler = DEFAULT_EDIT_HANDLER;
    gutterHandler = DEFAULT_GUTTER_HANDLER;
    completionHandler = DEFAULT_COMPLETION_HANDLER;
    completionSource = null;
    completionPopup = null;
    completionList = null;
    completionIds = NO_COMPLETION_IDS;
    E = false;
    I.a();
    ca();
  }

  @Override
  protected ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Q m() {
    final var text = model.h();
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.X state =
      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.W.b();
    final long length = text.a();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aD, length);
    final boolean canUndo = model.j();
    final boolean canRedo = model.k();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aG, Boolean.valueOf(canUndo));
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aH, Boolean.valueOf(canRedo));
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aE, r.a);
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aF, r.b);
    final boolean composing = !model.e.d();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aI, Boolean.valueOf(composing));
    final int compositionLength = model.e.c();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aJ, compositionLength);
    final int compositionCaret = model.e.e();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aK, compositionCaret);
    final int compositionSelectionStart = model.e.f();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aL, compositionSelectionStart);
    final int compositionSelectionEnd = model.e.g();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.aM, compositionSelectionEnd);
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.bq, s);
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.br, t);
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.bt, v);
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.bs, u);
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.bu, w);
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.bv, x_3);
    final boolean focused = aV();
    state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.b, Boolean.valueOf(focused));
    // The gutter description is added only when it is non-empty.
    final String description = gutterDescription();
    if (!description.isEmpty()) {
      state.a(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.bI.h, description);
    }
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.W bound = state.a();
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.K identity = av();
    final String label = aA();
    final Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.B> allowed =
      readOnly ? READ_ONLY_ACTIONS : EDITABLE_ACTIONS;
    return
      new ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Q(
        identity,
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ai.g,
        label,
        true,
        bound,
        allowed);
  }

  // Describes the marks and underlines of the visible rows; cached per rows, locale, offset and viewport.
  private String gutterDescription() {
    final uh locale = aW().i();
    final int left = textLeft();
    // preparedRows is compared by identity. prepareRows stores a new array each time, so any
    // rebuild invalidates the cache.
    if (preparedRows == describedRows &&
      locale == describedLocale &&
      left == cachedOffset &&
      A.equals(describedViewport)) {
      return cachedDescription;
    }
    final long marksVersion = gutter.a();
    final long underlinesVersion = underlines.a();
    final long annotationsVersion = gutter.d();
    // A negative version means that source holds nothing. With no rows or no source, the
    // description is empty and is cached as such.
    if (preparedRows.length != 0 &&
      (marksVersion >= 0L || underlinesVersion >= 0L || annotationsVersion >= 0L)) {
      final var builder =
        new cE(locale);
      final int viewportLeft = A.b();
      final long viewportRight = (long) viewportLeft + A.d();
      // The walk stops as soon as builder.a() is true.
      for (int index = 0; index < preparedRows.length &&
        !builder.a(); index++) {
        final dw row = preparedRows[index];
        final long lineNumber = row.a + 1L;
        final var mark = gutter.c(index);
        if (mark != null) {
          final long markKey = gutter.h(index);
          if (builder.a(markKey)) {
            builder.a(
              lineNumber,
              mark,
              gutter.a(markKey));
          }
        }
        final var secondMark = gutter.d(index);
        if (secondMark != null && !builder.a()) {
          final long markKey = gutter.i(index);
          if (builder.a(markKey)) {
            builder.a(
              lineNumber,
              secondMark,
              gutter.a(markKey));
          }
        }
        final CharSequence annotation = gutter.e(index);
        if (annotation != null && !builder.a()) {
          builder.a(lineNumber, annotation);
        }
        final dx rowUnderlines = row.r;
        for (var underline = 0; underline < rowUnderlines.e && !builder.a();
          underline++) {
          final long underlineLeft = (long) left + rowUnderlines.a[underline];
          final long underlineRight = (long) left + rowUnderlines.b[underline];
          // Underlines count only when they overlap the viewport horizontally. Their keys, like
          // mark keys, pass through the builder's filter.
          if (underlineLeft < viewportRight && underlineRight > viewportLeft) {
            final long underlineKey = rowUnderlines.d[underline];
            if (builder.b(underlineKey)) {
              final CharSequence message = underlines.a(underlineKey);
              builder.a(
                lineNumber,
                rowUnderlines.c[underline],
                message);
            }
          }
        }
      }
      cachedDescription = builder.b();
      describedRows = preparedRows;
      describedLocale = locale;
      cachedOffset = left;
      describedViewport = A;
      return cachedDescription;
    }
    describedRows = preparedRows;
    describedLocale = locale;
    cachedOffset = left;
    describedViewport = A;
    cachedDescription = "";
    return cachedDescription;
  }

  /**
   * Preferred size. The width is 80 space widths of text, plus the gutter as dG.a sizes it for
   * 9999 lines with no mark columns, plus padding once. The height is the theme's visible row
   * count times the row height, plus padding above and below. With an 8 px space, the text part is
   * 640 px.
   */
  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.d b(
    lj context,
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.b constraints) {
    final lj valueContext =
      Objects.requireNonNull(context, "context");
    final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.b boundaries =
      Objects.requireNonNull(constraints, "constraints");
    final ApplicationFramework.UserInterface.Toolkit.Core.Theme.bD theme = valueContext.l();
    final ApplicationFramework.UserInterface.Toolkit.Core.Render.E font =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.br);
    final ApplicationFramework.UserInterface.Toolkit.Core.Render.bj metrics = valueContext.n();
    final int rowHeight = metrics.a(font);
    final Integer gutterGap =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.bx);
    final Integer visibleRows =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.dP);
    final int padding =
      ApplicationFramework.UserInterface.Toolkit.Controls.Skins.cK.b(theme).a(theme);
    final long textWidth =
      (long) Math.ceil(WIDTH_CHARS * spaceAdvance(metrics, font))
        + dG.a(LARGE_WIDTH, 0, digitAdvance(metrics, font), rowHeight, gutterGap.intValue())
        + padding;
    final long textHeight =
      (long) visibleRows.intValue() * rowHeight + padding * 2L;
    return
      boundaries.a(textWidth, textHeight);
  }

  /**
   * Recomputes font metrics, content size, gutter, viewport and scrollbar bounds, normalizes both
   * scroll offsets, and rebuilds rows when they are stale. Many entry points call it first because
   * they read the values it stores.
   */
  @Override
  public void aa() {
    bb();
    final ApplicationFramework.UserInterface.Toolkit.Core.Theme.bD theme = be().b();
    final ApplicationFramework.UserInterface.Toolkit.Core.Render.E font =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.br);
    final ApplicationFramework.UserInterface.Toolkit.Core.Render.bj metrics = aW().f();
    final int lineHeight = Math.max(1, metrics.a(font));
    final int ascent = metrics.b(font);
    final Integer gutterGap =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.bx);
    final Integer barThickness =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.dT);
    final int padding =
      ApplicationFramework.UserInterface.Toolkit.Controls.Skins.cK.b(theme).a(theme);
    final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c bounds = aE();
    final int left = bounds.b();
    final int top = bounds.c();
    final int width = bounds.d();
    final int height = bounds.e();
    // A new font or new metrics drop every prepared row and reset widestRow, since widths measured
    // with the old font no longer apply.
    if (font != N ||
      metrics != O ||
      lineHeight != Q ||
      ascent != R) {
      N = font;
      O = metrics;
      Q = lineHeight;
      R = ascent;
      spaceWidth = spaceAdvance(metrics, font);
      digitWidth = digitAdvance(metrics, font);
      tabWidthPx = spaceWidth * indentWidth;
      advanceTable = dM.a(metrics, font);
      widestRow = 0.0F;
      preparedRows = NO_ROWS;
      cP();
    }
    u = k(rowCount() * lineHeight);
    final float longestLine = (float) ((double) lines.c() * spaceWidth);
    // Content width is the wider of the widest measured row and the longest line at space width,
    // plus 2. The 2 matches the 2 px revealColumn gives the caret.
    y = k((long) Math.ceil(Math.max(widestRow, longestLine)) + 2L);
    final int lineCount = lines.a();
    final int markSlots = markColumns(width);
    // The gutter never gets more than the control's width.
    final int gutterWidth = Math.min(
      dG.a(lineCount, markSlots, digitWidth, lineHeight, gutterGap.intValue()),
      Math.max(0, width));
    final ApplicationFramework.UserInterface.Toolkit.Core.Viewport.h scrollbars = cc();
    final boolean overlay = bJ();
    final int barSize = Math.max(0, scrollbars.a(barThickness.intValue(), overlay));
    final int textAreaWidth = Math.max(0, width - gutterWidth - padding);
    final int textAreaHeight = Math.max(0, height - padding * 2);
    // Scrollbars are decided in two passes. A vertical bar narrows the viewport, which can call
    // for a horizontal bar, which shortens the viewport, which can call for a vertical bar after
    // all. Example: a text area 100 px high, content 95 px high, bars 12 px. There is no vertical
    // bar at first; if the content is wider than the viewport, the height falls to 88 and the
    // second pass adds the vertical bar.
    boolean verticalBar = u > textAreaHeight;
    int viewportWidth = Math.max(0, textAreaWidth - (verticalBar ? barSize : 0));
    boolean horizontalBar = y > viewportWidth;
    // With a rowMap, the bottom bar's height is always reserved, even when no horizontal bar
    // shows.
    int viewportHeight = Math.max(0, textAreaHeight - (!horizontalBar && rowMap == null ? 0 : barSize));
    if (!verticalBar && u > viewportHeight) {
      verticalBar = true;
      viewportWidth = Math.max(0, textAreaWidth - barSize);
      horizontalBar = y > viewportWidth;
      viewportHeight = Math.max(0, textAreaHeight - (!horizontalBar && rowMap == null ? 0 : barSize));
    }
    final int viewportLeft = w(left, gutterWidth);
    final int viewportTop = w(top, padding);
    if (viewportLeft != S || viewportTop != T || viewportWidth != z || viewportHeight != v) {
      cP();
    }
    S = viewportLeft;
    T = viewportTop;
    z = viewportWidth;
    v = viewportHeight;
    verticalBarShown = verticalBar;
    A = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c(S, T, z, v);
    gutter.a(left, T, gutterWidth, v, lineCount, markSlots, digitWidth, lineHeight, gutterGap.intValue());
    final int bottomReserve = horizontalBar ? barSize : 0;
    final int rightReserve = verticalBar ? barSize : 0;
    final int verticalBarLeft = w(left, width - rightReserve);
    final int verticalBarHeight = Math.max(0, height - bottomReserve);
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c verticalBarBounds = verticalBar
      ? new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c(verticalBarLeft, top, rightReserve, verticalBarHeight)
      : EMPTY_BOUNDS;
    final boolean customBars = a(scrollbars);
    final int verticalInset = customBars && verticalBar ? a(scrollbars, width) : 0;
    final int horizontalInset = customBars && horizontalBar ? a(scrollbars, height) : 0;
    if (customBars && verticalBar) {
      verticalBarBounds = b(scrollbars, horizontalInset);
    }
    B_3.f = scrollbars.a(verticalBarBounds);
    // x_3 must be set before clampScrollX runs, because clampScrollX caps the horizontal offset at
    // it.
    t = Math.max(0, u - v);
    x_3 = Math.max(0, y - z);
    setScrollY(j((long) s));
    w = clampScrollX((long) w);
    // The caret is revealed only while K is set; revealCaret clears K.
    if (K) {
      revealCaret();
    }
    final Integer thumbMinimum =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.dU);
    if (verticalBar) {
      B_3.b(thumbMinimum.intValue());
    } else {
      B_3.g = EMPTY_BOUNDS;
    }
    final int horizontalBarTop = w(top, height - bottomReserve);
    final int horizontalBarWidth = Math.max(0, width - gutterWidth - rightReserve);
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c horizontalBarBounds = horizontalBar
      ? new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c(S, horizontalBarTop, horizontalBarWidth, barSize)
      : EMPTY_BOUNDS;
    if (customBars && horizontalBar) {
      horizontalBarBounds = a(scrollbars, S, verticalInset);
    }
    final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c horizontalTrack =
      scrollbars.a(horizontalBarBounds);
    C.a(horizontalTrack, thumbMinimum.intValue());
    // Rows are rebuilt only when U_2 is false, which cP() causes.
    if (!U_2) {
      prepareRows();
    }
    e((long) s, (long) w);
    bG();
  }

  // Gutter mark columns, limited to a third of the available width.
  private int markColumns(int availableWidth) {
    final int columns = gutter.g();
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

  public int ab() {
    bb();
    aj();
    return preparedRows.length;
  }

  public int ac() {
    bb();
    aj();
    return Q;
  }

  public long e(int row) {
    return preparedRow(row).a;
  }

  public int f(int row) {
    return preparedRow(row).c;
  }

  int g(int row) {
    return preparedRow(row).d;
  }

  int h(int row) {
    preparedRow(row);
    return textLeft();
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ i(int row) {
    return preparedRow(row);
  }

  int j(int row) {
    return preparedRow(row).i;
  }

  int d(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.a(index);
    return prepared.e[index];
  }

  int e(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.a(index);
    return prepared.f[index];
  }

  int f(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.a(index);
    return w(textLeft(), prepared.g[index]);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Render.bf g(
    int row,
    int index) {
    bb();
    final dw prepared = preparedRow(row);
    prepared.a(index);
    return prepared.b.a(prepared.e[index], prepared.f[index]);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.M h(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.a(index);
    return prepared.h[index];
  }

  int k(int row) {
    return preparedRow(row).s.e;
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ i(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.s.a(index);
    return prepared.s.c[index];
  }

  int j(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.s.a(index);
    return w(textLeft(), prepared.s.a[index]);
  }

  int k(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.s.a(index);
    return w(textLeft(), prepared.s.b[index]);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.M l(
    int row,
    int index) {
    final dw prepared = preparedRow(row);
    prepared.s.a(index);
    return prepared.s.d[index];
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c ad() {
    bb();
    aj();
    return gutter.h();
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c ae() {
    bb();
    aj();
    return gutter.i();
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c af() {
    bb();
    aj();
    return gutter.j();
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c ag() {
    bb();
    aj();
    return gutter.k();
  }

  boolean l(int row) {
    bb();
    return preparedRow(row).a < 0L;
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.s m(int row) {
    bb();
    preparedRow(row);
    return rowMap == null ? null : rowMap.c(firstRow + row);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ n(int row) {
    return preparedRow(row).q;
  }

  int o(int row) {
    final long start = preparedRow(row).q.a();
    return gutter.c(start);
  }

  boolean p(int row) {
    final dw prepared = preparedRow(row);
    return collapsedCaret && prepared.p;
  }

  int ah() {
    bb();
    aj();
    return bracketCount;
  }

  boolean ai() {
    bb();
    aj();
    return bracketMatched;
  }

  int q(int index) {
    checkBracket(index);
    return bracketRows[index];
  }

  int r(int index) {
    checkBracket(index);
    return w(textLeft(), bracketLefts[index]);
  }

  int s(int index) {
    checkBracket(index);
    return w(textLeft(), bracketRights[index]);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.M t(int index) {
    checkBracket(index);
    return bracketStyles[index];
  }

  /**
   * Slots exist only up to bracketCount. It is 0 with no bracket at the caret or none visible, 1
   * when only one of the pair is shown, and 2 for a visible pair.
   */
  private void checkBracket(int index) {
    bb();
    aj();
    if (index < 0 || index >= bracketCount) {
      throw new IndexOutOfBoundsException("bracket " + index);
    }
  }

  public boolean u(int row) {
    return preparedRow(row).p;
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ v(int row) {
    preparedRow(row);
    return gutter.f(row);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.s w(int row) {
    preparedRow(row);
    return gutter.c(row);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.s x(int row) {
    preparedRow(row);
    return gutter.d(row);
  }

  int y(int row) {
    return preparedRow(row).r.e;
  }

  int m(int row, int underline) {
    final dw prepared = preparedRow(row);
    prepared.r.a(underline);
    return w(textLeft(), prepared.r.a[underline]);
  }

  int n(int row, int underline) {
    final dw prepared = preparedRow(row);
    prepared.r.a(underline);
    return w(textLeft(), prepared.r.b[underline]);
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.N o(int row, int underline) {
    final dw prepared = preparedRow(row);
    prepared.r.a(underline);
    return prepared.r.c[underline];
  }

  /**
   * Inside the text area, only underlines give tooltips. In the gutter, the column where
   * gutter.a(x) holds gives the line entry and the rest gives marks. Each token carries its
   * source's owner value; tooltipText compares it with the current one and yields null when they
   * differ.
   */
  @Override
  protected xX p(int x, int y) {
    aa();
    if (t(x, y)) {
      return null;
    }
    final int row = rowAtY(y);
    if (row < 0) {
      return null;
    }
    if (A.a(x, y)) {
      final long underlineKey = underlineAt(row, x);
      if (underlineKey < 0L) {
        return null;
      }
      final long owner = underlines.b();
      return new xX(owner, underlineKey, TOOLTIP_UNDERLINE);
    }
    if (!gutter.a(x, y)) {
      return null;
    }
    if (gutter.a(x)) {
      final long lineKey = gutter.g(row);
      if (lineKey < 0L) {
        return null;
      }
      final long owner = gutter.f();
      return new xX(owner, lineKey, TOOLTIP_GUTTER_LINE);
    }
    final long markKey = gutter.c(row, x);
    if (markKey < 0L) {
      return null;
    }
    final long owner = gutter.c();
    return new xX(owner, markKey, TOOLTIP_GUTTER_MARK);
  }

  @Override
  protected xZ a(xX token) {
    final CharSequence text = tooltipText(token);
    if (text == null || text.isEmpty()) {
      return null;
    }
    // tooltipKey keeps the source kind, and hideTooltip acts only for the same kind.
    tooltipKey = token.c();
    return xZ.a(text);
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.j hideTooltip(long key) {
    if (tooltipKey != key) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    tooltipKey = NO_TOOLTIP;
    return aT();
  }

  private CharSequence tooltipText(
    xX token) {
    final long source = token.c();
    final long owner = token.a();
    final long key = token.b();
    if (source == TOOLTIP_UNDERLINE && owner == underlines.b()) {
      return underlines.a(key);
    }
    if (source == TOOLTIP_GUTTER_MARK && owner == gutter.c()) {
      return gutter.a(key);
    }
    if (source == TOOLTIP_GUTTER_LINE && owner == gutter.f()) {
      return gutter.b(key);
    }
    return null;
  }

  /**
   * Rows are counted from preparedRows[0].c, not from T. A y above T or past the prepared rows
   * gives -1.
   */
  private int rowAtY(int y) {
    if (preparedRows.length == 0 || y < T) {
      return -1;
    }
    final long offsetY = (long) y - preparedRows[0].c;
    if (offsetY < 0L) {
      return -1;
    }
    final long row = offsetY / Q;
    return row < preparedRows.length ? (int) row : -1;
  }

  // Key of the underline under x with the lowest severity order, or -1.
  private long underlineAt(
    int row,
    int x) {
    final dx rowUnderlines = preparedRows[row].r;
    final long localX = (long) x - textLeft();
    var best = -1;
    for (var index = 0; index < rowUnderlines.e; index++) {
      if (rowUnderlines.a[index] <= localX && localX < rowUnderlines.b[index]) {
        final int order = rowUnderlines.c[index].a();
        // Ranges are half-open in local x. On equal order, the later underline wins.
        if (best < 0 || order <= rowUnderlines.c[best].a()) {
          best = index;
        }
      }
    }
    return best < 0 ? -1L : rowUnderlines.d[best];
  }

  int q(
    int row,
    int column) {
    final dw prepared = preparedRow(row);
    final int left = textLeft();
    return caretX(prepared.b, column, left);
  }

  int z(int row) {
    final dw prepared = preparedRow(row);
    if (prepared.j < 0) {
      return -1;
    }
    return w(textLeft(), prepared.j);
  }

  int A(int row) {
    final dw prepared = preparedRow(row);
    if (prepared.j < 0) {
      return -1;
    }
    return w(textLeft(), prepared.k);
  }

  public int B(int row) {
    final dw prepared = preparedRow(row);
    if (prepared.l < 0) {
      return -1;
    }
    return w(textLeft(), prepared.l);
  }

  int C(int row) {
    return preparedRow(row).m;
  }

  int D(int row) {
    return preparedRow(row).n;
  }

  ApplicationFramework.UserInterface.Toolkit.Core.Text.aG E(int row) {
    return preparedRow(row).o;
  }

  @Override
  void aj() {
    if (!U_2) {
      throw new IllegalStateException("code presentation has not been prepared");
    }
  }

  /**
   * Valid only after prepareRows and for an index below preparedRows.length; otherwise throws.
   */
  private dw preparedRow(int index) {
    aj();
    if (index < 0 || index >= preparedRows.length) {
      throw new IndexOutOfBoundsException("prepared row: " + index);
    }
    return preparedRows[index];
  }

  /**
   * x of column 0 in control coordinates: the viewport left shifted by the horizontal scroll.
   */
  private int textLeft() {
    return w(S, -w);
  }

  private int rowTop(long row) {
    return k(T + row * Q - s);
  }

  private static int caretX(dM rowLayout, int column, int left) {
    // The column is capped at the layout's column count, so a caret past the end sits at the row
    // end.
    return w(left, Math.round(rowLayout.g(Math.min(column, rowLayout.c()))));
  }

  /**
   * Builds only the rows in view: from s / Q down, plus one more when the top row is partly
   * scrolled out. Example: v = 100, Q = 20 and s = 30 give first = 1, partial = 10 and count =
   * (100 + 10 + 19) / 20 = 6, so rows 1 to 6.
   */
  private void prepareRows() {
    final long rowCount = rowCount();
    if (v > 0 && z > 0) {
      final long first = Math.min(rowCount - 1L, s / Q);
      final int partial = s % Q;
      final int count = Math.toIntExact(Math.min(((long) v + partial + Q - 1L) / Q, rowCount - first));
      final dy[] textRows = new dy[count];
      for (var index = 0; index < count; index++) {
        textRows[index] = rowAt(first + index);
      }
      final long start = count > 0 ? textRows[0].d() : 0L;
      final long end = count > 0 ? textRows[count - 1].e() : 0L;
      // Styles, gutter and underlines are prepared for the character range of the visible rows
      // before any row is built, since building reads them.
      rowStyles.a(start, end);
      firstRow = first;
      gutter.b(count);
      for (var index = 0; index < count; index++) {
        final int firstLine = textRows[index].b();
        final int lastLine = textRows[index].c();
        gutter.a(index, firstLine, lastLine);
      }
      gutter.a(start, end);
      underlines.a(start, end);
      final dw[] previous = this.preparedRows;
      final dw[] result = new dw[count];
      final long caretRow = caretRow();
      final boolean focused = aV();
      final long selectionStart = ci();
      final long selectionEnd = cj();
      final boolean composing = !model.e.d();
      for (var index = 0; index < count; index++) {
        final dy textRow = textRows[index];
        final int[] runs = bidiRuns(textRow);
        // A previous row's layout is reused when its characters and bidi runs match, so scrolling
        // by one row measures only the new row.
        dM rowLayout = reuseLayout(previous, textRow, runs);
        if (rowLayout == null) {
          rowLayout = layoutWithRuns(textRow, runs);
        }
        final float rowWidth = rowLayout.d();
        // widestRow only grows here; only a font or metrics change in aa() resets it.
        widestRow = Math.max(widestRow, rowWidth);
        final long absoluteRow = first + index;
        final int top = rowTop(absoluteRow);
        final int baseline = w(top, R);
        int caretX = -1;
        if (focused && absoluteRow == caretRow) {
          caretX = Math.round(rowLayout.g(caretColumn(textRow)));
        }
        int selectionLeft = -1;
        int selectionRight = -1;
        // No selection is drawn on rows without a line or during composition. A selection that
        // continues past the row end gets one space width more, to show the selected break. A span
        // of zero width that does not continue is dropped.
        if (!textRow.a() && !composing && selectionStart != selectionEnd &&
          selectionStart <= textRow.e() && selectionEnd > textRow.d()) {
          final int startColumn = textRow.a(selectionStart);
          final int endColumn = textRow.a(selectionEnd);
          final float startX = rowLayout.g(startColumn);
          final float endX = rowLayout.g(endColumn);
          selectionLeft = Math.round(startX);
          final boolean continues = selectionEnd > textRow.e();
          selectionRight = Math.round(endX + (continues ? spaceWidth : 0.0F));
          if (selectionRight <= selectionLeft && !continues) {
            selectionLeft = -1;
          }
        }
        result[index] = buildRow(textRow, rowLayout, top, baseline, caretX,
          selectionLeft, selectionRight, absoluteRow == caretRow,
          textRow.a() ? NO_UNDERLINES : layoutUnderlines(textRow, rowLayout));
      }
      this.preparedRows = result;
      // True only for a caret with no selection and no composition.
      collapsedCaret = !composing && selectionStart == selectionEnd;
      // Brackets are located after preparedRows is set, because locating reads the new rows'
      // layouts.
      locateBrackets(textRows, result);
      U_2 = true;
      return;
    }
    // With no viewport width or height, the presentation is still marked prepared, holding no
    // rows.
    this.preparedRows = NO_ROWS;
    firstRow = 0L;
    bracketCount = 0;
    collapsedCaret = false;
    gutter.b(0);
    U_2 = true;
  }

  /**
   * Slot order is the bracket at the caret first, then its partner.
   */
  private void locateBrackets(dy[] textRows, dw[] rows) {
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
   * gets no slot. Row ranges are [d(), e()).
   */
  private void addBracket(
    long offset,
    dy[] textRows,
    dw[] rows) {
    for (var index = 0; index < textRows.length; index++) {
      final dy textRow = textRows[index];
      if (offset >= textRow.d() && offset < textRow.e()) {
        if (!textRow.b(offset)) {
          return;
        }
        final int column = textRow.a(offset);
        final dM rowLayout = rows[index].b;
        final float start = rowLayout.g(column);
        final float end = rowLayout.g(column + 1);
        final int slot = bracketCount;
        bracketRows[slot] = index;
        bracketLefts[slot] = Math.round(start);
        bracketRights[slot] = Math.round(end);
        bracketStyles[slot] = rowStyles.b(offset);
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
    final long caret = r.b;
    if (version == bracketVersion &&
      caret == bracketCaret &&
      highlights == bracketHighlights &&
      highlightsVersion == bracketHighlightsVersion) {
      return;
    }
    bracketVersion = version;
    bracketCaret = caret;
    bracketHighlights = highlights;
    bracketHighlightsVersion = highlightsVersion;
    bracketStart = -1L;
    bracketEnd = -1L;
    final long textEnd = lines.b();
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
    model.h().a(offset, 1, charBuffer);
    final char ch = charBuffer.c()[charBuffer.d()];
    if (!isOpen(ch) && !isClose(ch)) {
      return '\0';
    }
    probeStyles.a(offset, offset + 1L);
    return probeStyles.a(offset).a() ? ch : '\0';
  }

  // Looks for the partner of the bracket at from, within a bounded distance and styling cost.
  private void scanBracket(long from, char bracket, boolean forward) {
    final long textEnd = lines.b();
    final long bound = forward
      ? Math.min(textEnd, from + 1L + 1048576L)
      : Math.max(0L, from - 1048576L);
    final boolean reachesEdge = forward ? bound == textEnd : bound == 0L;
    int depth = 0;
    final var text = model.h();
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
      final int length = (int) (chunkEnd - chunkStart);
      text.a(chunkStart, length, charBuffer);
      final char[] chars = charBuffer.c();
      final int offset = charBuffer.d();
      probeStyles.a(chunkStart, chunkEnd);
      // The cost grows with how many edits the highlights lag behind. With current highlights the
      // lag is 0, so only the distance bound applies.
      cost += probeStyles.b() * lag;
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
          if (probeStyles.b(position).a()) {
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
    if (highlightsVersion >= 0L &&
      highlights != ApplicationFramework.UserInterface.Toolkit.Core.Text.h.a) {
      return version - highlightsVersion;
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
  private dx layoutUnderlines(
    dy textRow,
    dM rowLayout) {
    final int count = underlines.d();
    if (count == 0) {
      return NO_UNDERLINES;
    }
    final long rowStart = textRow.d();
    final long rowEnd = textRow.e();
    dx result = NO_UNDERLINES;
    for (var index = 0; index < count; index++) {
      final long start = underlines.a(index);
      final long end = underlines.b(index);
      if (start <= rowEnd && (end > start ? end - 1L : start) >= rowStart) {
        final long visibleStart = Math.max(start, rowStart);
        if (textRow.b(visibleStart)) {
          final float startX = rowLayout.g(textRow.a(visibleStart));
          float endX = startX + spaceWidth;
          if (end > start && visibleStart < rowEnd) {
            endX = rowLayout.g(textRow.a(Math.min(end, rowEnd)));
          }
          final int left = Math.round(startX);
          final int right = Math.max(left + 1, Math.round(endX));
          final ApplicationFramework.UserInterface.Toolkit.Core.Text.N severity = underlines.c(index);
          final long key = underlines.d(index);
          // NO_UNDERLINES is shared, so a row gets its own dx before the first add.
          if (result == NO_UNDERLINES) {
            result = new dx();
          }
          result.a(left, right, severity, key);
        }
      }
    }
    return result;
  }

  /**
   * Returns the first previous layout that matches the characters and runs; old and new rows then
   * share that layout object.
   */
  private static dM reuseLayout(
    dw[] rows,
    dy textRow,
    int[] runs) {
    final char[] characters = textRow.f();
    for (final dw previous : rows) {
      if (previous.b.a(characters, runs)) {
        return previous.b;
      }
    }
    return null;
  }

  private dM layout(dy textRow) {
    return layoutWithRuns(textRow, bidiRuns(textRow));
  }

  private dM layoutWithRuns(
    dy textRow,
    int[] runs) {
    final char[] characters = textRow.f();
    return dM.a(O, N, characters, tabWidthPx, advanceTable, p, runs);
  }

  /**
   * Empty text, and text that java.text.Bidi says needs no bidi processing, use dM.b. Otherwise
   * this returns the run ends found by runEnd, leaving out the final one at the text length; the
   * array doubles as needed and is trimmed at the end.
   */
  private int[] bidiRuns(dy textRow) {
    final char[] text = textRow.f();
    final int textLength = text.length;
    if (textLength == 0 ||
      !Bidi.requiresBidi(text, 0, textLength)) {
      return dM.b;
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
    dy textRow,
    int offset,
    int length) {
    final int compositionStart = textRow.g();
    final int compositionEnd = textRow.h();
    if (compositionStart >= 0 && offset >= compositionStart && offset < compositionEnd) {
      return Math.min(length, compositionEnd);
    }
    final long position = textRow.a(offset);
    final int styleEnd =
      textRow.a(Math.min(rowStyles.c(position), textRow.e()));
    final int limit = compositionStart > offset ?
      Math.min(length, compositionStart) :
      length;
    // Always advances at least one column. A style end is capped at the row end and converted to a
    // column, and a run stops where a composition starts.
    return Math.max(offset + 1, Math.min(limit, styleEnd));
  }

  /**
   * Characters for which rowLayout.a(index) gives text are drawn as substitutes at each span pair
   * from rowLayout.b. Composed characters use style M.a instead of the row styles. Plain runs are
   * split further wherever runEnd finds a style change.
   */
  private dw buildRow(
    dy textRow,
    dM rowLayout,
    int top,
    int baseline,
    int caretX,
    int selectionLeft,
    int selectionRight,
    boolean caretRow,
    dx rowUnderlines) {
    final dA runs = new dA();
    // NO_SUBSTITUTES is shared, so the row gets its own dv before the first add.
    dv substitutes = NO_SUBSTITUTES;
    final int runCount = rowLayout.e();
    final int compositionStart = textRow.g();
    final int compositionEnd = textRow.h();
    if (rowLayout.b()) {
      substitutes = new dv();
      for (var index = 0; index < rowLayout.c(); index++) {
        final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP text = rowLayout.a(index);
        if (text != null) {
          final float[] spans = rowLayout.b(index, index + 1);
          final boolean composed = compositionStart >= 0 && index >= compositionStart &&
            index < compositionEnd;
          final long position = textRow.a(index);
          final ApplicationFramework.UserInterface.Toolkit.Core.Text.M style = composed ?
            ApplicationFramework.UserInterface.Toolkit.Core.Text.M.a :
            rowStyles.a(position);
          for (var pair = 0; pair < spans.length; pair += 2) {
            substitutes.a(Math.round(spans[pair]), Math.round(spans[pair + 1]), text, style);
          }
        }
      }
    }
    for (var run = 0; run < runCount; run++) {
      if (!rowLayout.e(run)) {
        final int runStart = rowLayout.b(run);
        final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP text = rowLayout.f(run);
        if (text != null) {
          final boolean composed = compositionStart >= 0 && runStart >= compositionStart &&
            runStart < compositionEnd;
          final long position = textRow.a(runStart);
          final ApplicationFramework.UserInterface.Toolkit.Core.Text.M style = composed ?
            ApplicationFramework.UserInterface.Toolkit.Core.Text.M.a :
            rowStyles.a(position);
          final float startX = rowLayout.g(runStart);
          final float endX = rowLayout.g(runStart + 1);
          final int left = Math.round(startX);
          final int right = Math.round(endX);
          if (substitutes == NO_SUBSTITUTES) {
            substitutes = new dv();
          }
          substitutes.a(left, right, text, style);
        } else {
          final int runEnd = runStart + rowLayout.c(run);
          int next;
          for (int index = runStart; index < runEnd; index = next) {
            final boolean composed = compositionStart >= 0 && index >= compositionStart &&
              index < compositionEnd;
            ApplicationFramework.UserInterface.Toolkit.Core.Text.M style =
              ApplicationFramework.UserInterface.Toolkit.Core.Text.M.a;
            if (!composed) {
              final long position = textRow.a(index);
              style = rowStyles.a(position);
            }
            next = runEnd(textRow, index, runEnd);
            runs.a(index, next - index,
              Math.round(rowLayout.b() ? rowLayout.d(run) : rowLayout.g(index)), style);
          }
        }
      }
    }
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aG composition = textRow.k();
    final int line = textRow.a() ? -1 : textRow.b();
    return new dw(line, rowLayout, top, baseline, runs, selectionLeft, selectionRight, caretX,
      compositionStart, compositionEnd, composition, caretRow, rowUnderlines, substitutes);
  }

  /**
   * Without a rowMap, lines covered by a composition collapse into one row: 10 lines with a
   * composition from line 3 to line 5 give 8 rows.
   */
  private long rowCount() {
    if (rowMap != null) {
      return rowMap.a();
    }
    final int lineCount = lines.a();
    if (model.e.d()) {
      return lineCount;
    }
    final int compositionStartLine = lines.a(model.f);
    return lineCount - (lines.a(model.g) - compositionStartLine);
  }

  /**
   * Rows before the composition map to lines one to one, and rows after it shift by the lines it
   * spans; its own row comes from composedRow. Rows that rowMap marks with b(row) are empty rows
   * at the line start, spanning line to line - 1.
   */
  private dy rowAt(long row) {
    if (rowMap != null) {
      final long line = rowMap.a(row);
      final int lineIndex = Math.toIntExact(line);
      if (rowMap.b(row)) {
        final long start = offsetOfLine(line);
        final char[] empty = new char[0];
        final ApplicationFramework.UserInterface.Toolkit.Core.Text.aG composition =
          ApplicationFramework.UserInterface.Toolkit.Core.Text.aG.a();
        return new dy(lineIndex, lineIndex - 1, start, start, empty, -1, -1, -1L, -1L, composition);
      }
      return lineRow(lineIndex);
    }
    int compositionStartLine = Integer.MAX_VALUE;
    int compositionEndLine = Integer.MAX_VALUE;
    if (!model.e.d()) {
      compositionStartLine = lines.a(model.f);
      compositionEndLine = lines.a(model.g);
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
   * o is a shared buffer, reset for each row; rowChars copies out of it, so each dy holds its own
   * array.
   */
  private dy lineRow(
    int line) {
    final long start = lines.a(line);
    final long end = lines.b(line);
    o.a();
    appendText(start, end);
    final char[] characters = rowChars();
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aG composition =
      ApplicationFramework.UserInterface.Toolkit.Core.Text.aG.a();
    return new dy(line, line,
      start, end, characters, -1,
      -1, -1L, -1L, composition);
  }

  // One row for the lines covered by the composition, with the composed text in place.
  private dy composedRow(
    int firstLine,
    int lastLine) {
    final long start = lines.a(firstLine);
    final long end = lines.b(lastLine);
    o.a();
    // The buffer holds the text before the composition start, then the composed text, then the
    // text after the composition end. compositionStart and compositionEnd are column offsets into
    // that buffer.
    appendText(start, model.f);
    final int compositionStart = o.b();
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP composed = model.e.b();
    final int length = composed.b();
    for (var index = 0; index < length; index++) {
      final char character = composed.a(index);
      o.a(character);
    }
    final int compositionEnd = o.b();
    appendText(model.g, end);
    final char[] characters = rowChars();
    return
      new dy(
        firstLine,
        lastLine,
        start,
        end,
        characters,
        compositionStart,
        compositionEnd,
        model.f,
        model.g,
        model.e);
  }

  /**
   * A row holds at most 65536 chars. Longer text is cut, and the cut moves back to p.c(storedText,
   * limit); a 70000-char line shows about its first 65536 chars. An empty range or a full buffer
   * appends nothing.
   */
  private void appendText(long start, long end) {
    final int room = 65536 - o.b();
    if (end <= start || room <= 0) {
      return;
    }
    final long wanted = end - start;
    int count = (int) Math.min(room, wanted);
    final var storedText = model.h();
    final long limit = start + count;
    if (count < wanted) {
      count = Math.toIntExact(Math.max(0L, p.c(storedText, limit) - start));
    }
    if (count == 0) {
      return;
    }
    storedText.a(start, count, readBuffer);
    final char[] chars = readBuffer.c();
    final int offset = readBuffer.d();
    final int length = readBuffer.b();
    o.a(chars, offset, length);
  }

  private char[] rowChars() {
    final char[] source = o.c();
    final int start = o.d();
    return Arrays.copyOfRange(source, start, start + o.b());
  }

  /**
   * During composition, the caret row is the row that holds the composition start.
   */
  private long caretRow() {
    if (!model.e.d()) {
      return lines.a(model.f);
    }
    return rowOfOffset(r.b);
  }

  /**
   * Lines inside the composition map to its row; later lines shift up by the lines it spans.
   */
  private long rowOfOffset(long offset) {
    final int line = lines.a(offset);
    if (rowMap != null) {
      return rowMap.d(line);
    }
    if (model.e.d()) {
      return line;
    }
    final int compositionStartLine = lines.a(model.f);
    final int compositionEndLine = lines.a(model.g);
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
   * b(row) give -1.
   */
  private int lineOfRow(long row) {
    if (rowMap != null) {
      if (rowMap.b(row)) {
        return -1;
      }
      return Math.toIntExact(rowMap.a(row));
    }
    final int line = Math.toIntExact(row);
    if (model.e.d()) {
      return line;
    }
    final int compositionStartLine = lines.a(model.f);
    if (line <= compositionStartLine) {
      return line;
    }
    return line + (lines.a(model.g) - compositionStartLine);
  }

  /**
   * In the composition row, the caret is the composition caret counted from the composition start.
   */
  private int caretColumn(dy textRow) {
    if (!model.e.d() && textRow.g() >= 0) {
      final int compositionCaret = model.e.e();
      return textRow.g() + compositionCaret;
    }
    return textRow.a(r.b);
  }

  /**
   * Without extend, a selection collapses to its edge in the direction of travel instead of moving
   * past it. model.q() runs first while a composition is active.
   */
  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.j a(boolean forward,
                                                      boolean extend) {
    if (!model.e.d()) {
      model.q();
    }
    final var text = model.h();
    if (!extend && r.a != r.b) {
      final long edge = forward ? cj() : ci();
      return a(forward ? p.d(text, edge) : p.c(text, edge), false, true);
    }
    return a(horizontalTarget(text, forward), extend, true);
  }

  /**
   * Follows visual order through the row layout, so in mixed-direction text the caret moves across
   * the screen. When the focus is not in the row, or the layout gives the same column, logical
   * order through p.b and p.a applies.
   */
  private long horizontalTarget(ApplicationFramework.UserInterface.Toolkit.Core.Text.ah text,
                                boolean forward) {
    aa();
    final long focus = r.b;
    final dy textRow = lineRow(lines.a(focus));
    if (textRow.b(focus)) {
      final int[] runs = bidiRuns(textRow);
      dM rowLayout = reuseLayout(preparedRows, textRow, runs);
      if (rowLayout == null) {
        rowLayout = layoutWithRuns(textRow, runs);
      }
      final int column = textRow.a(focus);
      final int target = forward ? rowLayout.i(column) : rowLayout.h(column);
      if (target != column) {
        final long position = textRow.a(target);
        // A target after the focus snaps through p.d; any other snaps through p.c.
        return position > focus ? p.d(text, position) : p.c(text, position);
      }
    }
    return forward ? p.b(text, focus) : p.a(text, focus);
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.j a(
    int rowsDown,
    boolean extend) {
    if (!model.e.d()) {
      model.q();
    }
    aa();
    final int line = lines.a(r.b);
    final dy textRow = lineRow(line);
    final dM rowLayout = layout(textRow);
    // J holds the x the caret aims for across a run of vertical moves; it is measured only when
    // NaN.
    if (Float.isNaN(J)) {
      J = rowLayout.g(textRow.a(r.b));
    }
    long targetLine = (long) line + rowsDown;
    if (rowMap != null) {
      final long displayRow = rowMap.d(line) + rowsDown;
      final long targetRow = Math.min(rowMap.a() - 1L, Math.max(0L, displayRow));
      targetLine = rowMap.a(targetRow);
      // The target line is clamped to the text. With a rowMap, moving up onto a row marked by
      // b(row) goes to the line before it.
      if (rowsDown < 0 && rowMap.b(targetRow)) {
        targetLine -= 1L;
      }
    }
    final dy target = lineRow(Math.toIntExact(Math.max(0L, Math.min(lines.a() - 1L, targetLine))));
    final dM targetLayout = layout(target);
    // resetColumn is false, so ck() does not run for vertical moves.
    return a(nearestBoundary(target.a(targetLayout.a(J)), targetLayout, target, J, rowsDown > 0), extend, false);
  }

  // Snaps a position inside a cluster to the boundary closer to x.
  private long nearestBoundary(long position, dM rowLayout, dy textRow, float x,
                               boolean preferAfter) {
    final var text = model.h();
    final tF cluster = p.e(text, position);
    final long before = cluster.a();
    if (before == position) {
      return position;
    }
    final long after = cluster.b();
    final int beforeColumn = textRow.a(before);
    final int afterColumn = textRow.a(after);
    final float beforeX = rowLayout.g(beforeColumn);
    final float afterX = rowLayout.g(afterColumn);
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
  ApplicationFramework.UserInterface.Toolkit.Core.j a(long position,
                                                      boolean extend,
                                                      boolean resetColumn) {
    model.a(position, extend);
    if (resetColumn) {
      ck();
    }
    cQ();
    return cR();
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.j ak() {
    model.s();
    ck();
    cQ();
    return cR();
  }

  // Removes an auto-inserted pair when its opening half is deleted.
  private ApplicationFramework.UserInterface.Toolkit.Core.j deleteBackward() {
    if (readOnly) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    final long caret = model.o();
    // Applies only to a collapsed caret outside composition, at a position rememberAutoClosed
    // recorded, with an opener or quote before it and its own closing char after it.
    if (caret == model.p() && caret > 0L && model.e.d() && isAutoClosed(caret, false)) {
      final char before = charAt(caret - 1L);
      final char after = charAt(caret);
      if ((isOpen(before) || QUOTES.indexOf(before) >= 0) && closingOf(before) == after) {
        final var text = ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a();
        return model.a(
          caret - 1L,
          caret + 1L,
          text,
          tT.a,
          ApplicationFramework.UserInterface.Toolkit.Core.Text.aM.a,
          tJ.c);
      }
    }
    return model.t();
  }

  @Override
  protected gf s(ge direction) {
    return gf.a(model.b(true));
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.Text.ah al() {
    return model.h();
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.Text.aP d(long start, long end) {
    // The range length must fit in an int, or toIntExact throws.
    final int length = Math.toIntExact(end - start);
    model.h().a(start, length, readBuffer);
    return ApplicationFramework.UserInterface.Toolkit.Core.Text.aP.a(readBuffer.c(), readBuffer.d(), readBuffer.b());
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.j applyEdit(
    long start,
    long end,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP value,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.ah text) {
    lines.a(start, end, value);
    final long removedLength = end - start;
    final int insertedLength = value.b();
    shiftAutoClosed(start, end, insertedLength);
    editLog.a(start, removedLength, insertedLength);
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

  private ApplicationFramework.UserInterface.Toolkit.Core.j afterEdit(ApplicationFramework.UserInterface.Toolkit.Core.Text.ah text) {
    version += 1L;
    final long floor = retainFloor();
    if (highlightsVersion >= 0L && highlightsVersion < floor) {
      highlights = ApplicationFramework.UserInterface.Toolkit.Core.Text.h.a;
      highlightsVersion = -1L;
    }
    final long marksVersion = gutter.a();
    if (marksVersion >= 0L && marksVersion < floor) {
      gutter.b();
    }
    final long annotationsVersion = gutter.d();
    if (annotationsVersion >= 0L && annotationsVersion < floor) {
      gutter.e();
    }
    final long underlinesVersion = underlines.a();
    if (underlinesVersion >= 0L && underlinesVersion < floor) {
      underlines.c();
    }
    cD();
    publishVersion(text);
    if (diffOwner != null) {
      diffOwner.z();
    }
    cP();
    tooltipKey = NO_TOOLTIP;
    return aT();
  }

  /**
   * Drops highlights, marks, annotations and underlines, then recomputes what the edit log keeps
   * and drops the prepared rows.
   */
  final void cC() {
    highlights = ApplicationFramework.UserInterface.Toolkit.Core.Text.h.a;
    highlightsVersion = -1L;
    gutter.b();
    gutter.e();
    underlines.c();
    cD();
    cP();
  }

  /**
   * Hands editLog.c the oldest version any layer still refers to, never below retainFloor(). A
   * layer without a version counts as the floor, so the result rises above the floor only when all
   * four layers hold versions. Example: floor 500 with layers at 700, 650, 900 and 800 gives 650.
   */
  final void cD() {
    final long floor = retainFloor();
    final long highlightsFrom = highlightsVersion >= 0L ? highlightsVersion : floor;
    final long marksVersion = gutter.a();
    final long marksFrom = marksVersion >= 0L ? marksVersion : floor;
    final long annotationsVersion = gutter.d();
    final long annotationsFrom = annotationsVersion >= 0L ? annotationsVersion : floor;
    final long underlinesVersion = underlines.a();
    final long underlinesFrom = underlinesVersion >= 0L ? underlinesVersion : floor;
    final long earliest = Math.max(
      floor,
      Math.min(
        Math.min(highlightsFrom, marksFrom),
        Math.min(annotationsFrom, underlinesFrom)));
    editLog.c(earliest);
  }

  /**
   * The later of 1024 versions back and editLog.b(131072). At version 1500 the first term is 476;
   * at version 10 it is -1014.
   */
  private long retainFloor() {
    return Math.max(version - 1024L, editLog.b(131072L));
  }

  /**
   * Any explicit selection closes the completion popup.
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.j select(long start, long end) {
    model.b(start, end);
    ck();
    cQ();
    final var closed = cJ();
    return cR().a(closed);
  }

  final boolean cF() {
    final Cz popup = this.completionPopup;
    return popup != null && popup.e().c();
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.j refreshCompletionAfterEdit(
    long start,
    long end) {
    if (!cF()) {
      return cJ();
    }
    if (!(start >= completionStart && start <= completionCaret && end >= completionCaret)) {
      return cJ();
    }
    return cG();
  }

  /**
   * Rebuilds the completion list for the prefix between completionStart and the caret. Listing
   * needs a collapsed caret, no composition, a prefix of 0 to 1024 chars, and start and caret on
   * one line. Otherwise, or when the source lists nothing, the session ends with completionSource
   * null.
   */
  final ApplicationFramework.UserInterface.Toolkit.Core.j cG() {
    final cL source = this.completionSource;
    final long start = this.completionStart;
    final var closed = closeCompletions();
    if (source == null) {
      return closed;
    }
    final long caret = r.b;
    final long length = caret - start;
    if (r.a == caret && model.e.d() && length >= 0L && length <= 1024L &&
      lines.a(start) == lines.a(caret)) {
      final int prefixLength = Math.toIntExact(length);
      final var text = model.h();
      prefixBuffer.a();
      text.a(start, prefixLength, prefixBuffer);
      completionCollector.b();
      List labels;
      List details = List.of();
      kD[] kinds = NO_COMPLETION_KINDS;
      long[] ids;
      // A source that throws RuntimeException or LinkageError yields no entries. The collector is
      // reset in finally either way.
      try {
        source.a(prefixView, completionCollector);
        labels = completionCollector.c();
        details = completionCollector.d();
        kinds = completionCollector.e();
        ids = completionCollector.f();
      } catch (final RuntimeException | LinkageError e) {
        labels = List.of();
        ids = NO_COMPLETION_IDS;
      } finally {
        completionCollector.g();
      }
      if (labels.isEmpty()) {
        this.completionSource = null;
        return closed;
      }
      // The serial given to de is the one showCompletions is about to assign.
      return closed.a(showCompletions(de.a(completionSerial + 1L, labels, details, kinds), ids));
    }
    this.completionSource = null;
    return closed;
  }

  /**
   * The popup shows only when aC().b() holds and the editor is focused; otherwise the session
   * ends. The popup fields are set only when the popup actually opened. Caret and scroll are
   * recorded so f(ge) can tell whether they moved.
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.j showCompletions(de items,
                                                                            long[] ids) {
    if (aC().b() && aV()) {
      cQ();
      aa();
      final CM anchor = completionAnchor();
      final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.K host = av();
      // incrementExact throws instead of wrapping, so every popup gets its own identity.
      completionSerial = Math.incrementExact(completionSerial);
      final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.K identity =
        host.d("completions." + completionSerial);
      final String label = aA();
      final dc adapter = new dc(this);
      final ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.al builder =
        ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ai.a(identity, label, items);
      final int itemCount = items.c().size();
      // At most 10 rows are visible. More entries make measureCompletions add the scrollbar width.
      final int visibleRows = Math.min(10, itemCount);
      builder.a(visibleRows);
      builder.a(0L);
      builder.a(true);
      builder.a(adapter);
      final ApplicationFramework.UserInterface.Toolkit.Controls.Skins.iS presentation =
        ApplicationFramework.UserInterface.Toolkit.Controls.Skins.iS.a();
      builder.a(new gC<ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.aH>(
        ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ai.a_3,
        presentation));
      final ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ai list = builder.c();
      final int width = measureCompletions(items, itemCount > visibleRows);
      final iX panel = iX.a(list).a(width).b();
      final oY popupContent = oY.a(host.d("completionPopup"), label, panel).a();
      final CD context = CD.a(host, "completions");
      final CS request = new CS(context, this, popupContent, this, anchor);
      final Cz popup = aW().a(request);
      adapter.b = popup;
      final var shown = popup.g();
      if (popup.e().c()) {
        completionPopup = popup;
        completionList = list;
        this.completionIds = ids;
        completionCaret = r.b;
        completionScrollY = s;
        completionScrollX = w;
      } else {
        completionSource = null;
      }
      return shown.a(ApplicationFramework.UserInterface.Toolkit.Core.j.c);
    }
    completionSource = null;
    return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
  }

  // Where the completion popup attaches: the prefix start, clamped into the viewport.
  private CM completionAnchor() {
    final long row = rowOfOffset(completionStart);
    final dy textRow = rowAt(row);
    final dM rowLayout = layout(textRow);
    final int left = textLeft();
    final int x = caretX(rowLayout, textRow.a(completionStart), left);
    final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.c viewport = A;
    final int viewportLeft = viewport.b();
    final int viewportTop = viewport.c();
    final int viewportWidth = viewport.d();
    final int viewportHeight = viewport.e();
    final int viewportRight = viewportLeft + Math.max(0, viewportWidth - 1);
    final int viewportBottom = viewportTop + Math.max(0, viewportHeight - 1);
    final int clampedX = Math.clamp(x, viewportLeft, viewportRight);
    final int top = rowTop(row);
    // Computed as long, so top + Q cannot overflow before clamping.
    final long bottom = (long) top + Q;
    final int clampedTop = Math.clamp(top, viewportTop, viewportBottom);
    final int clampedBottom = Math.clamp(bottom, viewportTop, viewportBottom);
    return new CM(clampedX, clampedTop, clampedBottom);
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.j closeCompletions() {
    final Cz popup = this.completionPopup;
    this.completionPopup = null;
    completionList = null;
    completionIds = NO_COMPLETION_IDS;
    if (popup != null && popup.e().c()) {
      return popup.o().a(ApplicationFramework.UserInterface.Toolkit.Core.j.c);
    }
    return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
  }

  /**
   * Also resets the remembered width, so the next session starts from the theme minimum.
   */
  final ApplicationFramework.UserInterface.Toolkit.Core.j cJ() {
    completionSource = null;
    completionWidth = 0;
    return closeCompletions();
  }

  // Widest entry so far, never narrower than the previous popup of the same session.
  private int measureCompletions(
    de items,
    boolean scrollbar) {
    final ApplicationFramework.UserInterface.Toolkit.Core.Theme.bD theme = be().b();
    final ApplicationFramework.UserInterface.Toolkit.Core.Render.E font =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.bj);
    final ApplicationFramework.UserInterface.Toolkit.Core.Render.bj metrics = aW().f();
    final Integer minimumWidth =
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.dN);
    final int viewportWidth = A.d();
    final int maximum = Math.max(minimumWidth.intValue(), viewportWidth);
    final int scrollbarWidth = scrollbar ?
      theme.a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.dT).intValue() :
      0;
    final int layoutKind = items.f();
    final List labels = items.c();
    final List details = items.d();
    // Width stays between the theme minimum and the larger of that minimum and the viewport width.
    // Measuring stops once the maximum is reached.
    int width = Math.min(Math.max(minimumWidth.intValue(), completionWidth), maximum);
    final int count = labels.size();
    for (var index = 0; index < count && width < maximum; index++) {
      final String label = (String) labels.get(index);
      final String detail = (String) details.get(index);
      width = Math.max(width,
        (int) Math.min((long) ApplicationFramework.UserInterface.Toolkit.Controls.Skins.iS.a(theme, layoutKind,
          textWidth(metrics, font, label), textWidth(metrics, font, detail)) + scrollbarWidth, maximum));
    }
    completionWidth = width;
    return width;
  }

  private static int textWidth(
    ApplicationFramework.UserInterface.Toolkit.Core.Render.bj metrics,
    ApplicationFramework.UserInterface.Toolkit.Core.Render.E font,
    String text) {
    final char[] characters = text.toCharArray();
    return
      metrics.a(
        font,
        characters,
        0,
        characters.length);
  }

  /**
   * Needs completionList set, which completionKeys ensures through cF(); showCompletions and
   * closeCompletions set and clear popup and list together. Returns -1 when nothing is selected.
   */
  private int selectedCompletion() {
    final ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ai list = this.completionList;
    if (!list.z()) {
      return -1;
    }
    return Math.toIntExact(list.A());
  }

  private gf moveCompletion(fv relation) {
    return gf.a(completionList.a(relation).d());
  }

  /**
   * Completion keys act only with the popup open and none of direction.b(), c() or d() set.
   */
  private boolean completionKeys(ge direction) {
    return cF() &&
      !direction.b() &&
      !direction.c() &&
      !direction.d();
  }

  /**
   * An unhandled gf.a() lets the caller go on with the key's own action.
   */
  private gf acceptCompletion(ge direction, boolean viaTab) {
    if (!completionKeys(direction)) {
      return gf.a();
    }
    final int selected = selectedCompletion();
    if (selected < 0) {
      return gf.a();
    }
    return gf.a(applyCompletion(selected, viaTab));
  }

  /**
   * Source, ids and start are read before cJ() clears them. The handler gets the entry id, the
   * prefix start, the caret, the version and whether Tab chose it; the text itself is not changed
   * here.
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.j applyCompletion(int index, boolean viaTab) {
    final cL source = this.completionSource;
    final long[] ids = this.completionIds;
    final long start = this.completionStart;
    final long caret = r.b;
    final var closed = cJ();
    if (source != null && index >= 0 && index < ids.length) {
      model.l();
      final long id = ids[index];
      final cJ intent = new cJ(source, id, start, caret, version, viaTab);
      a("completion", id, new dd(completionHandler, intent));
      return closed;
    }
    return closed;
  }

  /**
   * Posts an edit record carrying both versions to the current editHandler, with purpose
   * "textEdit:" plus origin.aw().
   */
  final void a(
    long start,
    long end,
    int insertedLength,
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aM origin,
    long previousVersion,
    long nextVersion) {
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aL edit =
      new ApplicationFramework.UserInterface.Toolkit.Core.Text.aL(start,
        end,
        insertedLength,
        origin,
        previousVersion,
        nextVersion);
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aK handler = this.editHandler;
    final dg work = new dg(handler, edit);
    final String identity = av().a();
    final String purpose = "textEdit:" + origin.aw();
    aW().a(identity, purpose, insertedLength, work);
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.Text.aP readReplacement(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ replacement) {
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aQ text =
      Objects.requireNonNull(replacement, "replacement");
    // The text is written through a ds sized by maxLength.
    final ds output = new ds(this.maxLength);
    text.writeTo(output);
    return output.c();
  }

  /**
   * Twice maxLength, saturating. DEFAULT_LENGTH doubled exceeds Integer.MAX_VALUE, so the default
   * editor gets Integer.MAX_VALUE.
   */
  final int cL() {
    final long doubled = maxLength * 2L;
    if (doubled > 2147483647L) {
      return Integer.MAX_VALUE;
    }
    return Math.toIntExact(doubled);
  }

  private ApplicationFramework.UserInterface.Toolkit.Core.Text.aP checkedReplacement(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP replacement) {
    return normalizeLineBreaks(replacement, false);
  }

  // Counts CRLF as one character; rewrites through ds only when a carriage return occurs.
  private ApplicationFramework.UserInterface.Toolkit.Core.Text.aP normalizeLineBreaks(
    ApplicationFramework.UserInterface.Toolkit.Core.Text.aP replacement,
    boolean nullWhenTooLong) {
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.aP text =
      Objects.requireNonNull(replacement, "replacement");
    final int sourceLength = text.b();
    boolean hasCarriageReturn = false;
    long normalizedLength = 0L;
    // Example: "a\r\nb\rc" counts 5, namely a, CRLF, b, CR and c.
    for (int index = 0; index < sourceLength; index++) {
      if (text.a(index) == '\r') {
        hasCarriageReturn = true;
        final int next = index + 1;
        if (next < sourceLength && text.a(next) == '\n') {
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
    final ds output = new ds(maxLength);
    for (int index = 0; index < sourceLength; index++) {
      output.a(text.a(index));
    }
    return output.c();
  }

  /**
   * Rejects any carriage return in the stored text, reading chunks of at most 65536 chars.
   */
  private ApplicationFramework.UserInterface.Toolkit.Core.Text.ah checkInitialText() {
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.ah text = model.h();
    final long length = text.a();
    int count;
    for (long offset = 0L; offset < length; offset += count) {
      final long remaining = length - offset;
      count = (int) Math.min(65536L, remaining);
      if (count < remaining && !text.a(offset + count)) {
        count--;
      }
      text.a(offset, count, readBuffer);
      final char[] chars = readBuffer.c();
      final int start = readBuffer.d();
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
    final int lineCount = lines.a();
    if (line >= 0L && line < lineCount) {
      return Math.toIntExact(line);
    }
    throw new IndexOutOfBoundsException("line: " + line);
  }

  private void publishVersion(ApplicationFramework.UserInterface.Toolkit.Core.Text.ah text) {
    // currentVersion is volatile, so a thread reading A() or z() sees the new dO with everything
    // set before it was published.
    currentVersion = new dO(versionOwner, version, text);
  }

  private long wordOffsetAt(int x, int y) {
    final dy textRow = rowAt(rowAtPoint(y));
    final dM rowLayout = layout(textRow);
    final float localX = x - textLeft();
    final int column = tC.a(rowLayout, rowLayout.a(localX), localX);
    final int count = rowLayout.c();
    // A column at or past the row end falls back to the last column of a non-empty row.
    return textRow.a(column >= count && count > 0 ? count - 1 : column);
  }

  private long rowAtPoint(int y) {
    final long offsetY = (long) y - T + s;
    // Points above the content give row 0; points below it give the last row.
    final long row = offsetY < 0L ? 0L : offsetY / Q;
    return Math.min(rowCount() - 1L, row);
  }

  private long offsetAt(int x, int y) {
    final dy textRow = rowAt(rowAtPoint(y));
    final dM rowLayout = layout(textRow);
    final float localX = x - textLeft();
    return nearestBoundary(textRow.a(rowLayout.a(localX)), rowLayout, textRow, localX, false);
  }

  /**
   * Scrolls the least needed to bring the caret row fully into view, then the caret column, and
   * clears K.
   */
  private void revealCaret() {
    final long row = caretRow();
    final long top = row * Q;
    final long bottom = top + Q;
    if (top < s) {
      setScrollY(j(top));
    } else if (bottom > (long) s + v) {
      setScrollY(j(bottom - v));
    }
    revealColumn(row);
    K = false;
    cP();
  }

  private void revealColumn(long row) {
    final dy textRow = rowAt(row);
    final dM rowLayout = layout(textRow);
    final float rowWidth = rowLayout.d();
    widestRow = Math.max(widestRow, rowWidth);
    // Content width grows when this row is wider than any seen so far. The caret takes 2 px.
    final int contentWidth = k((long) Math.ceil(widestRow) + 2L);
    if (contentWidth > y) {
      y = contentWidth;
      x_3 = Math.max(0, y - z);
    }
    final long caretLeft = (long) Math.floor(rowLayout.g(caretColumn(textRow)));
    final long caretRight = caretLeft + 2L;
    if (caretLeft < w) {
      w = clampScrollX(caretLeft);
    } else if (caretRight > (long) w + z) {
      w = clampScrollX(caretRight - z);
    }
  }

  private int clampScrollX(long x) {
    // The result lies between 0 and x_3.
    final long positive = Math.max(0L, x);
    return Math.toIntExact(Math.min(x_3, positive));
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.j f(long x) {
    final int clamped = clampScrollX(x);
    K = false;
    if (clamped == w) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    w = clamped;
    // The cached input state is dropped because its x positions depend on the horizontal offset.
    inputGeneration = 0L;
    inputState = null;
    return
      ApplicationFramework.UserInterface.Toolkit.Core.j.a(ApplicationFramework.UserInterface.Toolkit.Core.k.b, ApplicationFramework.UserInterface.Toolkit.Core.k.a);
  }

  private int columnStep() {
    return be().b().a(ApplicationFramework.UserInterface.Toolkit.Core.Theme.bL.dV).intValue();
  }

  @Override
  ApplicationFramework.UserInterface.Toolkit.Core.j a(long position,
                                                      boolean stopFollowingCaret) {
    final int clamped = j(position);
    if (stopFollowingCaret) {
      K = false;
    }
    if (clamped == s) {
      return ApplicationFramework.UserInterface.Toolkit.Core.j.a;
    }
    setScrollY(clamped);
    cP();
    return
      ApplicationFramework.UserInterface.Toolkit.Core.j.a(ApplicationFramework.UserInterface.Toolkit.Core.k.b, ApplicationFramework.UserInterface.Toolkit.Core.k.a);
  }

  /**
   * Marks the rows for rebuild and drops the cached input state; cQ() also sets K.
   */
  final void cP() {
    U_2 = false;
    inputGeneration = 0L;
    inputState = null;
  }

  final void cQ() {
    K = true;
    cP();
  }

  static ApplicationFramework.UserInterface.Toolkit.Core.j cR() {
    return
      ApplicationFramework.UserInterface.Toolkit.Core.j.a(ApplicationFramework.UserInterface.Toolkit.Core.k.b, ApplicationFramework.UserInterface.Toolkit.Core.k.a);
  }

  private static float spaceAdvance(
    ApplicationFramework.UserInterface.Toolkit.Core.Render.bj metrics,
    ApplicationFramework.UserInterface.Toolkit.Core.Render.E font) {
    return metrics.c(font, new char[]{' '}, 0, 1).d();
  }

  private static float digitAdvance(
    ApplicationFramework.UserInterface.Toolkit.Core.Render.bj metrics,
    ApplicationFramework.UserInterface.Toolkit.Core.Render.E font) {
    return metrics.c(font, new char[]{'0'}, 0, 1).d();
  }
}
