/*
 * Hosts one window's control tree and turns queued updates into published frames. Updates, input,
 * popups and semantic requests are submitted through the frame scope or the input dispatcher. Each
 * commit then settles focus and arranges the layout, either whole or only the touched subtrees. It
 * paints into the render cache, copying untouched commands from the retained frame when it can,
 * and projects semantics and accessibility. The four results are published together as one
 * committed frame under lock, which also wakes threads blocked in await. Construction mounts,
 * validates and publishes an empty frame; teardown unmounts everything and resets the installed
 * callbacks.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Placement;
import ApplicationFramework.UserInterface.Toolkit.Core.Clock;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.Side;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.KeyInterceptor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Run;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.ReleaseHandle;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FailureDetail;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTreeComparator;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipPlan;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RunStore;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticComparator;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import java.util.NoSuchElementException;
import java.util.HashSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CollapseRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import java.util.OptionalInt;

/**
 * Serves as the frame scope's engine and commit callback, and answers semantic requests. Many
 * methods call assertAccess before touching tree or focus state. The callbacks that hosts install
 * are swapped under inputLock, and the committed frame is replaced under lock.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class WindowContent extends Host implements Engine, SemanticRequestHandler, CommitCallback {
    // Passed to the render cache's recorder when it is constructed.
    public static final int RENDER_CACHE_SIZE = 4096;
    public static final int LARGE_BUFFER_SIZE = 65536;
    static final int DEFAULT_BATCH_SIZE = 8;
    private static final int MAX_ATTEMPTS = 3;
    // Shared empty array that activeHosts starts with, so loops over the popups need no null
    // check.
    static final PopupHandle[] EMPTY_CHILDREN = new PopupHandle[0];
    private static final int SMALL_BUFFER_SIZE = 32 * 1024;
    // Clipboard installed by the constructors that take no clipboard parameter.
    private static final TextClipboard DEFAULT_CLIPBOARD =
            new EmptyTextHolder();
    // Defaults for the constructors that take no application commands or no command bindings.
    private static final List<Command> NO_COMMANDS = List.of();
    private static final ControlTree DEFAULT_POLICY = ControlTree.empty();
    static final Set<SemanticRole> NO_FLAGS = Set.of();
    static final Set<SemanticRole> ENABLED_FLAGS = Set.of(SemanticRole.ENABLED);
    static final Set<SemanticRole> VISIBLE_FLAGS = Set.of(SemanticRole.VISIBLE);
    static final Set<SemanticRole> ENABLED_AND_VISIBLE_FLAGS = Set.of(SemanticRole.ENABLED,
            SemanticRole.VISIBLE);
    static final Placement DEFAULT_PLACEMENT = Placement.of(Side.END, Side.START);
    static final Placement POPUP_PLACEMENT = Placement.of(Side.END, Side.START);
    // Key names that isTriggerKey compares against KeyName.name(): F10 without Alt, or the Alt key
    // together with the Alt modifier, is a menu trigger.
    private static final String MNEMONIC_F10 = "F10";
    private static final String MNEMONIC_ALT = "ALT";
    // Identity of this content's semantic view. await, subscribe, handle and queryTable compare a
    // request's context against it. A request made against another view is answered as mismatched
    // or stale without running.
    final Context revisionKind = Context.create();
    // Frame scope that owns the scheduler, the working and committed revisions, and submission.
    // Commits come back through the CommitCallback methods of this class.
    final FrameScope dispatcher;
    private final UiContext batchContext;
    // Handle returned when this content attaches to the frame scope at the end of construction;
    // every raw submission passes it to submitRaw.
    final TargetHolder layoutEngine;
    private final DiagnosticSink diagnostics;
    // Background task queue. submitTask and submitPipeline schedule through it, beginUpdate and
    // endUpdate bracket updates on it, and its timed work keeps isBusy true and makes refreshStyle
    // wait behind a delivery.
    final BackgroundTaskQueue clock;
    final boolean diagnosticsEnabled;
    final boolean diagnosticsAttached;
    // True only while commit runs teardownCommit. During that time reportFailure also collects the
    // failing control and its failure, so commit can rethrow the first one.
    private boolean committing;
    long lastTime;
    private boolean closing;
    private volatile boolean accepting = true;
    // Parallel lists filled by reportFailure during a commit, with the control and its failure at
    // the same index. commit throws a ControlFailureException for the first failure and then
    // empties both lists.
    private final ArrayList<BaseControl> dirtyNodes = new ArrayList<>();
    private final ArrayList<Throwable> failures = new ArrayList<>();
    private final TextMeasurer2 paintContext;
    private final TextClipboard clipboard;
    final SemanticId applicationId;
    final String applicationName;
    final BaseControl root;
    // Registered application commands in their validated order. They are registered in this order
    // at construction and closed in reverse order on rollback or teardown.
    private final List<Command> deferredWork;
    // Command bindings the window answers to; installBindings replaces them. activeBindings is the
    // volatile copy that acceptsKey and getActiveBindings read from any thread.
    ControlTree appCommands;
    private volatile ControlTree activeBindings;
    // Router derived from the commands and bindings by applyInitialState and updated one command
    // at a time in applyValue. publishedState is the volatile copy that setCommandBindings and
    // acceptsKey read.
    CommandBindings commandRouter = CommandBindings.EMPTY;
    private volatile CommandBindings publishedState = CommandBindings.EMPTY;
    // Identity set of the commands registered with this window; onInstalled, onUninstalled and
    // applyValue refuse any command not in it.
    private final Set<Command> attachedViews;
    final List<SemanticId> childKeys;
    final Optional<SemanticId> focusKey;
    final PulseScheduler animations = new PulseScheduler(this);
    final Nodes errorSink = new Nodes(this);
    final FocusRouter keyRouter = new FocusRouter(this);
    // Time source for timers and tweens: the scheduler itself when it implements Clock, else the
    // system clock.
    final Clock environment;
    // Debug switches read once from system properties. They verify fast-path layouts against a
    // whole arrangement, paint every control without copying, and verify copied paint against a
    // full repaint.
    private static final boolean verifyLayoutChanges = Boolean.getBoolean("toolkit.layout.verifyChanges");
    private static final boolean paintEveryControl = Boolean.getBoolean("toolkit.paint.everyControl");
    private static final boolean verifyPaintCopies = Boolean.getBoolean("toolkit.paint.verifyCopies");
    private Run lastSurface;
    private boolean lastReversed;
    private float lastScale;
    private int frameCount;
    private int insetTop;
    private int insetBottom;
    private DisplayListRecorder activeRecorder;
    // Collects the invalidations of each mutation for the frame scope. teardownCommit takes one
    // snapshot of it per commit to learn what changed structurally, what asked for repaint, and
    // which controls were touched.
    private final ChangeCollector cleanupQueue = new ChangeCollector();
    // Recorder every commit paints into. Each paint starts it from the previous retained snapshot,
    // limited to the current size, and it is reset when a paint fails or the content tears down.
    private final DisplayListRecorder renderCache =
            new DisplayListRecorder(RENDER_CACHE_SIZE, 16 * 16);
    // Intent deliveries queued by scheduleTask, scheduleNamedTask and queueDelivery. They run
    // after the frame is published; a failing commit or teardown drops them.
    private final ArrayList<IntentTask> deferredActions = new ArrayList<>();
    // Command invocations queued by recordEvent. A successful commit executes them after
    // publication; a failing commit calls restore on each instead.
    private final ArrayList<CommandInvocation> cleanupActions = new ArrayList<>();
    final ArrayList<RevisionFuture> dirtyList = new ArrayList<>();
    // Scratch lists the outermost accessibility pass hands to the builder and clears afterwards. A
    // nested pass gets fresh lists so it cannot clear the outer pass's lists.
    private final ArrayList<AccessibilityContext> accessibilityActions = new ArrayList<>();
    private final ArrayList<VirtualAccessibilityWindow> accessibilityEvents = new ArrayList<>();
    private final ArrayList<AccessibilityTable> accessibilityLinks = new ArrayList<>();
    // Monitor for publishing committedFrame and for await. Each publication and teardown calls
    // notifyAll on it, so waiting threads re-read the revision.
    private final Object lock = new Object();
    // Guards the installed callbacks, listener registration, the composition gate and popup
    // lifetime transitions.
    final Object inputLock = new Object();
    /** Same object as inputLock, under the name the popup tasks use. */
    final Object stateLock = inputLock;
    // Guards the edge-to-edge check in selectEdgeToEdge and the invalidated flag that
    // markInvalidated sets.
    private final Object inputLock2 = new Object();
    final ContentHost inputDispatcher = new ContentHost(this);
    /** Pointer press, move, hover and scroll state of this window's input. */
    final GestureState gestureState = new GestureState(this);
    // Its stage, observed on the scheduler, is finishStage. closePopup on a content that is no
    // longer open chains the popup's close completion onto that stage.
    final CompletableFuture<Long> closedFuture = new CompletableFuture<>();
    private final CompletionStage<Long> finishStage;
    // Copy-on-write, so commits can iterate the listeners while other threads add or remove them;
    // teardown clears it.
    final CopyOnWriteArrayList<TreeChangeListener> accessibilityListeners = new CopyOnWriteArrayList<>();
    // Thread that ran the constructor. assertAccess and isUiThreadOrQuiescent accept it without
    // the scheduler check only while attaching is still true.
    private final Thread ownerThread;
    Theme theme;
    // Theme the last finished paint used. A different current theme disables frame reuse and
    // leaves the published damage as the full frame.
    private Theme appliedTheme;
    private long themeStamp;
    int viewportWidth;
    int viewportHeight;
    // Set by selectEdgeToEdge; while it is set, resolveThemeMetric returns 0.
    private volatile boolean disposed;
    private boolean invalidated;
    // Control that holds keyboard focus, or null. changeFocus, resolvePendingFocusChange and
    // endLifetime change it and keep activeEventId in step.
    BaseControl focusedControl;
    private boolean accessibilityStale;
    /** The popup registry under the name the popup stack code uses; same object as errorSink. */
    final Nodes popupStack = errorSink;
    boolean layoutPending;
    boolean paintPending;
    boolean firstFrame = true;
    TextSource statusText = TextSource.of("");
    private volatile boolean busy;
    boolean textInputActive;
    final ArrayList<ValueProvider> frameListenerList = new ArrayList<>();
    final Set<ValueProvider> attachedChildSet;
    final ArrayList<TimedValueProvider> idleListenerList = new ArrayList<>();
    final Set<TimedValueProvider> identityListeners;
    boolean controlsDirty = true;
    boolean childrenChanged;
    private volatile boolean closed;
    final PopupTracker focusTracker = new PopupTracker(this);
    private int suspendDepth;
    private boolean inPaint;
    final DragController dragController = new DragController(this);
    private volatile ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeer windowPeer;
    private long lastInputTime;
    private long lastFrameTime;
    // Presenter told of the damage after each painted commit, and the hook that wakes the frame
    // loop. Both start as no-ops, and teardown restores the no-ops.
    private volatile RepaintListener repaintRequester = WindowContent::defaultCallbackAction;
    private volatile Runnable wakeRequester = WindowContent::defaultRunnableAction;
    // Input-blocked flag set by setInputBlocked. While true, request methods answer through
    // blockedResult, dispatch methods return at once, and no key counts as accepted or handled.
    private volatile boolean accessibilityEnabled;
    BiConsumer<? super BaseControl, ? super BaseControl> focusObserver;
    // Focused control last handed to the focus observer, so the observer is called once per
    // change.
    private BaseControl previousFocus;
    private boolean inputDeferred;
    // Render, semantics, accessibility and composition of the last commit, replaced as one object.
    // A single read of it therefore yields parts of the same commit.
    volatile CommittedFrame committedFrame;
    private volatile boolean hasCapture;
    MenuBar openMenu;
    final ArrayList<BaseControl> popupControls = new ArrayList<>();
    boolean activeListChanged;
    private volatile boolean shuttingDown;
    private volatile boolean attaching = true;
    private boolean accessibilityRunning;
    boolean accessibilityRequested;
    // Focus target staged for the next commit. teardownCommit takes and clears it, and focuses it
    // only if it is still focus-eligible, reachable and able to lay out.
    private BaseControl pendingFocus;
    // Set by markAwaitingLayout. runLayoutPass clears it and arranges the window; if it is set
    // again after arranging, another pass is wanted.
    private boolean awaitingLayout;
    private boolean layoutRunning;
    private boolean paintRunning;
    private boolean commitRunning;
    private SemanticsResult initialSemantics;
    private AccessibilityResult accessibilityResult;
    long nextRevision = 1L;
    // Popups of this window, oldest first. topmostLivePopup and popupForFocus scan it from the
    // end, and most loops check Nodes.isLive per entry.
    volatile PopupHandle[] activeHosts = EMPTY_CHILDREN;
    // Count of pending external obligations; beginDynamicUpdate tells the id assigner whether it
    // is nonzero.
    private final AtomicInteger mutationDepth = new AtomicInteger();
    // Number of completion observations onComplete has registered; snapshotStats reports it as the
    // pending futures.
    final AtomicLong frameCounter = new AtomicLong();
    final ArrayList<PopupHandle> childList = new ArrayList<>();
    // The single application-menu claim. Placement and claim are set together by
    // claimApplicationMenu and cleared together by clearApplicationMenuClaim or teardown.
    private ApplicationMenuPlacement menuPlacement;
    private ApplicationMenuClaim menuClaim;
    private ApplicationMenuListener menuListener;
    private UiFuture<Long> accessibilityFuture;
	static final Outcome DEFAULT_BOUNDS = Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT);
	boolean       active;
	// Paint request raised between layout passes by repaintHover, requestRefocus and recordResult;
	// settleLayout consumes it after each pass.
	private boolean awaitingPaint;
	private boolean     edgeToEdgeLocked;
    boolean                             ownerWindowActive;
    // Window-state flags read elsewhere. dirtyFlag gates hasBackdrop, relayoutFlag gates
    // hasTitleBar and resizable gates hasScrollBars. enabled gates the focus and popup tweens and
    // is what isScrollBarsShown returns, modal is what isScrollBarsAlwaysShown returns, and
    // visible is handed to the border painter.
    boolean         dirtyFlag;
    boolean    relayoutFlag;
    boolean             visible = true;
    // Title band metrics: band height, and the start and end insets that bound the title text.
    DecorationMetrics                    pointerState = DecorationMetrics.NONE;
    TextSource                      title = TextSource.of("");
    boolean            resizable;
    // Title bar request: the optional part control and whether the bar is tabbed.
    WindowTitleBar            cursorState = WindowTitleBar.none();
    // Title band region computed during each paint by updateLayoutRegions; getLayoutResult reads
    // it from any thread.
    private volatile WindowTitleBarSnapshot          titleBarSnapshot = WindowTitleBarSnapshot.EMPTY;
    boolean                             enabled = true;
    boolean                     modal;
    // Painted over the whole viewport before the root and handed to paintScoped.
    final SpinnerAnimation                       errorLog = new SpinnerAnimation();
    // Tracks the surfaces painted in the frame and the popups and overlays that still animate out
    // after leaving.
    final OwnerTracker                    owners = new OwnerTracker();
    final TooltipController                     tooltips = new TooltipController(this);
    /** The tooltip controller under the name the gesture code uses; it follows the pointer. */
    final TooltipController pointerTracker = tooltips;
    // Tooltip and pointer shape that updateLayout and updatePointerTarget publish for readers on
    // other threads.
    private volatile TooltipControl       focusedSource;
    private volatile ControlPointerShape          renderState = ControlPointerShape.ORDINARY;
    // Host-installed hit tester and decorator, each replaced under inputLock.
    private volatile BoundsFactory       accessibilityHandler;
    private volatile IndexResolver     accessibilityBridge;
    // Listener told when focus steps out of the window content at either end; it is a no-op until
    // setInputHandler installs one.
    private volatile SectionToggleListener           eventDispatcher = new NoOpObserver();
    volatile FocusState          cursorMode = FocusState.NONE;
    private final PopupProjector projector = new PopupProjector(this);
    // Item hovered in a menu or hover owner, set by setHovered. The composition gate for immediate
    // submissions follows, where the default InputQueueSubmitter stands for no gate.
    BaseControl hovered; private InputListener inputHandler = new InputQueueSubmitter();
    // Set the first time inputHandler hands out a gate other than the default; setCompositionGate
    // then refuses to swap it.
    private boolean compositionLocked;
    // Focus target requested through invalidationOnDetach and applied at the start of the next
    // commit; focusControl clears it.
    private BaseControl dragSeat;

    // Entered around the post-publication callbacks of each commit.
    final CallbackGuard callbackGuard = new CallbackGuard();

    final HostServices host = new HostServices();

    final boolean verboseDiagnostics;

    // Set when a paint changed the number of incomplete controls; the next paint then repaints
    // everything instead of copying.
    private boolean forceRepaint;

    private volatile boolean pixelSnapping = true;

    private final ArrayList<BaseControl> incompleteControls = new ArrayList<>();

    final PopupLayer popupLayer = new PopupLayer(this);

    // Double-buffered paint caches. A paint records into spareCache, copying from retainedCache,
    // and the two swap once the frame finishes.
    private ChildList retainedCache = new ChildList();

    private ChildList spareCache = new ChildList();

    // Run store of the last finished frame. Reuse is allowed only while the previous snapshot
    // still carries this exact instance.
    private RunStore lastRunStore;

    /** The window activation the retained frame was painted with (focus rings show only in an active window). */
    private boolean lastWindowActive;

    private float lastProgress;

    // Stamps that mark touched controls for reuse and caches for paints. Both skip 0 when they
    // wrap.
    private int reuseStamp;

    private int paintStamp;

    private int lastPaintCount;

    // Shortcut history created by buildSnapshot; while it exists, each commit records its layout
    // and paint decisions into it.
    private ShortcutHistory history;

    // Focus scroll tween. Its progress is passed to every paint, and a changed progress blocks
    // frame reuse.
    private final StepAnimation animation = new StepAnimation();

    // Focus, popup and focus-state facts published with each frame under lock.
    private volatile boolean hasFocusedElement;

    volatile FocusState focusState = FocusState.NO_FOCUS;

    private volatile boolean popupsOpen;

    private boolean strictVerification;

    // Set when the popup layer needs arranging; the next commit consumes it.
    private boolean popupLayoutPending;

    // Set once arrangeWindow has run; the partial layout path needs a whole arrangement first.
    private boolean arranged;

    // Asks the next commit for an incremental semantic projection when that commit does not
    // rebuild semantics fully.
    private boolean semanticsIncrementalPending;

    private SemanticsResult semanticsResult;
    // Second recorder for renderAndVerify, created the first time verification runs.
    private DisplayListRecorder commandRecorder;
    // Counter returned by getRevision. mountSubtree and removeDynamicChild advance it when the
    // change lies under the root.
    private long focusCounter;
    // Vocabularies. The volatile fields hold the requested value, and the plain fields the value
    // applied by the queued operation.
    private volatile TextEditingVocabulary pendingStyle = TextEditingVocabulary.getDefault();
    TextEditingVocabulary style = TextEditingVocabulary.getDefault();
    private volatile Caption failureVocabulary = Caption.getDefault();
    Caption failureVocabularyDefault = Caption.getDefault();
    private volatile ErrorReporter errorHandler;

    /**
     * Builds the accessibility snapshots.
     */
    private final AccessibilitySnapshotBuilder accessibilityPass = new AccessibilitySnapshotBuilder(this);

    /**
     * The gesture state under the name the focus and drag code reads: its queued, deferred and
     * pending targets are reconciled after commits.
     */
    final GestureState focusManager = gestureState;

    /**
     * When set, a newly focused control starts the scroll tween.
     */
    private boolean frameClearedTurn;


    /**
     * Counter advanced each time a {@link ControlHost} takes focus.
     */
    private long creationTime;

    /**
     * The {@link #creationTime} value of the focused {@link ControlHost}, or 0 when the focused control is none.
     */
    private long activeEventId;

    /**
     * Set when a control's or command's state changed; cleared by {@link #resolvePendingFocusChange}.
     */
    private boolean focusChanged;

    /**
     * The rich-text blocks registered through {@link #applyFocus}, most recent last.
     */
    private final ArrayList<RichTextBlock> pendingListeners = new ArrayList<>();

    /**
     * Set when a focus change within one popup scope requests focus.
     */
    private boolean awaitingFocus;

    // Outcome of a closed popup or an accepted semantic command: paint and semantics only.
    static final Outcome DEFAULT_EXTENT = Outcome.of(
            InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS
    );
    // Depth of nested closePopup calls. flushing is decided only at the outermost call, by whether
    // the popup closed there was the top of the stack.
    private int pendingCount;
    private boolean flushing;
    private boolean windowActive;
    // Menu bar that claimed access-key routing; claimAccessKeyRouting refuses a second, different
    // bar.
    MenuBar menuBar;
    // Controls handed to detach, in order.
    final ArrayList<BaseControl> children = new ArrayList<>();
    // Pending popup dismissal flag: takePopupDismissal reports it once as CHANGED and clears it.
    boolean hasFocus;
    // Semantic roles that hasHandledRole accepts from a request payload.
    private static final Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole>
            semanticRoles = java.util.Set.of(
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.ACTIVATE,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.FOCUS,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.SHOW_MENU,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.DISMISS,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.SCROLL_UP,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.SCROLL_DOWN,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.SCROLL_LEFT,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.SCROLL_RIGHT,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.SCROLL_INTO_VIEW,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.EXPAND,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.COLLAPSE);

    // ========================= Construction =========================

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme) {
        // Delegates with the default clipboard, no application commands and empty bindings.
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, DEFAULT_CLIPBOARD, NO_COMMANDS, DEFAULT_POLICY);
    }

    // Like the basic constructor, with application commands and empty bindings.
    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root,
            final Theme theme, final List<Command> commands) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, DEFAULT_CLIPBOARD, commands, DEFAULT_POLICY);
    }

    // With commands and bindings, and the default clipboard.
    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final List<Command> commands, final ControlTree appBindings) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, DEFAULT_CLIPBOARD, commands, appBindings);
    }

    // With a clipboard, no commands and empty bindings.
    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final TextClipboard clipboard) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, clipboard, NO_COMMANDS, DEFAULT_POLICY);
    }

    // With a clipboard and commands, and empty bindings.
    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final TextClipboard clipboard, final List<Command> commands) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, clipboard, commands, DEFAULT_POLICY);
    }

    // All arguments except the diagnostic holder, which stays null.
    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final TextClipboard clipboard, final List<Command> commands,
            final ControlTree appBindings) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, clipboard, commands, appBindings, null);
    }

    // Validates the arguments, mounts the tree, registers the commands and publishes an empty
    // committed frame before attaching to the frame scope. A failure once command registration has
    // started is rolled back before it is rethrown.
    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final TextClipboard clipboard, final List<Command> commands,
            final ControlTree appBindings, final DiagnosticHolder diagnosticHolder) {
        // A scheduler that is also a Clock supplies the time; otherwise the system clock does.
        // This runs before the scheduler's null check, so a null scheduler picks the system clock
        // here and then fails below.
        environment = scheduler instanceof Clock platform ? platform : Clock.system();
        attachedChildSet = Collections.newSetFromMap(new IdentityHashMap<>());
        identityListeners = Collections.newSetFromMap(new IdentityHashMap<>());
        final UiScheduler uiScheduler = Objects.requireNonNull(scheduler, "scheduler");
        // finishStage observes closedFuture on the scheduler; whenStarted returns it.
        finishStage = ReceiptFuture.of(closedFuture, uiScheduler);
        final DiagnosticSink diag = Objects.requireNonNull(diagnostics, "diagnostics");
        final SemanticId appId = Objects.requireNonNull(applicationId, "applicationId");
        // The application id's canonical form names this content in the frame scope's traces and
        // in the diagnostics.
        final String trace = appId.canonicalForm();
        dispatcher = new FrameScope(uiScheduler, diag, trace);
        batchContext = new UiContext(this);
        this.diagnostics = diag;
        clock = new BackgroundTaskQueue(this, diag, uiScheduler);
        // The holder is bound before the diagnostic flags are read.
        if (diagnosticHolder != null) {
            diagnosticHolder.bind(this);
        }
        // Diagnostics count as attached for any sink other than DiagnosticSink.none(), and as
        // enabled only when attached and the sink reports itself enabled.
        diagnosticsAttached = this.diagnostics != DiagnosticSink.none();
        diagnosticsEnabled = diagnosticsAttached && this.diagnostics.isEnabled();
        // Layout metrics are worth counting for a LAYOUT event only when it is sent, that is with
        // diagnostics enabled.
        verboseDiagnostics = diagnosticsEnabled;
        paintContext = Objects.requireNonNull(textMeasurer, "textMeasurer");
        this.clipboard = Objects.requireNonNull(clipboard, "clipboard");
        this.applicationId = appId;
        // A null or blank name is refused; it also names the root in every registry that
        // createRegistry builds.
        if (applicationName == null || applicationName.isBlank()) {
            throw new IllegalArgumentException("applicationName must not be blank");
        }
        this.applicationName = applicationName;
        this.root = Objects.requireNonNull(root, "root");
        // Commands are validated first, so the bindings are checked against exactly these
        // instances.
        deferredWork = validateCommands(commands);
        appCommands = validateBindings(appBindings, deferredWork);
        activeBindings = appCommands;
        attachedViews = Collections.newSetFromMap(new IdentityHashMap<>());
        focusKey = Optional.of(this.applicationId);
        this.theme = Objects.requireNonNull(theme, "theme");
        // The constructing thread counts as the owner until attaching is cleared.
        ownerThread = Thread.currentThread();
        // Assigns semantic ids under applicationId. Every control must be not yet mounted, appear
        // once, and stay within the control ceiling.
        mountInitialTree(this.root);
        childKeys = List.of(this.root.semanticId());
        this.theme.validateTree(this.root);
        // Walks the whole tree checking each container's dynamic limit; no control changes state
        // in this call.
        unmountSubtree(this.root, null, null, null);
        // Any failure below rolls back what was attached so far and rethrows.
        boolean rootAttached = false;
        int attachedCommandCount = 0;
        try {
        // A command counts only after it registered and was added, so rollback closes just those.
        for (final Command command : deferredWork) {
            command.register(this);
            attachedViews.add(command);
            attachedCommandCount++;
        }
        // Applies the binding entries and derives the command router before the root mounts.
        applyInitialState();
        this.root.mountOn(this, null);
        rootAttached = true;

        // Empty initial frame, so reads see a complete committed state from the start.
        final List initialList = List.of();
        // The empty frame has revision 0 and a 0 x 0 size, so reads before the first commit still
        // see a complete state.
        final RenderSnapshot initialRender =
                new RenderSnapshot(0L, 0, 0, initialList, new char[0]);
        // Semantics and accessibility are projected from the freshly mounted tree at revision 0
        // with no previous tree.
        final SemanticsResult semantics = projector.project(0L, null);
        final Dispatcher semanticDispatcher = semantics.dispatcher();
        final AccessibilityResult accessibility =
                runAccessibilityPass(0L, initialRender, semanticDispatcher, null);
        final AccessibilityTree tree = accessibility.tree();
        final CompositionState composition = CompositionState.empty();
        committedFrame =
                new CommittedFrame(initialRender, semanticDispatcher, tree, composition);
        initialSemantics = semantics;
        accessibilityResult = accessibility;
        // Attaching to the frame scope comes after the first frame exists, so the first commit
        // finds a committed frame to start from.
        layoutEngine = dispatcher.attach(this);
        dispatcher.addCollector(cleanupQueue);
        animations.pulse();
        // Only now may controls submit mutations, request focus or submit batches; lookupLong,
        // submitBatch and validateFocusTarget refuse while attaching is set.
        attaching = false;
        } catch (final RuntimeException | Error creationFailure) {
            // Rolls back and attaches the rollback failure as suppressed; attaching is cleared
            // even on failure.
            final Throwable rollback =
                    abortStartup(rootAttached, attachedCommandCount);
            attaching = false;
            if (rollback != null && rollback != creationFailure) {
                creationFailure.addSuppressed(rollback);
            }
            throw creationFailure;
        }
    }

    /// Applies every entry of the installed bindings to this window, then derives the command
    /// router from the commands and those bindings and publishes it.
    private void applyInitialState() {
        // Each entry's binding applies its state to this window before the router is derived from
        // the commands and bindings.
        for (final BindingEntry e : appCommands.entries()) {
            e.binding().apply(this, e.state());
        }
        // publishedState gets the same router for readers on other threads.
        commandRouter = CommandBindings.fromCommands(deferredWork, appCommands);
        publishedState = commandRouter;
    }

    /// Rolls back a partially constructed window after a construction failure. If the root was
    /// attached and its lifetime is still active, that lifetime is ended; then every attached
    /// command is detached, in reverse order. Returns the failure of ending the root's lifetime,
    /// or `null`.
    private Throwable abortStartup(final boolean rootAttached, final int attachedCommandCount) {
        Throwable finalizationFailure = null;
        // The root's lifetime is ended only when the root mounted and its lifetime is still
        // active.
        if (rootAttached && root.lifetime().isActive()) {
            finalizationFailure = endLifetime(
                    root, false);
        }
        // Commands are closed at the frame scope's current revision, newest first.
        final long restored = dispatcher.currentRevision();
        for (int index = attachedCommandCount - 1; index >= 0; index--) {
            final Command command = deferredWork.get(index);
            command.close(this, restored);
            attachedViews.remove(command);
        }
        return finalizationFailure;
    }

    /// Returns the update context of this window.
    public UiContext getCurrentState() {
        return batchContext;
    }

    /// Installs a claim for the given application-menu placement and publishes the collapse of
    /// its fallback synchronously. The fallback and the menu must both be the exact controls
    /// found under their ids in this window's tree. If publishing fails, the claim is closed and
    /// the fallback is published uncollapsed again before the failure is rethrown.
    ApplicationMenuClaim claimApplicationMenu(
            final ApplicationMenuPlacement request) {
        // Refuses a second claim. Both the fallback and the menu bar must be the exact instances
        // the root finds under their ids.
        assertAccess();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        if (menuPlacement != null) {
            throw new IllegalStateException(
                    "this window content already has an application-menu claim");
        }
        final BaseControl fallback = placement.getFallbackSeat();
        final SemanticId fallbackId = fallback.semanticId();
        if (root.findById(fallbackId) != fallback) {
            throw new IllegalArgumentException(
                    "application-menu fallback seat is not the exact descendant of this window content");
        }
        final MenuBar menuBar = placement.getMenuBar();
        final SemanticId menuId = menuBar.semanticId();
        if (root.findById(menuId) != menuBar) {
            throw new IllegalArgumentException(
                    "application menu is not the exact descendant of this window content");
        }

        // The claim is recorded before publishing, so a failed publication must undo it below.
        final ApplicationMenuClaim claim = new ApplicationMenuClaim(this, placement);
        menuPlacement = placement;
        menuClaim = claim;
        try {
            publishMenuCollapse(fallback, true);
            return claim;
        } catch (final RuntimeException | Error failure) {
            menuPlacement = null;
            menuClaim = null;
            claim.forceClose();
            try {
                publishMenuCollapse(fallback, false);
            } catch (final RuntimeException | Error suppressed) {
                if (suppressed != failure) {
                    failure.addSuppressed(suppressed);
                }
            }
            throw failure;
        }
    }

    /// Registers the single publication listener of the active claim for the given placement.
    void setApplicationMenuListener(
            final ApplicationMenuPlacement request,
            final ApplicationMenuListener listener) {
        // One listener per claim, and only for the placement of the active claim.
        assertAccess();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        final ApplicationMenuListener validListener =
                Objects.requireNonNull(listener, "listener");
        if (menuPlacement != placement) {
            throw new IllegalStateException(
                    "application-menu publication listener requires the active exact claim");
        }
        if (menuListener != null) {
            throw new IllegalStateException(
                    "an application-menu claim supports one publication listener");
        }
        menuListener = validListener;
    }

    /// Queues the uncollapsed state of the fallback of the active claim.
    UiFuture<Long> releaseApplicationMenu(
            final ApplicationMenuPlacement request,
            final ApplicationMenuClaim claim) {
        // Unlike abort, this posts the uncollapse asynchronously and leaves the claim in place;
        // finishApplicationMenuClaim or dismissApplicationMenuClaim clears it later.
        assertAccess();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        final ApplicationMenuClaim validClaim =
                Objects.requireNonNull(claim, "claim");
        if (menuPlacement != placement || menuClaim != validClaim) {
            throw new IllegalStateException(
                    "application-menu release requires the active exact claim");
        }
        final BaseControl fallback = placement.getFallbackSeat();
        return dispatcher.post(
                "window-content.applicationMenuRelease",
                new FallbackSeatAction(fallback, false));
    }

    /// Aborts the active claim: publishes the fallback uncollapsed synchronously and always
    /// clears the claim, then rethrows any failure of the publication.
    void abortApplicationMenu(
            final ApplicationMenuPlacement request,
            final ApplicationMenuClaim claim) {
        assertAccess();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        final ApplicationMenuClaim validClaim =
                Objects.requireNonNull(claim, "claim");
        if (menuPlacement != placement || menuClaim != validClaim) {
            throw new IllegalStateException(
                    "application-menu abort requires the active exact claim");
        }
        // A RuntimeException is kept and rethrown after the claim is cleared. An Error is rethrown
        // at once, and the finally block still clears the claim.
        RuntimeException failure = null;
        try {
            publishMenuCollapse(placement.getFallbackSeat(), false);
        } catch (final RuntimeException | Error e) {
            if (e instanceof RuntimeException re) {
                failure = re;
            } else {
                throw (Error) e;
            }
        } finally {
            clearApplicationMenuClaim(placement, validClaim);
        }
        if (failure != null) {
            throw failure;
        }
    }

    /// Clears the claim if it is still the active one; otherwise does nothing.
    void finishApplicationMenuClaim(
            final ApplicationMenuPlacement placement,
            final ApplicationMenuClaim claim) {
        // A stale placement or claim is ignored, so finishing twice changes nothing.
        assertAccess();
        if (menuPlacement == placement && menuClaim == claim) {
            clearApplicationMenuClaim(placement, claim);
        }
    }

    /// Clears the claim if it is still the active one; otherwise does nothing.
    void dismissApplicationMenuClaim(
            final ApplicationMenuPlacement placement,
            final ApplicationMenuClaim claim) {
        assertAccess();
        if (menuPlacement == placement && menuClaim == claim) {
            clearApplicationMenuClaim(placement, claim);
        }
    }

    // Uncollapses the fallback directly and drops the listener, placement and claim before marking
    // the claim closed.
    private void clearApplicationMenuClaim(
            final ApplicationMenuPlacement placement,
            final ApplicationMenuClaim claim) {
        placement.getFallbackSeat().clearCollapse();
        menuListener = null;
        menuPlacement = null;
        menuClaim = null;
        claim.markClosed();
    }

    /// Publishes the collapsed state of the given control and waits for it; the publication must
    /// happen synchronously on the owner thread. Runtime exceptions and errors of the publication
    /// are rethrown unwrapped.
    private void publishMenuCollapse(final BaseControl control, final boolean collapsed) {
        // postNow must publish before it returns; otherwise the method fails rather than leave the
        // collapse pending. The join then surfaces the publication's own RuntimeException or Error
        // unwrapped.
        UiFuture<Long> future = dispatcher.postNow("window-content.applicationMenuCollapse",
                new FallbackSeatAction(control, collapsed));
        if (!future.isPublished()) {
            throw new IllegalStateException(
                    "application-menu claim did not publish synchronously on the owner thread");
        }
        try {
            future.stage().toCompletableFuture().join();
        } catch (final CompletionException failure) {
            final Throwable cause = failure.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw failure;
        }
    }

    /// Returns this window's published command bindings.
    public ControlTree getActiveBindings() {
        return activeBindings;
    }

    /// Validates the given bindings against this window's commands and queues their installation
    /// through the key router.
    public UiFuture<Long> setCommandBindings(final ControlTree appBindings) {
        // Checked in two steps. Each bound command must be registered by identity, and the router
        // currently published must accept the new bindings. The installation itself is then queued
        // through the key router as a mutation.
        final ControlTree validated =
                validateBindings(appBindings, deferredWork);
        publishedState.checkCompatible(validated);
        final FocusRouter input = keyRouter;
        return lookupLong(
                "window-content.commandBindings",
                new ActivateTarget(input, validated));
    }

    /// Installs validated bindings as the window's own: the default and cancel commands and key
    /// bindings the window answers to, with their entries applied and the command router derived
    /// again from them. Runs inside the mutation setCommandBindings queues.
    void installBindings(final ControlTree bindings) {
        // Replaces both copies of the bindings and reruns applyInitialState, which reapplies each
        // entry and rebuilds the router.
        appCommands = Objects.requireNonNull(bindings, "bindings");
        activeBindings = bindings;
        applyInitialState();
    }

    /// Returns this content's lifecycle state as seen by the frame scope.
    public WindowContentLifetime getWindowState() {
        // Closed is checked before closing, so a scope that reports both counts as closed.
        if (dispatcher.isClosed()) {
            return WindowContentLifetime.CLOSED;
        }
        if (dispatcher.isClosing()) {
            return WindowContentLifetime.CLOSING;
        }
        return WindowContentLifetime.OPEN;
    }

    /// Flags that a layout is awaited.
    void markAwaitingLayout() {
        assertAccess();
        awaitingLayout = true;
    }

    /// The render cache of this window.
    DisplayListRecorder getRenderCache() {
        assertAccess();
        return renderCache;
    }

    /// Returns the pending flush future, requesting a new one from the frame scope if none is
    /// pending; the waiters taken from the input dispatcher at that point are passed to
    /// `failAll` outside the lock.
    public UiFuture<Long> getAccessibilityFuture() {
        // Reuses the pending flush future until it completes. When a new flush is requested, the
        // input dispatcher's waiters are taken under inputLock and failed with
        // SubmissionClosedException after the lock is released.
        beginUpdate();
        List failed = List.of();
        UiFuture<Long> future;
        synchronized (inputLock) {
            if (accessibilityFuture == null || accessibilityFuture.isDone()) {
                failed = inputDispatcher.takeWaiters();
                accessibilityFuture = dispatcher.requestFlush();
            }
            future = accessibilityFuture;
        }
        failAll(failed);
        return future;
    }

    /// Returns the stage of [#closedFuture] as observed on this window's scheduler.
    public CompletionStage<Long> whenStarted() {
        return finishStage;
    }

    // begin and end bracket an update on the background task queue.
    void beginUpdate() {
        clock.begin();
    }

    void endUpdate() {
        clock.end();
    }

    <Result> AsyncTask<Result> submitTask(
            final Callable<Result> callable,
            final BiConsumer<? super Result, ? super Throwable> completion,
            final Disposer<? super Result> disposer, final Executor executor) {
        return clock.submit(callable, completion, disposer, executor);
    }
    <Result> AsyncTask<Result> submitPipeline(
            final ProgressStateVisitor<Result> builder,
            final TaskScope parentScope,
            final BiConsumer<? super Result, ? super Throwable> completion,
            final Executor executor) {
        // The pipeline runs inside a child task scope of parentScope; the wrapped callable is
        // submitted with that scope and without a disposer.
        final ScopedTask childScope = new ScopedTask(this, parentScope);
        final Callable<Result> callable = childScope.wrap(builder);
        return clock.submit(callable, completion, null, executor, childScope);
    }
    void handleEvent(final FocusChange update) {
        // When the queue accepts the change and asks for a wake-up, the wake requester runs. If
        // that throws, the queue is aborted and the failure propagates.
        if (clock.offer(update)) {
            try {
                runFrameAction();
            } catch (RuntimeException | Error failure) {
                clock.abort();
                throw failure;
            }
        }
    }

    /// Hands a result or failure to the given completion through the input dispatcher.
    <Result> UiFuture<Long> scheduleCompletion(
            final Result result,
            final Throwable failure,
            final BiConsumer<Result, Throwable> completion) {
        // The result or failure goes to the completion as a delivery interaction of the input
        // dispatcher; the future completes with the revision of that delivery.
        final var action = new CompletionRunner<>(
                inputDispatcher, completion, result, failure);
        final var interaction = new DeliveryInteraction(
                inputDispatcher, action, true);
        return inputDispatcher.deliver(interaction);
    }

    void reportRefreshFailure(final Throwable failure) {
        // Logged as UPDATE_FAILED under the application id, then also passed to uncaught
        // reporting.
        final String trace = applicationId.canonicalForm();
        final String message = "refresh handler failed: " + failure;
        reportDiagnostic(
                DiagnosticType.UPDATE_FAILED, trace, message, 0L);
        reportUncaught(failure);
    }

    @Override
    public PopupHandle createSkinnedNode(final CalendarPopupSpec characteristic) {
        return errorSink.create(characteristic);
    }

    /// Counts one more pending external obligation of this window.
    void incrementPending() {
        // A nonzero count makes beginDynamicUpdate tell the id assigner that obligations are
        // pending.
        mutationDepth.incrementAndGet();
    }

    void decrementPending() {
        mutationDepth.decrementAndGet();
    }



	// Opens a popup through a scheduled task and returns the open's handle. A second call while
	// the open is pending returns the same handle.
	UiFuture<PopupRequest> openPopup(PopupHandle request) {
		request = errorSink.resolve(request);
		synchronized (inputLock) {
			UiFuture<PopupRequest> pending = request.getPendingOpenTicket();
			if (pending != null)
				return pending;
			// Fails with SubmissionClosedException once the frame scope stops accepting
			// submissions.
			assertOwnerThread();
			var spec = request.getSpecification();
			errorSink.checkSpec(spec);
			// A popup that has left the not-open state cannot open again.
			if (!request.getState().isNotOpen()) {
				throw new IllegalStateException(
						"window popup cannot be opened after its terminal close boundary");
			}
			var completion = new CompletableFuture<Long>();
			var ticket = errorSink.newTicket(completion);
			// Left empty here; the scheduled task records whether the popup opened or found its
			// slot taken.
			var executionTicket = new AtomicReference<WindowPopupOpenResult>();
			// The handle maps the ticket's revision to the popup's specification.
			UiFuture<PopupRequest> handle = ticket.thenMap(revision -> spec);
			request.establishOpen(handle, completion);
			Mutation work;
			// With no active popup, this one claims the owner slot at once and becomes
			// OPEN_PENDING. Otherwise the scheduled task runs against the popup already active.
			if (activeHosts.length == 0) {
				errorSink.occupy(request);
				request.setState(WindowPopupLifetime.OPEN_PENDING);
				work = new ExecuteTask(errorSink, request, executionTicket);
			}
			else {
				work = new ClosePopupTask(errorSink, request, executionTicket);
			}
			var execution = errorSink.schedule(
					"window-popup.open",
					work).stage().toCompletableFuture();
			// PopupOpenCompletion settles the open's completion when the scheduled task finishes.
			ReceiptFuture.observe(execution,
					new PopupOpenCompletion(errorSink, request, completion));
			return handle;
		}
	}

	Outcome openPopupInMutation(PopupHandle handle) {
		assertAccess();
		// Equal working and committed revisions mean no mutation is running, and this path must
		// run inside one.
		if (dispatcher.workingRevision() ==
				dispatcher.committedRevision()) {
			throw new IllegalStateException(
					"a control popup must open inside an active UI mutation");
		}
		PopupHandle request = errorSink.resolve(handle);
		synchronized (inputLock) {
			assertOwnerThread();
			// A popup with a pending open, or one that has left the not-open state, cannot open
			// again.
			if (request.getPendingOpenTicket() != null ||
					!request.getState().isNotOpen()) {
				throw new IllegalStateException(
						"window popup has already entered its opening lifetime");
			}
			// When a popup is already active and this one cannot share its owner, this one is
			// marked CLOSED and the caller gets NONE.
			if (activeHosts.length != 0 &&
					!errorSink.canShareOwner(request)) {
				request.setState(
						WindowPopupLifetime.CLOSED);
				return Outcome.NONE;
			}
			errorSink.occupy(request);
			request.setState(WindowPopupLifetime.OPEN_PENDING);
		}
		AtomicReference<UiFuture<Long>> execution =
				new AtomicReference<>();
		try {
			// On failure the registry abandons the popup before the failure propagates.
			return errorSink.openAttached(request, execution);
		} catch (RuntimeException | Error failure) {
			errorSink.abandon(request, failure);
			throw failure;
		}
	}

	Outcome transferPopup(PopupHandle departingHandle,
			PopupHandle replacementHandle) {
		// Replaces an open popup by another inside a running mutation. The replacement inherits
		// the departing popup's anchor and owner slot, and the departing surface is unmounted. The
		// anchor's ancestors are notified, and focus moves to the replacement's initial focus
		// unless that is the anchor.
		assertAccess();
		if (dispatcher.workingRevision() ==
				dispatcher.committedRevision()) {
			throw new IllegalStateException(
					"a popup transfer must occur inside an active UI mutation");
		}
		PopupHandle departing =
				errorSink.resolve(departingHandle);
		PopupHandle replacement =
				errorSink.resolve(replacementHandle);
		// A popup cannot replace itself; the registry then checks that the pair may transfer.
		if (departing == replacement) {
			throw new IllegalArgumentException(
					"a window popup cannot transfer to itself");
		}
		errorSink.checkTransfer(departing, replacement);

		Outcome capture = Outcome.NONE;
		// A native parent of the departing popup is closed first, and that outcome joins the
		// result.
		PopupHandle nativeParent = errorSink.nativeParentOf(departing);
		if (nativeParent != null)
			capture = closePopup(nativeParent, true);
		errorSink.releaseSlot(departing);

		PopupSurface oldSurface =
				departing.getSpecification().getSurface();
		CalendarPopupSpec replacementSpec =
				replacement.getSpecification();
		PopupSurface replacementSurface =
				replacementSpec.getSurface();
		replacement.setAnchor(
				departing.getAnchor());

		// The state changes run under inputLock in this order. The departing popup is pending
		// close before the replacement takes the slot, and CLOSED after it.
		synchronized (inputLock) {
			assertOwnerThread();
			if (errorSink.currentOwner() != departing ||
					!departing.getState().isOpen()) {
				throw new IllegalStateException(
						"the exact departing popup is no longer open");
			}
			if (replacement.getPendingOpenTicket() != null ||
					!replacement.getState().isNotOpen()) {
				throw new IllegalStateException(
						"the replacement popup has already entered an opening lifetime");
			}
			departing.setState(WindowPopupLifetime.CLOSE_PENDING);
			replacement.setState(WindowPopupLifetime.OPEN_PENDING);
			errorSink.assignOwner(replacement);
			departing.setState(WindowPopupLifetime.CLOSED);
		}

		Throwable ownerFailure = null;
		// Ending the old surface's lifetime yields a failure value rather than a throw, so the
		// replacement still mounts.
		if (oldSurface.lifetime().isActive()) {
			ownerFailure = endLifetime(oldSurface, true);
		}
		Outcome close = Outcome.NONE;
		Outcome focus;
		Outcome descendants;
		Outcome result;
		try {
			close = capture.combine(
					owners.clearPending());
			replacementSurface.bindPopup(replacement);
			replacementSurface.mountOn(this, null);
			// As when a popup opens: focus moves to the initial focus unless that is the anchor.
			BaseControl initialFocus = replacementSpec.getInitialFocus();
			focus = initialFocus == null || initialFocus == replacementSpec.anchor()
					? Outcome.NONE : focus(initialFocus);
			// The owner slot is checked again after mounting, since mounting and focusing run
			// control code.
			synchronized (inputLock) {
				if (errorSink.currentOwner() != replacement) {
					throw new IllegalStateException(
							"window popup lost its owner slot during transfer attachment");
				}
				replacement.setState(
						WindowPopupLifetime.OPEN);
			}
			errorSink.register(replacement);
		} catch (RuntimeException | Error failure) {
			if (ownerFailure != null && ownerFailure != failure)
				failure.addSuppressed(ownerFailure);
			errorSink.abandon(replacement, failure);
			throw failure;
		}
		try {
			// Descendant notifications still run; their failure joins ownerFailure and is thrown
			// after it.
			descendants = closeDescendants(departing);
		} catch (RuntimeException | Error failure) {
			ownerFailure = mergeFailure(ownerFailure, failure);
			descendants = Outcome.NONE;
		}
		// If this throws, the replacement stays OPEN and on the stack, and no refocus is
		// requested.
		rethrowUnchecked(ownerFailure);
		requestRefocus();
		result = DEFAULT_BOUNDS
				.combine(focus).combine(close).combine(descendants);
		return result;
	}

	/**
	 * Records the item hovered in a menu or hover owner; a changed item asks for a paint.
	 */
	void setHovered(HoverModel model, BaseControl item, boolean changed) {
		hovered = item;
		if (changed) {
			repaintHover();
		}
	}

	/** Whether the control holds the press capture. */
	boolean isCaptured(BaseControl control) {
		return control != null && gestureState.queuedNode == control;
	}

	/** Whether some control holds the press capture. */
	boolean isPointerCaptured() {
		return gestureState.queuedNode != null;
	}

	/** Whether a drag is in progress. */
	boolean isDragActive() {
		return dragController.isDragging();
	}

	/**
	 * Asks the next layout settle to arrange and repaint the popup and tooltip layer, after the
	 * tooltip state took the pointer's move.
	 */
	void repaintHover() {
		awaitingPaint = true;
		updateLayout();
	}

	void requestRefocus() {
		assertAccess();
		// Only raises the paint request; settleLayout consumes it on its next pass.
		awaitingPaint = true;
	}

	/** Same as {@link #openPopup(PopupHandle)}. */
	UiFuture<PopupRequest> requestPopupOpen(PopupHandle handle) {
		return openPopup(handle);
	}

	/** Same as {@link #openPopupInMutation}. */
	Outcome completePopupOpen(PopupHandle handle) {
		return openPopupInMutation(handle);
	}

	/** Same as {@link #transferPopup}: the popup replaces the controller popup. */
	Outcome linkPopup(PopupHandle controller, PopupHandle popup) {
		return transferPopup(controller, popup);
	}

	/** Same as {@link #closePopup(PopupHandle)}. */
	UiFuture<Long> requestPopupClose(PopupHandle handle) {
		return closePopup(handle);
	}

	// Closes a popup through a scheduled task and returns the close ticket. Repeated calls while
	// the close is pending return the same ticket.
	UiFuture<Long> closePopup(PopupHandle handle) {
		handle = errorSink.resolve(handle);
		synchronized (inputLock) {
			UiFuture<Long> pending = handle.getPendingCloseTicket();
			if (pending != null)
				return pending;
			var completion = new CompletableFuture<Long>();
			var ticket = errorSink.newTicket(completion);
			handle.establishClose(
					ticket, completion);
			var lifetime = handle.getState();
			// After the frame scope stops, nothing is scheduled. A popup that never opened is
			// marked CLOSED, and the ticket completes once the content's closed stage does.
			if (!dispatcher.isOpen()) {
				if (lifetime.isNotOpen()) {
					handle.setState(
							WindowPopupLifetime.CLOSED);
				}
				ReceiptFuture.observe(whenStarted(),
						new OwnerCloseCompletion(completion));
				return ticket;
			}
			// For a closed popup whose open is still running, the close completes after the open.
			// Otherwise the ticket completes at once with the committed revision.
			if (lifetime.isClosed()) {
				if (handle.getPendingOpenTicket() != null) {
					var open = handle.getOpenCompletion();
					if (!open.isDone()) {
						open.whenComplete(
								new PopupOpenCallback(
										errorSink,
										completion));
						return ticket;
					}
				}
				completion.complete(
						dispatcher.committedRevision());
				return ticket;
			}

			// A popup past the not-open state must still be registered with this content; a popup
			// that never opened is let through.
			if (!lifetime.isNotOpen() && !errorSink.isRegistered(handle)) {
				throw new IllegalStateException(
						"window popup is not registered with its owner content");
			}
			var work = new DeferredOpen(
					errorSink, handle);
			var execution = errorSink.schedule(
					"window-popup.close",
					work).stage().toCompletableFuture();
			ReceiptFuture.observe(execution,
					new PopupCloseCompletion(
							errorSink, handle,
							ticket, work, completion));
			return ticket;
		}
	}

	Outcome hidePopup(PopupHandle handle) {
		assertAccess();
		// Ignored unless the popup is registered and shown; otherwise it closes as a flush close.
		PopupHandle request = errorSink.resolve(handle);
		if (!errorSink.isRegistered(request) ||
				!Nodes.isShown(request)) {
			return Outcome.NONE;
		}
		return closePopup(
				request, true);
	}

	public RenderSnapshot getRenderSnapshot() {
		return committedFrame.render();
	}

	public AccessibilityTree getAccessibilityTree() {
		return committedFrame.accessibility();
	}

	public CompositionState getInputState() {
		// Once the frame scope is no longer open, the input state reads as empty.
		if (!dispatcher.isOpen()) {
			return CompositionState.empty();
		}
		return committedFrame.input();
	}

	/** Same as {@link #isTransient()}: whether the window is active. */
	public boolean isActive() {
		return isTransient();
	}

	@Override
	public boolean isTransient() {
		assertAccess();
		return active;
	}

	public UiFuture<Long> collectAssistiveDescendants() {
		var action = new OneShotAction(this);
		// Queued as a one-shot mutation named after the application id.
		return lookupLong(applicationId + ".accessibility.assistiveDescendants", action);
	}

	public ReleaseHandle addAccessibilityListener(TreeChangeListener listener) {
		// Registered under inputLock after checking that submissions are still accepted; the
		// returned handle removes the listener.
		TreeChangeListener value = Objects.requireNonNull(listener, "listener");
		synchronized (inputLock) {
			assertOwnerThread();
			accessibilityListeners.add(value);
			return new ListenerRemover(this, value);
		}
	}

	@Override
	public Dispatcher getDispatcher() {
		return committedFrame.semantics();
	}

	@Override
	public NamedSnapshot await(WaitRequest cursor, Duration timeout)
			throws InterruptedException, TimeoutException
	{
		// Blocks a thread other than the UI owner until the committed semantic revision passes the
		// cursor's, the frame scope terminates, or the timeout ends.
		Objects.requireNonNull(cursor, "cursor");
		Objects.requireNonNull(timeout, "timeout");
		if (timeout.isNegative()) {
			throw new IllegalArgumentException("timeout must not be negative");
		}
		Dispatcher initialSnapshot =
				committedFrame.semantics();
		Context expectedKind =
				cursor.context();
		// A cursor from another semantic view returns a mismatched result at once.
		if (!revisionKind.equals(expectedKind)) {
			return NamedSnapshot.mismatched(initialSnapshot);
		}
		long timeoutNanos;
		// A timeout too long to express in nanoseconds is clamped to Long.MAX_VALUE.
		try {
			timeoutNanos = timeout.toNanos();
		} catch (ArithmeticException ignored) {
			timeoutNanos = Long.MAX_VALUE;
		}
		// Start time that the elapsed time is measured from.
		long deadlineNanos = System.nanoTime();
		synchronized (lock) {
			Dispatcher current = committedFrame.semantics();
			long sinceRevision = cursor.revision();
			// A cursor ahead of the committed revision is a caller error; one behind it returns
			// the advanced snapshot at once.
			if (sinceRevision > current.revision()) {
				throw new IllegalArgumentException(
						"semantic cursor is ahead of the current revision");
			}
			if (current.revision() > sinceRevision)
				return NamedSnapshot.advanced(current);
			if (dispatcher.isTerminated())
				return NamedSnapshot.terminated(current);
			while (true) {
				// The owner thread would block the commits it waits for, so it is refused.
				if (dispatcher.owner().isOwnerThread()) {
					throw new IllegalStateException(
							"cannot wait for a future semantic revision from the UI owner thread");
				}
				// The remaining time is recomputed after every wake-up, which also absorbs
				// spurious wake-ups. Example: a 50 ms timeout with 20 ms elapsed leaves 30_000_000
				// ns, waited as 30 ms and 0 ns.
				long elapsedNanos = System.nanoTime() - deadlineNanos;
				long remainingNanos = timeoutNanos - elapsedNanos;
				if (remainingNanos <= 0L) {
					throw new TimeoutException(
							"no semantic revision after " +
									sinceRevision + "; latest revision is " +
									current.revision());
				}
				long millis = remainingNanos / 1_000_000L;
				int nanos = (int) (remainingNanos % 1_000_000L);
				// Commits and teardown notify this monitor after each publication, so the loop
				// re-reads the frame.
				lock.wait(millis, nanos);
				current = committedFrame.semantics();
				if (current.revision() > sinceRevision)
					return NamedSnapshot.advanced(current);
				if (dispatcher.isTerminated())
					return NamedSnapshot.terminated(current);
			}
		}
	}

	UiFuture<Long> submitBatch(UiBatch batch) {
		// Refused while the constructor is still attaching controls. The batch must belong to this
		// content's context and is closed before its entries are folded and executed.
		if (attaching) {
			throw new IllegalStateException(
					"application batches cannot be submitted while controls are being attached");
		}
		UiBatch actions = Objects.requireNonNull(batch, "batch");
		actions.requireOwner(batchContext);
		List operations = actions.closeEntries();
		return HistoryOperation.foldOperations(operations)
				.execute(this, dispatcher.prepare(operations));
	}

	/**
	 * Runs the query against the committed state and completes {@code result} with its value;
	 * the returned ticket is that run's.
	 */
	<Result> UiFuture<Long> submitQuery(Query<Result> query, CompletableFuture<Result> result) {
		return lookupLong("window-content.query", new QueryRun<>(query, result));
	}

	UiFuture<Long> submit(PreparedUpdate update) {
		// An interception by the input dispatcher wins. Otherwise the update is deferred while the
		// frame scope batches and the input dispatcher is not dispatching; else it is submitted
		// directly.
		var queued = inputDispatcher.intercept(update, false);
		if (queued != null)
			return queued;
		if (dispatcher.isBatching() &&
				!inputDispatcher.isDispatching()) {
			return dispatcher.defer(update);
		}
		return dispatcher.submit(update);
	}

	UiFuture<Long> submitImmediate(PreparedUpdate update) {
		var queued = inputDispatcher.intercept(update, true);
		if (queued != null)
			return queued;
		// Reading the handler freezes the composition gate when it is not the default. Only the
		// default gate lets the update be deferred for batching; an installed gate goes through
		// submitWith.
		var immediate = inputHandler();
		if (immediate instanceof InputQueueSubmitter &&
				dispatcher.isBatching() &&
				!inputDispatcher.isDispatching()) {
			return dispatcher.defer(update);
		}
		return dispatcher.submitWith(update, immediate);
	}

	UiFuture<Long> submitQueued(PreparedUpdate update) {
		return inputDispatcher.queue(update);
	}

	@Override
	long currentRevision() {
		return inputDispatcher.revision;
	}

	<Result> UiFuture<Result> query(Query<Result> query) {
		// The query runs as an interaction of the input dispatcher, and its result future is
		// returned on the owner scheduler.
		Query<Result> value = Objects.requireNonNull(query, "query");
		var result = new CompletableFuture<Result>();
		inputDispatcher.dispatch(
				new QueryInteraction<Result>(inputDispatcher, value, result));
		return UiFuture.of(
				result, dispatcher.owner());
	}

	<Result> void onComplete(
			CompletionStage<? extends Result> promise,
			BiConsumer<? super Result, ? super Throwable> handler)
	{
		// The counter is raised before observing, so snapshotStats counts the pending observation,
		// and it is lowered again if registration throws.
		var stage = Objects.requireNonNull(promise, "completion");
		var callback = Objects.requireNonNull(handler, "handler");
		var safeHandler = new SafeCompletionHandler<Result>(
				inputDispatcher, callback);
		frameCounter.incrementAndGet();
		try {
			ReceiptFuture.observe(stage, safeHandler);
		} catch (RuntimeException | Error failure) {
			frameCounter.decrementAndGet();
			throw failure;
		}
	}

	public ContentStats snapshotStats() {
		// Queued events count from both the input dispatcher and the frame scope.
		long scheduledTasks = clock.scheduledCount();
		long completedTasks = clock.completedCount();
		long pendingFutures = frameCounter.get();
		boolean hasQueuedEvents =
				inputDispatcher.hasPending() || dispatcher.hasQueuedWork();
		boolean hasTimedWork = clock.hasTimedWork();
		boolean requestedBusy = busy;
		return new ContentStats(scheduledTasks,
				completedTasks,
				pendingFutures, hasQueuedEvents,
				hasTimedWork, requestedBusy);
	}

	@Override
	long getStartTime() {
		return dispatcher.committedRevision();
	}

	@Override
	long getEndTime() {
		return lastTime;
	}

	/**
	 * Closes the content: updates already queued still run, then the window is torn down; the
	 * future completes with the last revision.
	 */
	public UiFuture<Long> closeContent() {
		return dispatcher.close();
	}

	/** Same as {@link #getWindowState()}. */
	public WindowContentLifetime getState() {
		return getWindowState();
	}

	/** The semantic ID of this window's application root. */
	public SemanticId rootId() {
		return applicationId;
	}

	/** Same as {@link #getWindowState()}. */
	WindowContentLifetime lifecycle() {
		return getWindowState();
	}

	void closeWindow() {
		accepting = false;
	}

	public UiFuture<Long> resize(int newWidth, int newHeight) {
		// Negative sizes are refused. A nonzero size marks the content invalidated before the
		// resize is queued as a named operation.
		if (newWidth < 0 || newHeight < 0) {
			throw new IllegalArgumentException(
					"window content dimensions must be non-negative");
		}
		markInvalidated(newWidth, newHeight);
		SetSizeOperation update = new SetSizeOperation(
				this, newWidth, newHeight);
		return inputDispatcher.submitNamed(
				"window-content.resize", update);
	}

	public void selectEdgeToEdge() {
		// Refused once edgeToEdgeLocked is set; otherwise sets the flag that makes
		// resolveThemeMetric return 0.
		synchronized (inputLock2) {
			if (edgeToEdgeLocked) {
				throw new IllegalStateException(
						"edge-to-edge root layout must be selected before the first non-empty size");
			}
			disposed = true;
		}
	}

	public Size measure(Constraints constraints) {
		// measure uses the ordinary layout context; measureDirect asks for the direct one.
		return measureWithFlag(constraints, false);
	}

	public Size measureDirect(Constraints constraints) {
		return measureWithOptions(
				constraints, true, false);
	}

	private Size measureWithFlag(Constraints constraints,
			boolean clearRenderValidationScreenshots)
	{
		return measureWithOptions(
				constraints, clearRenderValidationScreenshots, false);
	}

	private Size measureWithOptions(
			Constraints constraints,
			boolean clearRenderValidationScreenshots,
			boolean minimalLineHeight)
	{
		// Refused once the frame scope is no longer open.
		if (!dispatcher.isOpen()) {
			throw new SubmissionClosedException();
		}
		Objects.requireNonNull(constraints, "constraints");
		assertAccess();
		ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme currentTheme = theme.getTokens();

		// The layout context is chosen from the width range with the margin removed on both sides.
		long doubleInset = marginFor(currentTheme) * 2L;
		LayoutContext measureContext =
				createLayout(
						currentTheme,
						insetSize(constraints.width(), doubleInset),
						clearRenderValidationScreenshots,
						minimalLineHeight);
		// The context is disposed even when measurement throws.
		try {
			return measureWithLayout(measureContext, currentTheme, constraints);
		} finally {
			measureContext.dispose();
		}
	}

	// Measures the root inside the constraints minus the theme inset on both sides.
	private Size measureWithLayout(
			LayoutContext measureContext,
			ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme currentTheme,
			Constraints constraints) {
		// Example: margin 8 and width 0..300 give content width 0..284. Content measured 200 wide
		// comes back as 216, clamped to the original constraints.
		long doubleInset = marginFor(currentTheme) * 2L;

		SizeRange widthRange = constraints.width();
		SizeRange heightRange = constraints.height();
		SizeRange contentWidthRange = insetSize(widthRange, doubleInset);
		SizeRange contentHeightRange = insetSize(heightRange, doubleInset);

		Constraints contentConstraints = new Constraints(
				contentWidthRange, contentHeightRange);

		Size contentSize = root.measureWithin(measureContext, contentConstraints);

		return constraints.constrain(
				contentSize.width() + doubleInset,
				contentSize.height() + doubleInset);
	}

	/**
	 * Minimal line viewportHeight takes priority. The direct layout is used only when the viewportWidth range is
	 * unbounded.
	 */
	private LayoutContext createLayout(
			ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme currentTheme,
			SizeRange widthRange,
			boolean clearRenderValidationScreenshots,
			boolean minimalLineHeight) {
		if (minimalLineHeight)
			return LayoutContext.forMinimalHeight(
					currentTheme, paintContext);
		// A bounded width uses the ordinary context even when the direct one is asked for.
		if (clearRenderValidationScreenshots &&
				!widthRange.isBounded())
			return LayoutContext.forDirect(
					currentTheme, paintContext);
		return new LayoutContext(
				currentTheme, paintContext,
				clearRenderValidationScreenshots);
	}

	public int measureHeight(int clientWidth) {
		// Negative widths are refused; the root is measured for this width and only the height is
		// returned.
		if (clientWidth < 0) {
			throw new IllegalArgumentException("clientWidth must be non-negative");
		}
		return measureWithFlag(
				Constraints.forWidth(clientWidth), false).height();
	}

	public int measureMinWidth(int height) {
		if (height < 0) {
			throw new IllegalArgumentException("clientWidth must be non-negative");
		}
		// The height argument is passed as a viewportWidth constraint, and the measured height is
		// returned.
		return measureWithOptions(
				Constraints.forWidth(height), false, true).height();
	}

	public int fitWidth(int clientHeight) {
		if (clientHeight < 0) {
			throw new IllegalArgumentException("clientWidth must be non-negative");
		}
		if (!dispatcher.isOpen()) {
			throw new SubmissionClosedException();
		}
		assertAccess();
		ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme currentTheme = theme.getTokens();
		Constraints widthConstraint =
				Constraints.forWidth(clientHeight);
		// The fitting context records the fitted viewportWidth during measurement. The measured size
		// itself is not used.
		LayoutContext fitContext =
				LayoutContext.forFitting(
						currentTheme, paintContext);
		try {
			measureWithLayout(fitContext, currentTheme, widthConstraint);
			return fitContext.fittedWidth();
		} finally {
			fitContext.dispose();
		}
	}

	public UiFuture<Long> setTheme(Theme newTheme) {
		// Queued as a commit operation that carries the new theme.
		Theme theme = Objects.requireNonNull(newTheme, "newTheme");
		CommitOperation operation = new CommitOperation(this, theme);
		return inputDispatcher.submitNamed(
				"window-content.theme", operation);
	}

	public UiFuture<Long> refreshStyle() {
		// With timed work pending, the pulse waits behind a delivery interaction whose result is
		// relayed to the returned future; otherwise a pulse starts at once.
		if (clock.hasTimedWork()) {
			var result = new CompletableFuture<Long>();
			var task = new CompleteRevisionTask(
					animations, result);
			var interaction = new DeliveryInteraction(
					inputDispatcher, task, true);
			ReceiptFuture.observe(inputDispatcher.dispatch(interaction).stage(),
					new FutureRelay(result, true));
			return UiFuture.of(
					result, dispatcher.owner());
		}
		return animations.startPulse();
	}

	public boolean isBusy() {
		// Busy while a participant or tooltip keeps it busy, or while the task queue has timed
		// work.
		return busy || clock.hasTimedWork();
	}

	public UiFuture<Long> setHoverAnimations(boolean newHover) {
		ToggleActiveAction operation = new ToggleActiveAction(
				animations,
				newHover);
		return inputDispatcher.submitNamed(
				"window-content.hover-animations", operation);
	}

	/** The window gained or lost activation (the desktop calls this on every focus change). */
	public UiFuture<Long> setAtmosphereActive(boolean active) {
		// The activation is wrapped around the pointer release operation and queued as one named
		// operation.
		PointerRelease operation = new PointerRelease(
				animations, active);
		return inputDispatcher.submitNamed(
				"window-content.atmosphere-active", new WindowActivation(this, active, operation));
	}
    public UiFuture<Long> requestSystemBackdrop(boolean target) {
        SystemBackdropAction action = new SystemBackdropAction(this, target);
        return inputDispatcher.submitNamed("window-content.system-backdrop", action);
    }

    /**
     * Selects an item of a selection host's popup, as a press in the popup does ({@code byKeyboard}
     * false) or a key does.
     */
    Outcome select(SelectionItem item, boolean byKeyboard) {
        assertAccess();
        return Objects.requireNonNull(item, "item").select(byKeyboard);
    }

    /**
     * A future that completes with the current revision once {@code delayMillis} have passed,
     * waiting on the window's scheduler in steps of at most {@code periodMillis}; it fails with
     * IllegalStateException once the content is closing or closed.
     */
    public UiFuture<Long> schedule(long delayMillis, long periodMillis) {
        // A negative delay or a non-positive period is refused, as is a content that is not OPEN.
        if (delayMillis < 0L || periodMillis <= 0L) {
            throw new IllegalArgumentException("a window timer needs a delay of 0 or more and a positive period");
        }
        if (getWindowState() != WindowContentLifetime.OPEN) {
            throw new IllegalStateException("window content is closed");
        }
        CompletableFuture<Long> elapsed = new CompletableFuture<>();
        // The first step runs on the calling thread, so a zero delay completes at once with the
        // current revision.
        awaitDeadline(elapsed, environment.now() + delayMillis, periodMillis);
        return UiFuture.of(elapsed, owner());
    }

    /** One step of {@link #schedule}: completes, fails, or waits one more step on the scheduler. */
    private void awaitDeadline(CompletableFuture<Long> elapsed, long deadline, long periodMillis) {
        // Each step checks the lifecycle again, so closing fails the future with
        // IllegalStateException at the next step.
        if (getWindowState() != WindowContentLifetime.OPEN) {
            elapsed.completeExceptionally(new IllegalStateException("window content is closed"));
            return;
        }
        long remaining = deadline - environment.now();
        if (remaining <= 0L) {
            elapsed.complete(currentRevision());
            return;
        }
        // Waits the shorter of the remaining time and the period on the common pool's delayed
        // executor, then hops back to the owner scheduler. Example: delay 250 and period 100 wait
        // 100, 100, then 50.
        Executor later = CompletableFuture.delayedExecutor(Math.min(remaining, periodMillis), TimeUnit.MILLISECONDS);
        later.execute(() -> owner().post(() -> awaitDeadline(elapsed, deadline, periodMillis)));
    }

    /**
     * Whether the content root's accessibility nodes describe a shown window: the window has an
     * area; virtual lists and tables then publish their visible rows.
     */
    boolean rootSemanticsEnabled() {
        return viewportWidth > 0 && viewportHeight > 0;
    }

    /**
     * The outcome of the popups the control requested: OPENED while a live popup of this window
     * is anchored at it, NONE otherwise.
     */
    Outcome popupRequestFor(BaseControl control) {
        assertAccess();
        // Only live popups anchored exactly at the control count.
        for (PopupHandle popup : activeHosts) {
            if (Nodes.isLive(popup) && popup.getSpecification().anchor() == control) {
                return Outcome.OPENED;
            }
        }
        return Outcome.NONE;
    }

    /** The area overlays such as tooltips are laid out in: the window's viewport. */
    Rect overlayBounds() {
        return new Rect(0, 0, viewportWidth, viewportHeight);
    }

    /** Whether overlays such as tooltips may open: not while input is blocked. */
    boolean canShowOverlays() {
        return !isInputBlocked();
    }

    /** The transfer a drag reference stands for, while the transfer registry still holds it. */
    public Optional<TransferContent> lookup(long transferId) {
        // Empty once the registry no longer holds the transfer.
        return Optional.ofNullable(TransferRegistry.lookup(transferId));
    }

    /**
     * The window's decorator reports whether it now draws the client frame (the title bar band is
     * shown) and whether the window is active (the active look); the future completes once both
     * are applied.
     */
    public UiFuture<Long> setDecorationState(boolean decorated, boolean active) {
        // The decoration change is queued first and its future is not returned; the caller waits
        // on the activation queued right after it.
        inputDispatcher.submitNamed("window-content.decorated",
                new DecorationStateAction(this, decorated));
        return setAtmosphereActive(active);
    }

    public UiFuture<Long> requestClientFrame(boolean hasTitleBar, boolean hasMnemonics) {
        ClientFrameAction action = new ClientFrameAction(this, hasTitleBar, hasMnemonics);
        return inputDispatcher.submitNamed("window-content.client-frame", action);
    }

    /** Same as {@link #requestTitleBand}. */
    public UiFuture<Long> notifyMetrics(DecorationMetrics band) {
        return requestTitleBand(band);
    }

    public UiFuture<Long> requestTitleBand(DecorationMetrics band) {
        DecorationMetrics value = Objects.requireNonNull(band, "band");
        ClientTitleBandAction action = new ClientTitleBandAction(this, value);
        return inputDispatcher.submitNamed("window-content.client-title-band", action);
    }

    /**
     * Returns 0 when no title bar is wanted or when the root lies under the title bar part;
     * otherwise the band viewportHeight clamped to the window viewportHeight. Example: band 40, viewportHeight 30 gives
     * 30.
     */
    final int titleBarHeight() {
        if (!hasTitleBar()) {
            return 0;
        }
        Optional<BaseControl> part = cursorState.part();
        if (part.isPresent()) {
            BaseControl candidate = part.orElseThrow();
            if (root.isAncestorOrSelfOf(candidate)) {
                return 0;
            }
        }
        return Math.min(pointerState.bandHeight(), viewportHeight);
    }

    /**
     * Whether pointer input at (x, y) is left alone: input is blocked, the point lies outside the
     * viewport, or it lies on the client-drawn title band, which the window's decorator answers.
     */
    boolean ignoresPointerAt(int x, int y) {
        return isInputBlocked()
                || x < 0 || y < 0 || x >= viewportWidth || y >= viewportHeight
                || y < titleBarHeight();
    }

    /**
     * Re-reads the client-drawn decorations (title band, scroll bar band, backdrop) from the
     * current theme: their bounds are laid out again when the window draws any, else nothing.
     */
    Outcome refreshDecorations() {
        // The layout and paint outcome is returned when any client decoration is drawn.
        return hasTitleBar() || hasScrollBars() || hasBackdrop() ? DEFAULT_BOUNDS : Outcome.NONE;
    }

    public UiFuture<Long> requestPopupBackdrop(boolean visible) {
        PopupBackdropAction action = new PopupBackdropAction(this, visible);
        return inputDispatcher.submitNamed("window-content.popup-backdrop", action);
    }

    public UiFuture<Long> requestOwnerWindowChanged() {
        OwnerWindowAction action = new OwnerWindowAction(this, true);
        return inputDispatcher.submitNamed("window-content.owner-window-changed", action);
    }

    public UiFuture<Long> requestOwnerWindowDeactivated() {
        OwnerWindowAction action = new OwnerWindowAction(this, false);
        return inputDispatcher.submitNamed("window-content.owner-window-deactivated", action);
    }

    public boolean isClosed() {
        return closed;
    }

    private boolean hasTitleBar() {
        // A title band needs relayoutFlag and a skin that draws one.
        if (!relayoutFlag) {
            return false;
        }
        PlatformStyle skin = PlatformStyle.fromTheme(theme.getTokens());
        return skin.hasTitleBarBand();
    }

    private boolean hasFrame() {
        PlatformStyle skin = PlatformStyle.fromTheme(theme.getTokens());
        return skin.hasShadow();
    }

    final boolean hasBackdrop() {
        // The classic backdrop needs dirtyFlag and a classic skin; renderFrame then skips its own
        // background fill.
        if (!dirtyFlag) {
            return false;
        }
        PlatformStyle skin = PlatformStyle.fromTheme(theme.getTokens());
        return skin.isClassic();
    }

    final boolean hasScrollBars() {
        if (!resizable) {
            return false;
        }
        PlatformStyle skin = PlatformStyle.fromTheme(theme.getTokens());
        return skin.hasScrollBarBand();
    }

    public UiFuture<Long> requestTitleBar(WindowTitleBar barData) {
        WindowTitleBar newTitleBar = Objects.requireNonNull(barData, "newTitleBar");
        SetTitleBarPartAction action = new SetTitleBarPartAction(this, newTitleBar);
        return inputDispatcher.submitNamed("window-content.title-bar", action);
    }

    public WindowTitleBarSnapshot getLayoutResult() {
        return titleBarSnapshot;
    }

    public WindowTitleBar getTitleBar() {
        assertAccess();
        return cursorState;
    }

    /**
     * A full-viewportWidth band takes precedence whenever it has viewportHeight and the window has viewportWidth;
     * otherwise the band is derived from the title bar part, and any missing part, hidden part, or
     * part outside the tree yields the EMPTY snapshot.
     */
    private void updateLayoutRegions() {
        // A nonzero title height takes the full-width path.
        int bandHeight = titleBarHeight();
        if (bandHeight > 0 && viewportWidth > 0) {
            removeChild(bandHeight);
            return;
        }
        Optional<BaseControl> part = cursorState.part();
        // A part band is published only while a backdrop, title band or frame shadow is drawn.
        boolean scrollBarBandShown = hasBackdrop() || hasTitleBar() || hasFrame();
        if (part.isEmpty() || !scrollBarBandShown) {
            titleBarSnapshot = WindowTitleBarSnapshot.EMPTY;
            return;
        }
        BaseControl candidate = part.orElseThrow();
        if (!root.isAncestorOrSelfOf(candidate)) {
            titleBarSnapshot = WindowTitleBarSnapshot.EMPTY;
            return;
        }
        ControlVisibility visibility = candidate.effectiveVisibility();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect candidateBounds = candidate.getBounds();
        if (!visibility.isShown() || candidateBounds == null || candidateBounds.isEmpty()) {
            titleBarSnapshot = WindowTitleBarSnapshot.EMPTY;
            return;
        }
        // The band runs from the window top down to the part's bottom edge across the part's
        // horizontal extent. Example: part top 8, viewportHeight 32 gives a band bottom of 40.
        int baseHeight = candidateBounds.top() + candidateBounds.height();
        int left = candidateBounds.left();
        int right = candidateBounds.right();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(left, 0, right, baseHeight);
        List<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> backdrops = new ArrayList<>();
        // Controls overlapping the band that take input or show a pointer shape are collected into
        // the backdrop list.
        collectClipRegions(root, candidate, band, backdrops);
        // Every shown panel popup is added whether or not it overlaps the band, unlike the
        // full-width path.
        for (PopupHandle host : activeHosts) {
            if (Nodes.isPanelNode(host)) {
                ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect frame = host.getSpecification().surface().getBounds();
                if (frame != null && !frame.isEmpty()) {
                    backdrops.add(frame);
                }
            }
        }

        boolean tabbed = cursorState.isTabbed();
        titleBarSnapshot = new WindowTitleBarSnapshot(band, backdrops, tabbed);
    }

    /**
     * Builds the full-viewportWidth band at the window top; only panel popups that overlap the band are
     * kept as backdrops.
     */
    private void removeChild(int bandH) {
        // The band spans the whole viewport width from the top.
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, viewportWidth, bandH);
        List<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> backdrops = new ArrayList<>();
        for (PopupHandle host : activeHosts) {
            if (Nodes.isPanelNode(host)) {
                ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect frame = host.getSpecification().surface().getBounds();
                if (frame != null && !frame.isEmpty() && !frame.intersect(band).isEmpty()) {
                    backdrops.add(frame);
                }
            }
        }
        titleBarSnapshot = new WindowTitleBarSnapshot(band, backdrops, false);
    }

    // Collects the bounds of interactive controls that overlap the title band.
    private static void collectClipRegions(BaseControl node, BaseControl part,
                                           ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band,
                                           List<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> out) {
        // Hidden controls, and those with no bounds or no overlap with the band, are skipped with
        // their subtrees.
        if (!node.effectiveVisibility().isShown()) {
            return;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect nodeBounds = node.getBounds();
        if (nodeBounds == null || nodeBounds.isEmpty()) {
            return;
        }
        if (nodeBounds.intersect(band).isEmpty()) {
            return;
        }
        // A container on the path to the part is descended into, not taken whole. Any other
        // control that takes input or has a non-ordinary pointer shape is taken whole, and its
        // children are not visited.
        boolean nodeIsContainer = node instanceof ContainerElement;
        boolean isPart = node.isAncestorOrSelfOf(part);
        if (!(nodeIsContainer && isPart)) {
            if (isClipped(node)) {
                out.add(nodeBounds);
                return;
            }
        }
        if (node instanceof ContainerElement container) {
            for (BaseControl child : container.children()) {
                collectClipRegions(child, part, band, out);
            }
        }
    }

    private static boolean isClipped(BaseControl node) {
        // Clipped means the control takes input or shows a pointer shape other than ORDINARY.
        ControlPointerShape shape = node.getSemanticRole();
        return node.acceptsInput() || shape != ControlPointerShape.ORDINARY;
    }

    public boolean isScrollBarsShown() {
        assertAccess();
        return enabled;
    }

    public UiFuture<Long> requestScrollBarsAlwaysShown(boolean target) {
        ScrollBarsAlwaysShownAction action = new ScrollBarsAlwaysShownAction(this, target);
        return inputDispatcher.submitNamed("window-content.scroll-bars-always-shown", action);
    }

    public boolean isScrollBarsAlwaysShown() {
        assertAccess();
        return modal;
    }

    /** Same as {@link #addPendingItem}: the transition is driven while the window is busy. */
    void startTransition(TimedTransitionControl transition) {
        addPendingItem(transition);
    }

    void addPendingItem(ValueProvider child) {
        assertAccess();
        // busy is raised only when the participant was newly added.
        if (PulseScheduler.addParticipant(frameListenerList, attachedChildSet, child)) {
            busy = true;
        }
    }

    long getFrameTime() {
        assertAccess();
        return environment.nowMillis();
    }

    void removePendingItem(ValueProvider item) {
        // updateLayout recomputes busy from the remaining participants.
        PulseScheduler.removeParticipant(frameListenerList, attachedChildSet, item);
        updateLayout();
    }

    void addPendingCallback(TimedValueProvider listener) {
        assertAccess();
        // A new callback raises busy and wakes the frame loop. If the wake fails, the callback is
        // removed again and busy recomputed before the failure propagates.
        if (PulseScheduler.addParticipant(idleListenerList, identityListeners, listener)) {
            busy = true;
            try {
                runFrameAction();
            } catch (RuntimeException | Error ex) {
                PulseScheduler.removeParticipant(idleListenerList, identityListeners, listener);
                updateLayout();
                throw ex;
            }
        }
    }

    void removePendingCallback(TimedValueProvider listener) {
        PulseScheduler.removeParticipant(idleListenerList, identityListeners, listener);
        updateLayout();
    }

    void runFrameAction() {
        wakeRequester.run();
    }

    void updateLayout() {
        // busy stays true while a tooltip is pending, a focus-tracked popup is open, or any
        // participant remains. The shown tooltip and pointer shape are then published again.
        boolean logPending = tooltips.isPending() || focusTracker.isOpen();
        busy = logPending || !frameListenerList.isEmpty() || !idleListenerList.isEmpty();
        focusedSource = tooltips.getTooltip();
        updatePointerTarget();
    }

    public TooltipControl getFocusedSource() {
        return focusedSource;
    }

    public ControlPointerShape getPointerTarget() {
        return renderState;
    }

    private void updatePointerTarget() {
        // The pointer shape comes from the pending hover target while it is interactive; otherwise
        // it is ORDINARY.
        BaseControl pendingNode = focusManager.pendingNode;
        if (pendingNode != null && isInteractive(pendingNode)) {
            renderState = pendingNode.getSemanticRole();
            return;
        }
        renderState = ControlPointerShape.ORDINARY;
    }

    /** Same as {@link #attachChild}. */
    Outcome applyChoice(BaseControl source, Choice entry) {
        return attachChild(source, entry);
    }

    /** Same as {@link #attachChild}. */
    Outcome choiceOutcome(BaseControl source, Choice entry) {
        return attachChild(source, entry);
    }

    /** Same as {@link #attachChild}. */
    Outcome tooltipOutcomeFor(BaseControl source, Choice entry) {
        return attachChild(source, entry);
    }

    /** Refreshes the tooltip shown for the control with its new tooltip, or clears it. */
    Outcome attachChild(BaseControl source, Choice entry) {
        // The tooltip state changes first, and updateLayout then republishes busy, tooltip and
        // pointer shape. The tooltip and focus-tracker methods below follow the same order.
        Outcome result = tooltips.refreshTooltip(source, entry);
        updateLayout();
        return result;
    }

    Outcome detachChild(BaseControl source) {
        Outcome result = tooltips.dismissFor(source);
        updateLayout();
        return result;
    }

    Outcome detachAll() {
        Outcome result = tooltips.dismiss();
        updateLayout();
        return result;
    }

    void applyFocus(MenuOpening policy, BaseControl assignment, boolean primary) {
        focusTracker.open(policy, assignment, primary);
        updateLayout();
    }

    void releaseCapture() {
        focusTracker.reset();
        updateLayout();
    }

    void cancelCapture() {
        focusTracker.clearAll();
        updateLayout();
    }

    public void postRunnable(Runnable task) {
        // The task is wrapped as a repaint listener and installed as the presenter, replacing the
        // current one.
        Runnable checkedTask = Objects.requireNonNull(task, "request");
        setPresenter(new RunnableRequestListener(checkedTask));
    }

    /** Same as {@link #createWindow}. */
    WindowContent createHost(SemanticId focusKey, String fontFamily,
                             BaseControl appTree, Theme theme, List<Command> appCommands) {
        return createWindow(focusKey, fontFamily, appTree, theme, appCommands);
    }

    WindowContent createWindow(SemanticId focusKey, String fontFamily,
                                    BaseControl appTree, Theme theme,
                                    List<Command> appCommands) {
        // The new content shares this one's scheduler, diagnostics sink and text measurer, with
        // the default clipboard and empty bindings.
        assertAccess();
        ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler dispatcher = owner();
        return new WindowContent(dispatcher, diagnostics, paintContext, focusKey,
                fontFamily, appTree, theme, appCommands);
    }

    public void paint(PaintContext2 frame) {
        assertAccess();
        frame.paintScoped(this, theme, errorLog,
                viewportWidth, viewportHeight, windowActive);
    }

    private void drawTitleBand(PaintContext2 paintContext, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme,
                               ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle border, int bandHeight) {
        // Background, centred title, then foreground, all within the full-width band.
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, viewportWidth, bandHeight);
        border.drawBackground(paintContext, theme, band, viewportWidth, visible);

        Font2 titleFont = theme.get(ThemeTokens.headingFont);
        ArgbColor titleColor = theme.get(ThemeTokens.text);
        int start = pointerState.startInset();
        int end = pointerState.endInset();
        int availableWidth = viewportWidth - start - end;
        FittedText layout = paintContext.fitText(title, titleFont, availableWidth);
        int textWidth = layout.width();
        if (textWidth > 0) {
            // The title is centred, then pushed right to the start inset, then pulled left so it
            // ends before the end inset; the end inset wins on conflict. Example: viewportWidth 400, text
            // 100, start 200, end 120 gives centre 150, raised to 200, capped at 180.
            int containerX = Math.min(Math.max((viewportWidth - textWidth) / 2, start),
                    viewportWidth - end - textWidth);

            TextMeasurer2 textMeasurer = paintContext.getTextMeasurer();
            // The line is centred vertically in the band and offset by the baseline. Example: band
            // 32, line height 20 and baseline 15 give (32 - 20) / 2 + 15 = 21.
            int containerBase = textMeasurer.measureLineHeight(titleFont);
            int containerDescent = textMeasurer.measureBaseline(titleFont);
            int containerY = Math.max(0, (bandHeight - containerBase) / 2) + containerDescent;
            paintContext.drawBitmap(layout.text(), containerX, containerY, titleFont, titleColor);
        }

        border.drawForeground(paintContext, theme, band, viewportWidth, visible);
    }

    void renderFrame(PaintContext2 ctx) {
        // The surfaces painted in this frame are collected afresh.
        owners.clearOwners();
        boolean classic = hasBackdrop();
        closed = classic;

        // The title regions are recomputed before painting, so the snapshot matches this frame.
        updateLayoutRegions();

        // With the classic backdrop the window background is left unfilled.
        if (!classic) {
            ArgbColor bg = theme.getTokens().get(ThemeTokens.background);
            ctx.fillRect(0, 0, viewportWidth, viewportHeight, bg);
        }

        ctx.setObserver(errorLog, viewportWidth, viewportHeight);
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect fullBounds = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, viewportWidth, viewportHeight);
        errorLog.draw(ctx, fullBounds, viewportWidth, viewportHeight, false);

        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect part = titleBarSnapshot.partBounds();
        int bandHeight = titleBarHeight();
        // True only when a title bar is wanted and the snapshot has a part but titleBarHeight
        // returned 0, meaning the band comes from the part's bounds rather than a full-viewportWidth
        // strip.
        boolean bandForeignToTree = hasTitleBar()
                && titleBarSnapshot.hasPart()
                && bandHeight == 0;

        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = this.theme.getTokens();
        ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle border = ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle.fromTheme(theme);

        if (bandHeight > 0) {
            drawTitleBand(ctx, theme, border, bandHeight);
        }

        // A part band is painted as background under the root and as foreground over it.
        if (bandForeignToTree) {
            border.drawBackground(ctx, theme, part, viewportWidth, visible);
        }

        root.paint(ctx);

        if (bandForeignToTree) {
            border.drawForeground(ctx, theme, part, viewportWidth, visible);
        }

        boolean scrollBars = hasScrollBars();
        // Panel popups paint after the root in stack order. Only shown panels start a surface and
        // are recorded as owners.
        for (PopupHandle host : activeHosts) {
            if (Nodes.isPanelNode(host)) {
                PopupSurface panel = host.getSpecification().surface();
                if (panel.effectiveVisibility().isShown()) {
                    ctx.beginSurface(panel.getBounds(), scrollBars);
                    owners.addOwner(host);
                }
                panel.paint(ctx);
            }
        }

        // The tooltip paints last; when it painted, its control is recorded as an owner too.
        if (tooltips.paintTooltip(ctx, scrollBars)) {
            TooltipControl source = tooltips.getTooltip();
            owners.addOwner(source);
        }
    }

    public void setPresenter(RepaintListener p) {
        // Replaced under inputLock after checking that submissions are still accepted; the setters
        // below follow the same pattern.
        RepaintListener checkedPresenter = Objects.requireNonNull(p, "request");
        synchronized (inputLock) {
            assertOwnerThread();
            repaintRequester = checkedPresenter;
        }
    }

    public void setPendingRunnable(Runnable pendingRunnable) {
        Runnable checkedPending = Objects.requireNonNull(pendingRunnable, "request");
        synchronized (inputLock) {
            assertOwnerThread();
            wakeRequester = checkedPending;
        }
    }

    public void setHitTester(BoundsFactory hitTester) {
        BoundsFactory checkedHitTester = Objects.requireNonNull(hitTester, "source");
        synchronized (inputLock) {
            assertOwnerThread();
            accessibilityHandler = checkedHitTester;
        }
    }

    public void setDecorator(IndexResolver decorator) {
        IndexResolver checkedDecorator = Objects.requireNonNull(decorator, "source");
        synchronized (inputLock) {
            assertOwnerThread();
            accessibilityBridge = checkedDecorator;
        }
    }

    @Override
    IndexResolver getDecorator() {
        return accessibilityBridge;
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getHitRect(long x, long y) {
        // Coordinates are clamped into int range before the hit tester sees them. No tester, or a
        // null or empty answer, means the whole viewport.
        BoundsFactory source = accessibilityHandler;
        if (source == null) {
            return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, viewportWidth, viewportHeight);
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = source.create(
                clampToRange(x, Integer.MIN_VALUE, Integer.MAX_VALUE),
                clampToRange(y, Integer.MIN_VALUE, Integer.MAX_VALUE));
        if (bounds == null || bounds.isEmpty()) {
            return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, viewportWidth, viewportHeight);
        }
        return bounds;
    }

    public void setInputBlocked(boolean blocked) {
        accessibilityEnabled = blocked;
    }

    public boolean isInputBlocked() {
        return accessibilityEnabled;
    }

    boolean isFocusOwned() {
        return focusManager.active;
    }

    public UiFuture<Long> requestPointerPressed(int x, int y) {
        return requestInput(PointerEvent.of(x, y));
    }

    public UiFuture<Long> requestInput(PointerEvent input) {
        return requestTimedInput(input, 0L);
    }

    public UiFuture<Long> requestTimedInput(PointerEvent input, long timeMillis) {
        Objects.requireNonNull(input, "input");
        // Blocked input still queues a no-op mutation so the caller's future completes. Otherwise
        // the press goes to the input dispatcher with its time.
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.pointerPressed");
        }
        return inputDispatcher.pressDelayed(input, timeMillis);
    }

    public void dispatchPointerPressAt(int x, int y) {
        dispatchPointerPress(PointerEvent.of(x, y));
    }

    public void dispatchPointerPress(PointerEvent input) {
        Objects.requireNonNull(input, "input");
        // The synchronous dispatch variants simply return while input is blocked.
        if (accessibilityEnabled) {
            return;
        }
        inputDispatcher.press(input);
    }

    public UiFuture<Long> requestPointerReleased(int x, int y) {
        return requestPointerRelease(PointerEvent.of(x, y));
    }

    public UiFuture<Long> requestPointerRelease(PointerEvent input) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.pointerReleased");
        }
        return inputDispatcher.release(input);
    }

    public UiFuture<Long> requestPointerHover() {
        // Hover, leave and wheel requests are not gated by the input block.
        return inputDispatcher.hover();
    }

    public UiFuture<Long> requestPointerLeave() {
        return inputDispatcher.leave();
    }

    public UiFuture<Long> requestSecondaryPressed(PointerEvent input, boolean synthetic) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.secondaryPointerPressed");
        }
        return inputDispatcher.pressSecondary(input, synthetic);
    }

    public void dispatchSecondaryPress(PointerEvent input) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return;
        }
        inputDispatcher.dispatchSecondary(input);
    }

    public UiFuture<Long> requestSecondaryReleased(PointerEvent input, boolean synthetic) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.secondaryPointerReleased");
        }
        return inputDispatcher.releaseSecondary(input, synthetic);
    }

    public UiFuture<Long> requestWheel() {
        return inputDispatcher.wheel();
    }

    public UiFuture<Long> requestContextMenu(int x, int y) {
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.contextRequested");
        }
        return inputDispatcher.contextMenu(x, y);
    }

    public UiFuture<Long> requestKeyEvent(ControlKey key) {
        Objects.requireNonNull(key, "key");
        return requestKeyInput(new InputEvent(key));
    }

    public UiFuture<Long> requestKeyInput(InputEvent input) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.key");
        }
        // Keys are routed through the key router as a queued mutation.
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        return lookupLong("input.key",
                new ResolveFocusAction(keyRouter, input));
    }

    public UiFuture<Long> requestModifier(KeyName key) {
        KeyName checkedKey = Objects.requireNonNull(key, "modifier");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.key");
        }
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        return lookupLong("input.key",
                new ModifierKeyAction(keyRouter, checkedKey));
    }

    public UiFuture<Long> requestKeyboardInput(KeyStroke input) {
        KeyStroke checkedInput = Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.key");
        }
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        // The bindings and access keys take the stroke first; what they leave goes to the key's
        // handler, so Enter, Tab, the arrows and the rest reach the focused control.
        return lookupLong("input.key",
                new ShortcutKeyAction(keyRouter, checkedInput));
    }

    public boolean isPointerEnabled() {
        return !accessibilityEnabled && hasCapture;
    }

    public boolean acceptsKey(KeyStroke input) {
        KeyStroke checkedInput = Objects.requireNonNull(input, "input");
        // A key is accepted when the owner bindings or the window router bind it. Input must also
        // not be blocked, accessibilityStale must be clear, and the window must be active.
        ControlTree ownerBindings = activeBindings;
        CommandBindings windowBindings = publishedState;
        boolean globallyBound = ownerBindings.handlesKey(checkedInput)
                || windowBindings.hasKeyBinding(checkedInput);
        return !accessibilityEnabled
                && !accessibilityStale
                && isActive()
                && globallyBound;
    }

    /**
     * Blocked input or an inactive window never handles a key; otherwise the focus state the last
     * frame published decides.
     */
    public boolean isKeyHandled(KeyStroke input) {
        KeyStroke checkedInput = Objects.requireNonNull(input, "input");
        if (accessibilityEnabled || !isActive()) {
            return false;
        }
        return matchesKeyBinding(checkedInput, focusState);
    }

    static boolean matchesKeyBinding(KeyStroke input, FocusState cursor) {
        // Checked in order. A disabled focus state or a conflicting stroke never matches, and a
        // trigger key matches when the state allows its kind. Otherwise the key must map to an
        // access key.
        if (!cursor.isEnabled()) {
            return false;
        }
        if (input.conflict().isPresent()) {
            return false;
        }

        KeyChord binding = input.binding();
        Modifiers modifiers = binding.modifiers();
        KeyName key = binding.key();
        boolean plain = isPlainModifier(modifiers);

        // Example: plain F10 matches when the state allows the Alt trigger. The Alt key with only
        // the Alt modifier is plain as well, since Alt does not count against plainness.
        if (isTriggerKey(key, modifiers)) {
            boolean hasActivation = plain && cursor.allowsAltTrigger();
            boolean hasTrackingKeys = isTrackable(input) && cursor.allowsPlainTrigger();
            return hasActivation || hasTrackingKeys;
        }

        AccessKey letter = AccessKey.fromKey(key);
        if (letter == null) {
            return false;
        }

        // A special stroke may match a special access key whatever its modifiers.
        if (input.isSpecial() && cursor.allowsSpecialAccessKey(letter)) {
            return true;
        }

        // Control, Shift or Meta rule out the rest; Alt selects the Alt form of the access key.
        if (!plain) {
            return false;
        }

        if (modifiers.hasAlt()) {
            return cursor.allowsAccessKey(letter);
        }
        return cursor.allowsAccessKeyPlain(letter);
    }

    static boolean isPlainModifier(Modifiers modifiers) {
        // Alt does not count here, so Alt with a letter is still plain.
        return !modifiers.hasControl() && !modifiers.hasShift() && !modifiers.hasMeta();
    }

    private static boolean isTrackable(KeyStroke input) {
        // With Alt the stroke is trackable only when special; without Alt, only when plain.
        Modifiers modifiers = input.binding().modifiers();
        if (modifiers.hasAlt()) {
            return input.isSpecial();
        }
        return isPlainModifier(modifiers);
    }

    // F10 without Alt, or the Alt key together with the Alt modifier.
    static boolean isTriggerKey(KeyName key, Modifiers modifiers) {
        if (modifiers.isUnsupported()) {
            return false;
        }
        String keyword = key.name();
        if (keyword.equals(MNEMONIC_F10)) {
            return !modifiers.hasAlt();
        }
        if (keyword.equals(MNEMONIC_ALT)) {
            return modifiers.hasAlt();
        }
        return false;
    }

    public UiFuture<Long> requestCharacterInput(CharInput input) {
        CharInput checkedInput = Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.character");
        }
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        return lookupLong("input.character",
                new CharacterInputAction(keyRouter, checkedInput));
    }

    public void setInputHandler(SectionToggleListener listener) {
        SectionToggleListener checkedListener = Objects.requireNonNull(listener, "handler");
        synchronized (inputLock) {
            assertOwnerThread();
            eventDispatcher = checkedListener;
        }
    }

    public UiFuture<Long> requestFocusHandler(
            BiConsumer<? super BaseControl, ? super BaseControl> consumer) {
        // The consumer is installed by a queued operation, so it takes effect in commit order.
        return lookupLong("window-content.focus-handler", new SetConsumerOperation(this, consumer));
    }

    public void setCompositionGate(InputListener gate) {
        var nextGate = Objects.requireNonNull(gate, "gate");
        InputListener previousInput;
        synchronized (inputLock) {
            // Once a submission has captured an installed gate, the gate is frozen.
            assertOwnerThread();
            if (compositionLocked) {
                throw new IllegalStateException("text composition gate cannot change "
                        + "after a composition-sensitive submission captured an installed gate");
            }
            previousInput = inputHandler;
            inputHandler = nextGate;
        }
        // The old gate gets onHoverEnd outside inputLock, and only when the instance really changes;
        // reinstalling the same gate does not idle it.
        if (previousInput != nextGate) {
            previousInput.onIdle();
        }
    }

    public UiFuture<Long> scrollLines(int i, int i1, int i2) {
        // The scroll and wheel requests answer through blockedResult while input is blocked.
        if (accessibilityEnabled) return blockedResult("input.blocked.scrollLines");
        return inputDispatcher.scrollLines(i, i1, i2);
    }

    public UiFuture<Long> wheelScrolled(int i, int i1, int i2, int i3) {
        if (accessibilityEnabled) return blockedResult("input.blocked.wheelScrolled");
        return inputDispatcher.wheelScrolled(i, i1, i2, i3, false, 0);
    }

    public UiFuture<Long> wheelNavigated(int i, int i1, int i2, int i3, int i4) {
        // The direction is checked before the input block, so a bad direction throws even while
        // blocked.
        if (i4 < -1 || i4 > 1) {
            throw new IllegalArgumentException(
                    "window wheel navigation direction must be -1, 0, or 1");
        }
        if (accessibilityEnabled) return blockedResult("input.blocked.wheelScrolled");
        return inputDispatcher.wheelScrolled(i, i1, i2, i3, true, i4);
    }

    public boolean isVirtualTable() {
        return root instanceof ItemLookup;
    }

    public UiFuture<Long> scrollColumns(int i, int i1, int i2) {
        if (accessibilityEnabled) return blockedResult("input.blocked.scrollColumns");
        return inputDispatcher.scrollColumns(i, i1, i2);
    }

    public UiFuture<Long> submitText(long l, TextSource text) {
        return submitTextFrom(l, ImmutableText.from(text), TextEditOrigin.TYPED);
    }

    public UiFuture<Long> submitTextFrom(
            long l, ImmutableText text, TextEditOrigin origin) {
        // Sessions must be positive; text and origin are required.
        if (l <= 0) throw new IllegalArgumentException("session must be positive");
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(origin, "origin");
        if (accessibilityEnabled) return blockedResult("input.blocked.text");
        return lookupLong("input.text", new TextMeasureRunAction(keyRouter, l, text, origin));
    }

    public UiFuture<Long> composeText(
            long l, TextSource committed, TextSource composed,
            int selectionStart) {
        return submitComposition(l,
                ImmutableText.from(committed),
                TextComposition.of(
                        ImmutableText.from(composed), selectionStart));
    }

    public UiFuture<Long> composeCommitted(
            long l, ImmutableText committed, ImmutableText composed,
            int selectionStart) {
        Objects.requireNonNull(composed, "composed");
        return submitComposition(l, committed,
                TextComposition.of(composed, selectionStart));
    }

    public UiFuture<Long> submitComposition(
            long l, ImmutableText committed, TextComposition composition) {
        if (l <= 0) throw new IllegalArgumentException("session must be positive");
        Objects.requireNonNull(committed, "committed");
        Objects.requireNonNull(composition, "composition");
        if (accessibilityEnabled) return blockedResult("input.blocked.composition");
        return lookupLong("input.composition",
                new TextMeasureAction(keyRouter, l, committed, composition));
    }

    public UiFuture<Long> cancelComposition(long l) {
        // Cancelling is not gated by the input block.
        if (l <= 0) throw new IllegalArgumentException("session must be positive");
        return lookupLong("input.composition.cancel", new DeferredWindowState(keyRouter, l));
    }

    private UiFuture<Long> blockedResult(String str) {
        // Queues a no-op mutation under the given name, so a blocked request still completes with
        // a revision.
        return lookupLong(str, new NoOpOperation());
    }


    @Override
    public UiFuture<Response> singleValue(Context revision,
            long command, RequestResult payload) {
        return SemanticFactory.singleScheduled(revision, command, payload,
                dispatcher.scheduler());
    }

    @Override
    public UiFuture<QueryResult> wrap(QueryResult result) {
        return UiFuture.completedOn(result, dispatcher.scheduler());
    }

    @Override
    UiScheduler owner() {
        return dispatcher.scheduler();
    }

    @Override
    public UiFuture<Response> subscribe(CloseRequest request) {
        // A request from a replaced semantic view gets a stale result at the current revision
        // without running.
        var commandObject = Objects.requireNonNull(request, "request");
        var contextValue = commandObject.context();
        if (!revisionKind.equals(contextValue)) {
            var currentRevision = committedFrame.dispatcher().revision();
            var failurePayload =
                    RequestResult.stale("semantic view instance was replaced");
            return singleValue(revisionKind, currentRevision, failurePayload);
        }
        return invokeSemanticRequest(request.command());
    }

    @Override
    public UiFuture<QueryResult> handle(TableSelectionRequest tableRequest) {
        // Rejects a stale view, a content that is no longer live, or a revision that moved, in
        // that order. Otherwise the query is delivered to the frame scope and answered on its
        // turn.
        var request = Objects.requireNonNull(tableRequest, "request");
        var queryState = committedFrame.dispatcher();
        var currentRequest = queryState.getCursor();
        var queryRequest = request.waitRequest();
        var queryContext = queryRequest.context();
        if (!revisionKind.equals(queryContext)) {
            return failTableQuery(request, currentRequest,
                    TableContentStatus.STALE_VIEW,
                    "semantic view instance was replaced");
        }
        if (!dispatcher.isLive()) {
            return failTableQuery(request, currentRequest,
                    TableContentStatus.GONE,
                    "window content is closing or closed");
        }
        if (queryRequest.revision() != queryState.revision()) {
            return failTableQuery(request, currentRequest,
                    TableContentStatus.STALE_REVISION,
                    "semantic revision changed before the table query");
        }
        var result = new CompletableFuture<QueryResult>();
        dispatcher.deliver(new TableQueryOperation(this, request, result));
        return UiFuture.ofScheduled(result, dispatcher.scheduler());
    }

    public UiFuture<Response> invokeSemanticRequest(Identified response) {
        var command = Objects.requireNonNull(response, "command");
        // The adapter fills the payload when the mutation runs. observeClosed reads it once the
        // submission settles and maps a closed content to closedError.
        var payload =
                new AtomicReference<RequestResult>();
        var result = lookupLong("semantic."
                + command.getSemanticId().canonicalForm(),
                projector.createAdapter(command, payload));
        return SemanticFactory.observeClosed(revisionKind, result, payload::get,
                batchContext::currentVersion, WindowContent::closedError);
    }

    QueryResult queryTable(TableSelectionRequest request) {
        // Drains queued work first so the committed frame is current, then repeats the view and
        // revision checks before looking up the target.
        dispatcher.drain();
        var queryState = committedFrame.dispatcher();
        var currentRequest = queryState.getCursor();
        var queryRequest = request.waitRequest();
        var queryContext = queryRequest.context();
        if (!revisionKind.equals(queryContext)) {
            return tableQueryFailure(request, currentRequest,
                    TableContentStatus.STALE_VIEW,
                    "semantic view instance was replaced");
        }
        if (queryRequest.revision() != queryState.revision()) {
            return tableQueryFailure(request, currentRequest,
                    TableContentStatus.STALE_REVISION,
                    "semantic revision changed before the table query");
        }
        // A target no longer found is GONE; one that is not a VirtualTable is NOT_SUPPORTED.
        var targetControl = findControlByKey(request.target());
        if (targetControl == null) {
            return tableQueryFailure(request, currentRequest,
                    TableContentStatus.GONE,
                    "semantic table target is gone");
        }
        if (targetControl instanceof VirtualTable table) {
            return table.queryRows(request, currentRequest);
        }
        return tableQueryFailure(request, currentRequest,
                TableContentStatus.NOT_SUPPORTED,
                "semantic target is not a virtual table");
    }

    private UiFuture<QueryResult> failTableQuery(
            TableSelectionRequest request, WaitRequest currentRequest,
            TableContentStatus status, String message) {
        return wrap(tableQueryFailure(request, currentRequest, status, message));
    }

    private static QueryResult tableQueryFailure(TableSelectionRequest request,
            WaitRequest currentRequest,
            TableContentStatus status, String message) {
        return QueryResult.of(currentRequest, request.target(),
                FailureDetail.of(status, message));
    }

    private static RequestResult closedError() {
        return RequestResult.closed("window content is closing or closed");
    }

    @Override
    public void commit(long command, Outcome payload) {
        // committing makes reportFailure collect control failures for the duration of
        // teardownCommit.
        committing = true;
        try {
            teardownCommit(command, payload);
        } catch (RuntimeException | Error failure) {
            // On failure the collected control failures are dropped and the failure is recorded
            // and flushed through the popup registry. Cleanup actions are restored with it as the
            // primary failure, and intents are dropped.
            clearFailures();
            errorSink.record(failure);
            errorSink.flush(failure);
            runCleanupActions(failure);
            deferredActions.clear();
            throw failure;
        } finally {
            committing = false;
        }
        // A commit that ran through but collected control failures throws the first of them,
        // wrapped.
        if (!dirtyNodes.isEmpty()) {
            var failure = failures.getFirst();
            clearFailures();
            throw new ControlFailureException(failure);
        }
    }

    private void clearFailures() {
        dirtyNodes.clear();
        failures.clear();
    }

    @Override
    public void onCancelled(long token) {
        assertAccess();
        // Cancellation tears down without a failure, which counts as successful for the popup and
        // root cleanup.
        teardown(token, null);
    }

    @Override
    public void onFailed(long token, Throwable failure) {
        teardown(token, Objects.requireNonNull(failure, "schedulingFailure"));
    }

    private void teardown(long token, Throwable failure) {
        try {
            // Every installed hook is reset to its default and any menu claim is force-closed
            // before anything is unmounted.
            dragSeat = null;
            focusObserver = null;
            hovered = null;
            InputListener previousInput;
            // The callbacks and the input gate are swapped under inputLock; the old gate is idled
            // later, outside the lock.
            synchronized (inputLock) {
                repaintRequester = WindowContent::defaultCallbackAction;
                wakeRequester = WindowContent::defaultRunnableAction;
                eventDispatcher = new NoOpObserver();
                previousInput = inputHandler;
                inputHandler = new InputQueueSubmitter();
                accessibilityListeners.clear();
            }
            menuListener = null;
            var placement = menuPlacement;
            var claim = menuClaim;
            menuPlacement = null;
            menuClaim = null;
            if (placement != null) placement.getFallbackSeat().clearFailures();
            if (claim != null) claim.forceClose();
            Throwable closeFailure = null;
            deferredActions.clear();
            cleanupActions.clear();
            var successful = failure == null;
            // Cleanup failures from tooltips, popups and the root are merged rather than thrown,
            // so every step runs.
            Throwable cleanupFailure = tooltips.releaseTooltip();
            if (cleanupFailure != null) {
                closeFailure = cleanupFailure;
            }
            focusTracker.reset();
            updateLayout();
            cleanupFailure = errorSink.drain(token, successful);
            if (cleanupFailure != null) {
                closeFailure = mergeFailure(closeFailure, cleanupFailure);
            }
            cleanupFailure = endLifetime(root, successful);
            if (cleanupFailure != null) {
                closeFailure = mergeFailure(closeFailure, cleanupFailure);
            }
            // Commands close newest first at the given token.
            for (var index = deferredWork.size() - 1; index >= 0; index--) {
                var command = deferredWork.get(index);
                command.close(this, token);
                attachedViews.remove(command);
            }
            accessibilityRunning = false;
            active = false;
            accessibilityActions.clear();
            accessibilityEvents.clear();
            accessibilityLinks.clear();
            renderCache.reset();
            // The last frame is published again with an empty composition, and threads waiting in
            // await are woken.
            synchronized (lock) {
                var previousFrame = committedFrame;
                var renderSnapshot = previousFrame.render();
                var queryState = previousFrame.dispatcher();
                var queryTree = previousFrame.accessibility();
                var compositionSnapshot = CompositionState.empty();
                committedFrame = new CommittedFrame(renderSnapshot,
                        queryState, queryTree, compositionSnapshot);
                hasCapture = false;
                accessibilityStale = false;
                lock.notifyAll();
            }
            try {
                previousInput.onIdle();
            } catch (Throwable inputFailure) {
                closeFailure = mergeFailure(closeFailure, inputFailure);
            }
            // A WINDOW_CONTENT_CLOSED diagnostic describes the scheduling failure and any cleanup
            // failure; the cleanup failure is then rethrown.
            var source = applicationId.canonicalForm();
            var message = describeFailures(failure, closeFailure);
            logDiagnostic(token, DiagnosticType.WINDOW_CONTENT_CLOSED, source, message,
                    0L);
            if (closeFailure instanceof Exception exception) {
                throw exception;
            }
            if (closeFailure instanceof Error error) {
                throw error;
            }
        } catch (Throwable undeclared) {
            // Checked failures propagate without being declared.
            throw rethrow$(undeclared);
        }
    }

    @Override
    public void onFailedAsync(long token, Throwable failure,
            CompletionStage<Long> stage) {
        // Wakes await waiters, detaches from the transfer registry, and finishes teardown once the
        // given stage completes.
        releaseResources();
        TransferRegistry.detachWindow(this);
        stage.whenComplete(new CompleteFutureConsumer(this, token, failure));
    }

    private void teardownCommit(long l, Outcome in) {
        // Turns one collected invalidation snapshot into a published frame. The steps run in
        // order: focus, layout, paint, semantics and accessibility, publication, notifications,
        // and deferred callbacks.
        assertOwnerThread();
        Objects.requireNonNull(in, "invalidation");
        // The staged focus target is taken now, so a later failure does not leave it staged.
        BaseControl focusTarget = this.pendingFocus;
        this.pendingFocus = null;

        // structureChanged and changed start from the snapshot and grow with every focus outcome
        // merged below.
        InvalidationSource input = cleanupQueue.snapshot();
        boolean structureChanged = input.structureChanged();
        boolean changed = input.repaintRequested();

        List<BaseControl> layoutTouched = null;
        Throwable failure = null;

        try {
            // A focus request recorded by invalidationOnDetach moves the focus in this commit.
            BaseControl requestedSeat = dragSeat;
            // A focus seat requested through invalidationOnDetach moves focus only while that
            // control is mounted and able to lay out.
            if (requestedSeat != null) {
                dragSeat = null;
                if (BaseControl.inMountLifetime(requestedSeat.getLifecycle()) && hasLayoutCapability(requestedSeat)) {
                    Outcome requested = focusControl(requestedSeat, false);
                    in = in.union(requested);
                    structureChanged |= requested.needsLayout();
                    changed |= requested.needsPaint();
                }
            }
            if (focusChanged) {
                Outcome focusOutcome = resolvePendingFocusChange();
                in = in.union(focusOutcome);
                structureChanged |= focusOutcome.needsLayout();
                changed |= focusOutcome.needsPaint();
            } else if (focusedControl != null && !hasLayoutCapability(focusedControl)) {
                Outcome focusOutcome = focus((BaseControl) null);
                in = in.union(focusOutcome);
                structureChanged |= focusOutcome.needsLayout();
                changed |= focusOutcome.needsPaint();
            }
        } catch (RuntimeException | Error e) {
            failure = e;
        }

        // The staged target is focused only when still eligible, reachable and able to lay out;
        // otherwise a SEMANTICS diagnostic logs the refusal.
        boolean focusCommit =
                focusTarget != null
                        && focusTarget.isFocusEligible()
                        && isReachable(focusTarget)
                        && hasLayoutCapability(focusTarget);

        if (focusCommit) {
            try {
                Outcome focusOutcome = focusControl(focusTarget, false);
                in = in.union(focusOutcome);
                structureChanged |= focusOutcome.needsLayout();
                changed |= focusOutcome.needsPaint();
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
        } else if (focusTarget != null) {
            String oId = focusTarget.semanticId().canonicalForm();
            logDiagnostic(
                    l,
                    DiagnosticType.SEMANTICS,
                    oId,
                    "focus refused: staged target is not focus-eligible at publication",
                    0);
        }

        try {
            // The menu bar dismissal runs even after a failure, and the pointer shape is published
            // again.
            Outcome focusOutcome = keyRouter.dismissMenuBar();
            in = in.union(focusOutcome);
            structureChanged |= focusOutcome.needsLayout();
            changed |= focusOutcome.needsPaint();
            updatePointerTarget();
        } catch (RuntimeException | Error e) {
            failure = mergeFailure(failure, e);
        }

        // Any held focus failure invalidates everything for this commit.
        if (failure != null) {
            in = Outcome.ALL;
            structureChanged = true;
            changed = true;
        }

        // A pending popup-layer change before any whole arrangement forces a full layout.
        if (popupLayoutPending && !arranged) {
            in = in.union(Outcome.LAYOUT);
            structureChanged = true;
        }

        boolean layoutNeeded = in.needsLayout();
        // Without a full layout, a pending popup-layer change is arranged on its own.
        boolean verifyArrangement = popupLayoutPending && !layoutNeeded;
        // A popup-layer change always repaints.
        boolean dirtyPaint = changed | popupLayoutPending;
        popupLayoutPending = false;

        boolean doPaint = in.needsPaint();
        RenderSnapshot previousRetained = committedFrame.render();
        RenderSnapshot currentRetained = previousRetained;
        // Damage is the full frame unless a paint under an unchanged theme narrows it.
        ClipPlan damage = ClipPlan.full();

        try {
            if (layoutNeeded) {
                List<BaseControl> touched = input.layoutTouched();
                // The partial path needs no structure change, a prior whole arrangement and
                // touched controls. It returns null when it cannot find usable cached
                // measurements, and the whole window is then arranged.
                List<BaseControl> fastPath =
                        (!structureChanged && arranged && !touched.isEmpty()) ? arrangeTouched(touched, l, in) : null;

                layoutTouched = fastPath;
                if (fastPath == null) {
                    dirtyPaint = true;
                    arrangeWindow();
                    // The LAYOUT metric is the controls under the root, plus those in live popups,
                    // plus tooltips.hasTooltip(). Example: 120 under the root, 15 in popups and a
                    // hasTooltip of 1 give 136.
                    if (verboseDiagnostics) {
                        int metric =
                                Math.addExact(
                                        Math.addExact(
                                                countSubtree(this.root, l),
                                                countAllControls(l)),
                                        tooltips.hasTooltip());
                        String oId = applicationId.canonicalForm();
                        logDiagnostic(l, DiagnosticType.LAYOUT, oId, viewportWidth + "x" + viewportHeight, metric);
                    } else if (diagnosticsEnabled) {
                        countSubtree(this.root, l);
                        countAllControls(l);
                    }
                } else if (verboseDiagnostics) {
                    countSubtree(this.root, l);
                    countAllControls(l);
                    int metric = 0;
                    // For the partial path the metric sums the controls of each rearranged
                    // subtree.
                    for (BaseControl u : fastPath) {
                        metric = Math.addExact(metric, countControls(u));
                    }
                    String oId = applicationId.canonicalForm();
                    logDiagnostic(l, DiagnosticType.LAYOUT, oId, viewportWidth + "x" + viewportHeight, metric);
                }
            } else if (verifyArrangement) {
                verifyPopupLayer(l, in);
            }

            // settleLayout may arrange again. A layout it asks for drops the partial list, so
            // paint does not copy.
            Outcome windowOutcome = settleLayout(l);
            in = in.union(windowOutcome);
            if (windowOutcome.needsLayout()) {
                layoutTouched = null;
                dirtyPaint = true;
            }
            dirtyPaint |= windowOutcome.needsPaint();

            // Pending reveals of rich-text blocks are applied after the layout settles.
            Outcome roomOutcome = applyPendingReveals(l);
            // The reveal for the newly focusedControl control is added only when focus really moved to it
            // in this commit.
            if (focusCommit && focusedControl == focusTarget) {
                roomOutcome = roomOutcome.union(revealDeltaFor(focusTarget));
            }
            in = in.union(roomOutcome);
            dirtyPaint |= roomOutcome.needsPaint();
            // A reveal that needs layout arranges the whole window once more.
            if (roomOutcome.needsLayout()) {
                arrangeWindow();
            }
            // doPaint is recomputed from the final invalidation.
            doPaint = in.needsPaint();
        } catch (RuntimeException | Error e) {
            // On failure pending reveals are discarded, so they do not survive into the next
            // commit.
            discardPendingReveals();
            failure = mergeFailure(failure, e);
        }

        // Any held failure is thrown here, before painting or publishing.
        rethrowUnchecked(failure);

        boolean paintRebuilt = false;
        if (doPaint) {
            // The renderCache starts each paint from the previous retained snapshot, limited to the
            // current size.
            renderCache.restoreSnapshotWithLimits(previousRetained, viewportWidth, viewportHeight);
            boolean paintCompleted = false;
            try {
                float progress = animation.progress();
                // forceRepaint is consumed by this paint.
                boolean invalidated = forceRepaint;
                forceRepaint = false;

                boolean geometryChanged = dirtyPaint || invalidated;
                // Reuse is decided from the snapshot's touched controls, the partial-layout roots,
                // and whether geometry changed.
                boolean allowReuse =
                        canReuseFrame(input, layoutTouched, geometryChanged, previousRetained, progress);

                // The spare cache is recorded into; the retained cache stays the source of copies.
                ChildList committedRoot = spareCache;
                int incompleteResources = incompleteControls.size();
                PaintContext2 result = paintFrame(committedRoot, allowReuse, progress);
                // The reuse pass is kept only if every touched control was either repainted in
                // this pass or still has a slot in the retained cache. Otherwise the renderCache is
                // restored again, which drops the partial recording, and the whole frame is
                // painted without copies.
                if (allowReuse && !canSkipRepaint(input, layoutTouched, committedRoot)) {
                    allowReuse = false;
                    renderCache.restoreSnapshotWithLimits(previousRetained, viewportWidth, viewportHeight);
                    result = paintFrame(committedRoot, false, progress);
                }
                // A change in the number of incomplete controls forces the next paint to repaint
                // everything.
                if (incompleteControls.size() != incompleteResources) {
                    forceRepaint = true;
                }

                paintRebuilt = !allowReuse;
                // Incomplete content keeps paint in the invalidation.
                if (result.hasIncomplete() || !incompleteControls.isEmpty()) {
                    in = in.union(Outcome.PAINT);
                }

                // Finishes the frame at this revision and size, relative to the previous retained
                // snapshot.
                RenderSnapshot renderSnapshot = renderCache.finishFrameFrom(l, viewportWidth, viewportHeight, previousRetained);
                // The caches swap, and the facts that the next reuse check compares are recorded.
                spareCache = retainedCache;
                retainedCache = committedRoot;
                lastRunStore = renderSnapshot.getControl();
                lastWindowActive = windowActive;
                lastProgress = progress;
                lastPaintCount = result.paintedCount();

                if (allowReuse && (strictVerification || verifyPaintCopies)) {
                    renderAndVerify(l, in, renderSnapshot, progress);
                }

                // The published snapshot carries the theme's background mode and the leaving
                // surfaces that still animate.
                currentRetained =
                        renderSnapshot.withBackground(
                                        theme.getTokens().get(ThemeTokens.materialFamily).renderMode())
                                .withLeavingSurfaces(owners.snapshotLayers());
                owners.commitFrame(currentRetained);
                // A theme change repaints everything; otherwise only the difference is damaged.
                if (appliedTheme == theme) {
                    damage =
                            ClipPlan.between(previousRetained, currentRetained)
                                    .clippedTo(currentRetained);
                }
                appliedTheme = theme;
                paintCompleted = true;
            } finally {
                // If painting threw, the renderCache is reset and the caches have not been swapped,
                // so the next paint still starts from the last finished frame. The exception
                // propagates, and nothing is published.
                if (!paintCompleted) {
                    renderCache.reset();
                }
            }

            // RENDER diagnostics give the command count and, when nonzero, the degraded blurred
            // fills and the truncated text.
            String commitId = applicationId.canonicalForm();
            int paintCommit = currentRetained.getCommands().size();
            logDiagnostic(l, DiagnosticType.RENDER, commitId, "commands", paintCommit);
            int metric = renderCache.getBlurRejections();
            if (metric != 0) {
                logDiagnostic(
                        l, DiagnosticType.RENDER, commitId, "blurredFillDegraded", metric);
            }
            metric = renderCache.getTruncatedTextCount();
            if (metric != 0) {
                logDiagnostic(
                        l, DiagnosticType.RENDER, commitId, "frameTextDegraded", metric);
            }
        }

        Dispatcher previousSemanticTree = committedFrame.semantics();
        // A semantics invalidation rebuilds fully; otherwise a requested incremental projection
        // runs; otherwise both trees carry forward to this revision.
        boolean semanticCommit = in.needsSemantics();
        boolean semanticIncremental = semanticsIncrementalPending && !semanticCommit;
        semanticsIncrementalPending = false;

        SemanticsResult semanticResult = this.semanticsResult;
        Dispatcher committedSemanticTree;
        if (semanticCommit) {
            semanticResult = projector.project(l, previousSemanticTree);
            committedSemanticTree = semanticResult.tree();
        } else if (semanticIncremental) {
            semanticResult = projector.projectIncremental(l, previousSemanticTree, this.semanticsResult);
            committedSemanticTree = semanticResult.tree();
        } else {
            committedSemanticTree = Dispatcher.carriedForward(l, previousSemanticTree);
        }
        AccessibilityTree previousAccessibility = committedFrame.accessibility();
        AccessibilityResult accessibilityResult = this.accessibilityResult;
        AccessibilityTree committedAccessibility;
        if (semanticCommit) {
            accessibilityResult =
                    runAccessibilityPass(
                            l, currentRetained, committedSemanticTree, previousAccessibility);
            committedAccessibility = accessibilityResult.tree();
        } else if (semanticIncremental) {
            accessibilityResult =
                    runAccessibilityPassFrom(
                            l, currentRetained, committedSemanticTree, previousAccessibility);
            committedAccessibility = accessibilityResult.tree();
        } else {
            committedAccessibility =
                    AccessibilityTree.carriedForward(l, previousAccessibility);
        }

        // Under strict verification an incremental projection is compared to a full rebuild, and a
        // carried-forward tree to a fresh projection; a mismatch throws.
        if (strictVerification && semanticIncremental) {
            verifyFullProjection(
                    l, in, currentRetained, committedSemanticTree, committedAccessibility);
        } else if (strictVerification && !semanticCommit) {
            verifyPopupProjection(
                    l,
                    in,
                    currentRetained,
                    previousSemanticTree,
                    previousAccessibility);
        }

        // The composition comes from the focused control host while its event id is current.
        CompositionState precomposed = currentInputState();

        // All four parts and the published focus and popup facts change together under lock, and
        // waiters in await are woken.
        synchronized (lock) {
            committedFrame = new CommittedFrame(currentRetained, committedSemanticTree, committedAccessibility, precomposed);
            this.semanticsResult = semanticResult;
            this.accessibilityResult = accessibilityResult;
            hasFocusedElement = focusedControl != null;
            popupsOpen = this.popupLayer.hasOpenPopups();
            focusState = keyRouter.currentRange();
            lock.notifyAll();
        }

        // Observers run after publication, so they see the new frame; their failures do not stop
        // the commit.
        notifyFocusObserver(l);
        notifyAccessibilityListeners(previousAccessibility, committedAccessibility, l);
        notifyMenuListener(l);

        // The child list is cleared and the popup layer commits at this revision.
        childList.clear();
        this.popupLayer.commit(l);

        String commitId = applicationId.canonicalForm();
        int nodeCount = committedSemanticTree.nodes().size();
        logDiagnostic(l, DiagnosticType.SEMANTICS, commitId, "nodes", nodeCount);

        ShortcutHistory shortcuts = history;
        // With a history installed, this commit's layout, paint and damage decisions are recorded.
        if (shortcuts != null) {
            shortcuts.record(l, in, verifyArrangement, semanticIncremental, structureChanged,
                    input.layoutTouched(), layoutTouched, paintRebuilt, input.paintTouched(), doPaint, damage);
        }

        if (doPaint) {
            // A failing presenter is logged when diagnostics are enabled and otherwise ignored.
            try {
                repaintRequester.handleDamage(damage);
            } catch (Throwable obsolete) {
                if (diagnosticsEnabled) {
                    String oId = applicationId.canonicalForm();
                    String detail = describeError(obsolete);
                    String log =
                            "repaint request failed: " + detail;
                    logDiagnostic(l, DiagnosticType.UPDATE_FAILED, oId, log, 0);
                }
            }
        }

        // Deferred callbacks run inside the callback guard, which is exited even if one escapes.
        this.callbackGuard.enter();
        try {
            runPendingCallbacks(l);
        } finally {
            this.callbackGuard.exit();
        }
    }

    private void runPendingCallbacks(long l) {
        // Each list is copied and cleared before running, so callbacks queued meanwhile wait for
        // the next commit. Commands run before intents. A failure is logged, reported and does not
        // stop the rest, and the profiler records every run.
        if (!cleanupActions.isEmpty()) {
            List<CommandInvocation> callbacks = List.copyOf(cleanupActions);
            cleanupActions.clear();
            for (CommandInvocation command : callbacks) {
                long start = host.profiler.now();
                try {
                    command.execute();
                } catch (Throwable failure) {
                    if (diagnosticsEnabled) {
                        String oId = applicationId.canonicalForm();
                        String detail = describeError(failure);
                        String log =
                                "application command handler failed: " + detail;
                        logDiagnostic(l, DiagnosticType.UPDATE_FAILED, oId, log, 0);
                    }
                    reportFailure(command.getLabel(), failure);
                } finally {
                    CommandName reported = command.getStatus();
                    host.profiler.recordCommand(reported, start);
                }
            }
        }

        if (!deferredActions.isEmpty()) {
            List<IntentTask> tasks = List.copyOf(deferredActions);
            deferredActions.clear();
            for (IntentTask task : tasks) {
                Runnable callback = task.callback();
                long start = host.profiler.now();
                try {
                    callback.run();
                } catch (Throwable failure) {
                    if (diagnosticsEnabled) {
                        String intentId = task.intentId();
                        String detail = describeError(failure);
                        long frame = task.frame();
                        String log =
                                "intent handler failed: " + detail;
                        logDiagnostic(l, DiagnosticType.UPDATE_FAILED, intentId, log, frame);
                    }
                    reportFailure(task.owner(), failure);
                } finally {
                    String intentId = task.intentId();
                    host.profiler.recordIntent(callback, intentId, start);
                }
            }
        }
    }

    /**
     * Verifies, for a commit without a semantic rebuild, that the carried-over
     * semantic and accessibility trees still match a complete rebuild.
     *
     * @param l the commit revision
     * @param in the committed invalidation
     * @param snapshot the committed snapshot
     * @param semantics the semantic tree carried over
     * @param accessibility the accessibility tree carried over
     */
    private void verifyPopupProjection(long l, Outcome in,
                                       RenderSnapshot snapshot,
                                       Dispatcher semantics,
                                       AccessibilityTree accessibility) {
        // The rebuild projects from scratch and builds accessibility with no previous tree.
        Dispatcher rebuilt = projector.project(l, null).tree();
        String detail = SemanticComparator.compareViews(semantics, rebuilt);
        if (detail != null) {
            throw semanticsPublicationFailure(l, in, "semantic", detail);
        }
        detail =
                AccessibilityTreeComparator.diff(
                        accessibility, buildAccessibility(l, snapshot, rebuilt, null));
        if (detail != null) {
            throw semanticsPublicationFailure(l, in, "accessibility", detail);
        }
    }

    /**
     * Verifies that an incremental popup projection is identical to a complete
     * semantic and accessibility rebuild.
     */
    private void verifyFullProjection(long l, Outcome in,
                                      RenderSnapshot snapshot,
                                      Dispatcher semantics,
                                      AccessibilityTree accessibility) {
        Dispatcher rebuilt = projector.project(l, null).tree();
        String detail = SemanticComparator.compareViews(semantics, rebuilt);
        if (detail != null) {
            throw publicationFailure(l, in, "semantic", detail);
        }
        detail =
                AccessibilityTreeComparator.diff(
                        accessibility, buildAccessibility(l, snapshot, rebuilt, null));
        if (detail != null) {
            throw publicationFailure(l, in, "accessibility", detail);
        }
    }

    /**
     * Returns the exception for a shared payload that changed although the
     * invalidation did not ask for a semantic rebuild.
     */
    private static IllegalStateException publicationFailure(
            long l, Outcome in, String detail, String which) {
        return new IllegalStateException(
                "strict publication verification failed for revision "
                        + l
                        + ": the committed invalidation "
                        + in
                        + " rebuilt only the popup's "
                        + detail
                        + " projection, which no longer matches a complete rebuild: "
                        + which);
    }

    private static IllegalStateException semanticsPublicationFailure(
            long l, Outcome in, String detail, String which) {
        return new IllegalStateException(
                "strict publication verification failed for revision "
                        + l
                        + ": the committed invalidation "
                        + in
                        + " lacked SEMANTICS yet the shared "
                        + detail
                        + " payload no longer matches a complete rebuild: "
                        + which);
    }

    /**
     * Arranges the popup layer and tooltips alone and, under strict
     * verification, checks the result against a whole arrangement.
     */
    private void verifyPopupLayer(long l, Outcome in) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens = theme.getTokens();
        // Uses an ordinary context with the window's snapping. The context completes against the
        // theme and is closed even when arranging throws.
        LayoutContext context = new LayoutContext(tokens, paintContext);
        context.setPixelSnapping(pixelSnapping);
        try {
            popupLayer.arrange(context);
            tooltips.layoutTooltip(context);
            context.complete(theme);
        } finally {
            context.close();
        }
        // The diagnostic metric counts tooltips.hasTooltip() plus the controls of live popups.
        if (verboseDiagnostics) {
            int metric = Math.addExact(tooltips.hasTooltip(), countAllControls(l));
            String oId = applicationId.canonicalForm();
            logDiagnostic(l, DiagnosticType.LAYOUT, oId, "popup layer " + viewportWidth + "x" + viewportHeight, metric);
        } else if (diagnosticsEnabled) {
            countAllControls(l);
        }
        if (strictVerification) {
            verifyPopupArrangement(l, in);
        }
    }

    /**
     * Checks that a whole arrangement leaves the bounds of every control in the
     * root and in the shown activeHosts where the popup-only arrangement put them.
     */
    private void verifyPopupArrangement(long l, Outcome in) {
        // Bounds are captured before the whole arrangement, and the whole arrangement is kept
        // afterwards. Only activeHosts in the published array that are shown are compared.
        ArrayList<BaseControl> controls = new ArrayList<>();
        collectSubtree(root, controls);
        for (PopupHandle surface : activeHosts) {
            if (Nodes.isShown(surface)) {
                collectSubtree((BaseControl) surface.getSpecification().content(), controls);
            }
        }
        // Bounds are captured in the same preorder that the whole arrangement is compared in.
        int n = controls.size();
        ArrayList<Rect> measured = new ArrayList<>(n);
        for (BaseControl u : controls) {
            measured.add(u.bounds());
        }
        arrangeWindow();
        for (int i = 0; i < n; i++) {
            BaseControl u = controls.get(i);
            Rect win = measured.get(i);
            Rect whole = u.bounds();
            if (!win.equals(whole)) {
                SemanticId oId = u.semanticId();
                throw new IllegalStateException(
                        "strict publication verification failed for revision "
                                + l
                                + ": the committed invalidation "
                                + in
                                + " arranged only the popup layer, yet a whole arrangement moves "
                                + oId
                                + " from "
                                + win
                                + " to "
                                + whole);
            }
        }
    }

    private static void collectSubtree(BaseControl u, ArrayList<BaseControl> out) {
        // Preorder: each control before its children.
        out.add(u);
        if (u instanceof ContainerElement container) {
            for (BaseControl child : container.children()) {
                collectSubtree(child, out);
            }
        }
    }

    /**
     * Arranges the whole window: the root inside the margins below the title
     * bar, then the popup layer and tooltips.
     */
    void arrangeWindow() {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens = theme.getTokens();
        // Example: viewport 800 x 600, margin 8 and title 32 give an area of 784 x 552 at (8, 40).
        int margin = marginFor(tokens);
        int titleInset = titleBarHeight();
        int areaW = shrinkByPadding(viewportWidth, margin);
        int areaH = shrinkByPadding(viewportHeight - titleInset, margin);
        Rect fullArea = new Rect(margin, titleInset + margin, areaW, areaH);
        LayoutContext context =
                LayoutContext.authoritative(tokens, paintContext);
        context.setPixelSnapping(pixelSnapping);
        try {
            // The root is measured in its area before it is arranged, as a container measures a
            // child before arranging it.
            root.measureWithin(context, new Constraints(SizeRange.exactly(areaW), SizeRange.exactly(areaH)));
            root.arrange(fullArea, context);
            // arranged is set before the popup layer is arranged, so a failure there still counts
            // the root as arranged.
            arranged = true;
            popupLayer.arrange(context);
            tooltips.layoutTooltip(context);
            context.complete(theme);
        } finally {
            context.close();
        }
    }

    /**
     * Re-arranges only the topmost touched subtrees whose cached measurement is
     * still valid, then the popup layer and tooltips.
     *
     * @param touched affected controls
     * @param l current commit revision
     * @param in the committed invalidation
     * @return arranged roots, or {@code null} when a full arrangement is needed
     */
    private List<BaseControl> arrangeTouched(List<BaseControl> touched,
                                             long l, Outcome in) {
        LayoutContext context =
                LayoutContext.authoritative(theme.getTokens(), paintContext);
        context.setPixelSnapping(pixelSnapping);
        List<BaseControl> roots = new ArrayList<>();
        try {
            // For each touched control in the tree, walk up to the nearest
            // ancestor whose cached measurement can be reused.
            List<BaseControl> eligible = new ArrayList<>();
            for (BaseControl peer : touched) {
                // A control under the root climbs to the nearest ancestor whose cached measurement
                // still matches. Reaching the top without one means a whole arrangement is needed.
                if (root.contains(peer)) {
                    BaseControl candidate = peer;
                    while (true) {
                        MeasurementCache certified = candidate.measurementCache();
                        if (certified != null && certified.matches(candidate, context)) {
                            eligible.add(candidate);
                            break;
                        }
                        BaseControl parent = candidate.parent();
                        if (parent == null) {
                            return null;
                        }
                        candidate = parent;
                    }
                } else if (isReachable(peer)) {
                    return null;
                }
            }
            // Only the topmost eligible controls are arranged, each once. Example: eligible A, B
            // and C, where C lies under A, give roots A and B.
            for (BaseControl peer : eligible) {
                if (!hasAncestorIn(peer, eligible) && !roots.contains(peer)) {
                    roots.add(peer);
                }
            }
            for (BaseControl peer : roots) {
                // Each root is arranged in its current bounds.
                peer.arrange(peer.bounds(), context);
            }
            popupLayer.arrange(context);
            tooltips.layoutTooltip(context);
            context.complete(theme);
        } finally {
            context.close();
        }

        // Under strict verification or the debug switch, a whole arrangement checks that nothing
        // moved.
        if (strictVerification || verifyLayoutChanges) {
            verifyArrangement(l, in);
        }
        return roots;
    }

    private static boolean hasAncestorIn(BaseControl peer,
                                         List<BaseControl> roots) {
        // Walks up the parents; the control itself is not counted.
        BaseControl parent = peer.parent();
        while (parent != null) {
            if (roots.contains(parent)) {
                return true;
            }
            parent = parent.parent();
        }
        return false;
    }

    /**
     * Decides whether untouched parts of the previous retained frame may be
     * copied, and stamps the touched controls when they may.
     */
    private boolean canReuseFrame(InvalidationSource input,
                                  List<BaseControl> layoutTouched,
                                  boolean structureChanged,
                                  RenderSnapshot previous,
                                  float progress) {
        // Reuse is refused when the debug switch paints everything, geometry changed, nothing was
        // touched, or the theme or run store changed. It is also refused when the activation or
        // tween progress differs, or the viewport size changed.
        if (paintEveryControl || structureChanged) {
            return false;
        }
        List<BaseControl> touchedExisting = input.paintTouched();
        int touchedNew = layoutTouched == null ? 0 : layoutTouched.size();
        if (touchedExisting.isEmpty() && touchedNew == 0) {
            return false;
        }
        if (appliedTheme != theme
                || lastRunStore == null
                || lastRunStore != previous.getControl()) {
            return false;
        }
        if (lastWindowActive != windowActive
                || Float.compare(lastProgress, progress) != 0) {
            return false;
        }
        if (previous.getWidth() != viewportWidth || previous.getHeight() != viewportHeight) {
            return false;
        }
        // Touched controls get a fresh stamp, so the paint repaints them and copies the rest.
        reuseStamp++;
        if (reuseStamp == 0) {
            reuseStamp = 1;
        }
        for (BaseControl peer : touchedExisting) {
            peer.markReused(reuseStamp);
        }
        if (layoutTouched != null) {
            for (BaseControl peer : layoutTouched) {
                peer.markReused(reuseStamp);
            }
        }
        return true;
    }

    /**
     * Records a frame into the reusable renderCache, copying from the retained
     * cache when {@code copyUntouched} is set.
     */
    private PaintContext2 paintFrame(ChildList cache, boolean copyUntouched, float progress) {
        PaintContext2 context = new PaintContext2(renderCache, theme, paintContext, windowActive);
        context.setPixelSnapping(pixelSnapping);
        context.setProgress(progress);
        // The spare cache restarts at a fresh paint stamp; the retained cache serves as a copy
        // source only when copying is allowed.
        paintStamp++;
        if (paintStamp == 0) {
            paintStamp = 1;
        }
        cache.reset(paintStamp);
        context.begin(cache, copyUntouched ? retainedCache : null, reuseStamp);
        renderFrame(context);
        return context;
    }

    private boolean canSkipRepaint(InvalidationSource input,
                                   List<BaseControl> layoutTouched,
                                   ChildList cache) {
        // Every touched control, from the snapshot and from the partial-layout roots, must have
        // painted in this pass or still hold its slot in the retained cache.
        int mark = cache.getStamp();
        for (BaseControl peer : input.paintTouched()) {
            if (isStale(peer, mark)) {
                return false;
            }
        }
        if (layoutTouched == null) {
            return true;
        }
        for (BaseControl peer : layoutTouched) {
            if (isStale(peer, mark)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether a touched control was not painted at {@code mark} and the
     * retained cache lacks its slot.
     */
    private boolean isStale(BaseControl peer, int mark) {
        if (peer.paintedIn(mark)) {
            return false;
        }
        int owner = peer.slot();
        return !retainedCache.holdsAt(owner, peer);
    }

    int paintCount() {
        return lastPaintCount;
    }

    // Repaints the whole content and checks that the published snapshot matches a full repaint.
    private void renderAndVerify(long revision, Outcome requested, RenderSnapshot expected, float renderScale) {
        if (commandRecorder == null) {
            commandRecorder = new DisplayListRecorder(4096, 256);
        }
        DisplayListRecorder recorder = commandRecorder;
        // Repaints from the expected snapshot at the same scale into the verification recorder,
        // which is reset afterwards.
        recorder.restoreSnapshotWithLimits(expected, viewportWidth, viewportHeight);
        RenderSnapshot actual;
        try {
            PaintContext2 context = new PaintContext2(recorder, theme, paintContext, windowActive);
            context.setScale(renderScale);
            renderFrame(context);
            actual = recorder.finishFrame(revision, viewportWidth, viewportHeight);
        } finally {
            recorder.reset();
        }

        ClipPlan plan = ClipPlan.between(expected, actual);
        if (plan.isUnchanged()) {
            return;
        }

        List<?> expectedCommands = expected.getCommands();
        List<?> actualCommands = actual.getCommands();
        // A full difference still passes when the command lists are equal.
        if (plan.isFull() && expectedCommands.equals(actualCommands)) {
            return;
        }

        List<?> offending = plan.isFull() ? List.of() : plan.shortcutRegions();
        throw new IllegalStateException("strict publication verification failed for revision " + revision
                + ": the committed invalidation " + requested
                + " copied the commands of controls that paint otherwise now: " + offending);
    }

    // Re-runs a whole arrangement and checks that no control moves compared to the partial one.
    private void verifyArrangement(long revision, Outcome requested) {
        ArrayList<BaseControl> nodes = new ArrayList<>();
        collectSubtree(root, nodes);
        int count = nodes.size();
        ArrayList<Rect> originalBounds = new ArrayList<>(count);
        for (BaseControl node : nodes) {
            originalBounds.add(node.getBounds());
        }

        arrangeWindow();
        for (int i = 0; i < count; i++) {
            BaseControl node = nodes.get(i);
            Rect before = originalBounds.get(i);
            Rect after = node.getBounds();
            if (!before.equals(after)) {
                SemanticId id = node.getSemanticId();
                throw new IllegalStateException("strict publication verification failed for revision " + revision
                        + ": the committed invalidation " + requested
                        + " arranged only what changed, yet a whole arrangement moves "
                        + id + " from " + before + " to " + after);
            }
        }
    }

    private int resolveThemeMetric(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme1) {
        // 0 while the edge-to-edge flag is set or the root has a leading meter; otherwise the
        // theme's spacing.
        return disposed || MainWindowBands.hasLeadingMeter(root) ? 0 : theme1.get(ThemeTokens.spacing).intValue();
    }

    private void markInvalidated(int requestedMask, int resolvedMask) {
        // A 0 x 0 size leaves the flag alone.
        if (requestedMask == 0 && resolvedMask == 0) {
            return;
        }
        synchronized (inputLock2) {
            invalidated = true;
        }
    }

    private void runCleanupActions(Throwable primary) {
        // Each action is restored even when an earlier one fails, and every restore failure is
        // suppressed onto the primary failure.
        if (cleanupActions.isEmpty()) {
            return;
        }
        List<CommandInvocation> actions = List.copyOf(cleanupActions);
        cleanupActions.clear();
        for (CommandInvocation action : actions) {
            try {
                action.restore();
            } catch (Throwable e) {
                if (e != primary) {
                    primary.addSuppressed(e);
                }
            }
        }
    }

    @Override
    UiFuture<Long> lookupLong(String description, Mutation mutation) {
        // Wraps one mutation as a single-entry batch, validated and folded like a submitted batch.
        if (attaching) {
            throw new IllegalStateException("controls cannot submit mutations while being attached");
        }
        UiBatch.validateMutation(description, mutation);
        List<BatchEntry> entries = List.of(new BatchEntry(description, mutation));
        return HistoryOperation.foldOperations(entries)
                .execute(this, dispatcher.createSubmission(entries));
    }

    @Override
    UiFuture<Long> lookupLongInContext(Object coalescingKey, String description, Mutation mutation) {
        // Coalesced submissions go through the input dispatcher under the given key.
        if (attaching) {
            throw new IllegalStateException("controls cannot submit mutations while being attached");
        }
        Objects.requireNonNull(coalescingKey, "coalescingKey");
        UiBatch.validateMutation(description, mutation);
        return inputDispatcher.submitCoalesced(coalescingKey, description, mutation);
    }

    /** Same as {@link #inputHandler()}. */
    InputListener captureInputState() {
        return inputHandler();
    }

    /** Same as {@link #inputHandler()}. */
    InputListener inputListener() {
        return inputHandler();
    }

    /** Submits the mutation through the input listener; see {@link #lookupLong(String, Mutation, InputListener)}. */
    UiFuture<Long> submitWithInput(String description, Mutation mutation, InputListener input) {
        return lookupLong(description, mutation, input);
    }

    InputListener inputHandler() {
        // Handing out a gate other than the default freezes it for setCompositionGate.
        synchronized (inputLock) {
            if (!(inputHandler instanceof InputQueueSubmitter)) {
                compositionLocked = true;
            }
            return inputHandler;
        }
    }

    UiFuture<Long> lookupLong(
            String description,
            Mutation mutation,
            InputListener input) {
        // Raw submission with the given gate and the attach handle, without folding.
        return dispatcher.submitRaw(description, mutation, input, layoutEngine);
    }

    @Override
    public void assertAccess() {
        // During construction the constructing thread passes; afterwards the frame scope checks
        // the owner.
        if (attaching && Thread.currentThread() == ownerThread) {
            return;
        }
        dispatcher.assertOwner();
    }

    public boolean isUiThreadOrQuiescent() {
        if (attaching && Thread.currentThread() == ownerThread) {
            return true;
        }
        return dispatcher.scheduler().isOwnerThread();
    }

    @Override
    public Theme getSkinSource() {
        assertAccess();
        return theme;
    }

    public long getRevision() {
        assertAccess();
        return focusCounter;
    }

    @Override
    public SemanticPropertyMap getSemanticsFor(SemanticId id) {
        assertAccess();
        SemanticId key = Objects.requireNonNull(id, "id");
        CommittedFrame frame = committedFrame;
        // A frame always exists after construction, but a missing node still yields an empty
        // property map.
        if (frame == null) {
            return SemanticPropertyMap.empty();
        }

        Dispatcher dispatcher1 = frame.dispatcher();
        try {
            return dispatcher1.nodeFor(key).properties();
        } catch (NoSuchElementException ignored) {
            return SemanticPropertyMap.empty();
        }
    }

    @Override
    public TextMeasurer2 getRenderContext() {
        return paintContext;
    }

    @Override
    public TextClipboard getTextContext() {
        assertAccess();
        return clipboard;
    }

    @Override
    void applyInput(BaseControl target, DragOffer input) {
        assertAccess();
        dragController.startDrag(target, input);
    }

    public void startDrag(TransferHandler drag) {
        TransferHandler requested = Objects.requireNonNull(drag, "drag");
        // The lock only checks that submissions are still accepted; the handler is set outside it.
        synchronized (inputLock) {
            assertOwnerThread();
        }
        dragController.setDragHandler(requested);
    }

    /** Same as {@link #submitDragOffer}. */
    public long beginDrag(
            int x, int y, TransferOffer offer, List<TransferMode> allowed,
            Optional<TransferMode> requestedAction, long semanticsRevision) {
        return submitDragOffer(x, y, offer, allowed, requestedAction, semanticsRevision);
    }

    public long submitDragOffer(
            int x, int y, TransferOffer offer, List<TransferMode> allowed,
            Optional<TransferMode> requestedAction, long semanticsRevision) {
        TransferOffer dragOffer = Objects.requireNonNull(offer, "offer");
        // The allowed modes are copied. The returned sequence identifies the drag-over event
        // posted to the input dispatcher.
        List<TransferMode> allowedModes = List.copyOf(allowed);
        Optional<TransferMode> requested = Objects.requireNonNull(requestedAction, "requestedAction");
        long sequence = dragController.nextSequence();
        inputDispatcher.post("input.systemDragOver", new SystemDragOver(
                dragController, sequence, x, y, dragOffer, allowedModes, requested, semanticsRevision));
        return sequence;
    }

    public UiFuture<Long> systemDragExited() {
        return inputDispatcher.post("input.systemDragExited", new SystemDragExit(dragController));
    }

    public UiFuture<Long> systemDropped(
            int x, int y, TransferContent content, TransferMode action, long semanticsRevision) {
        TransferContent dropped = Objects.requireNonNull(content, "content");
        TransferMode mode = Objects.requireNonNull(action, "action");
        return inputDispatcher.post("input.systemDropped",
                new SystemDrop(dragController, x, y, dropped, mode, semanticsRevision));
    }

    public UiFuture<Long> systemDragFinished(Optional<TransferMode> action) {
        Optional<TransferMode> completed = Objects.requireNonNull(action, "action");
        return inputDispatcher.post("input.systemDragFinished", new SystemDragFinish(dragController, completed));
    }

    public DragSession getDragSession() {
        return dragController.getState();
    }

    public void notifyRevision(long sessionRevision) {
        // Once the frame scope is no longer open, revisions are not attached to the transfer
        // registry.
        if (!dispatcher.isOpen()) {
            return;
        }
        TransferRegistry.attachWindow(sessionRevision, this);
    }

    void systemDragSettled(long sessionRevision) {
        inputDispatcher.post("input.systemDragSettled", new SystemDragSettle(dragController, sessionRevision));
    }

    public TransferContent findTransferContent(long sessionRevision) {
        TransferContent content = TransferRegistry.lookup(sessionRevision);
        return content == null ? TransferContent.empty() : content;
    }

    @Override
    public TextEditingVocabulary defaultState() {
        return pendingStyle;
    }

    @Override
    TextEditingVocabulary currentState() {
        assertAccess();
        return style;
    }

    public synchronized void setTextEditingVocabulary(TextEditingVocabulary words) {
        // Synchronized on this content. The same instance is ignored; otherwise the requested
        // value is stored and the operation that applies it is queued.
        TextEditingVocabulary validated = Objects.requireNonNull(words, "words");
        if (pendingStyle == validated) {
            return;
        }
        pendingStyle = validated;
        lookupLong("window-content.textEditingVocabulary", new SetShapeOperation(this, validated));
    }

    public Caption getFailureVocabulary() {
        return failureVocabulary;
    }

    @Override
    Caption defaultPresentation() {
        return failureVocabularyDefault;
    }

    public synchronized void setFailureVocabulary(Caption words) {
        // Compared by equality rather than identity.
        Caption validated = Objects.requireNonNull(words, "words");
        if (failureVocabulary.equals(validated)) {
            return;
        }
        failureVocabulary = validated;
        lookupLong("window-content.failureVocabulary", new SetValueOperation(this, validated));
    }

    public void setErrorHandler(ErrorReporter handler) {
        errorHandler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public BaseControl getControl() {
        assertAccess();
        return focusedControl;
    }

    public UiFuture<Inspection> captureSnapshot() {
        InspectionCapture capture = new InspectionCapture(this);
        return submitUiTask(capture);
    }

    public UiFuture<Boolean> isReadyAsync() {
        ReadyCheck check = new ReadyCheck(this);
        return submitUiTask(check);
    }

    /** Runs the task on the owner scheduler; the future carries its result or its failure. */
    private <T> UiFuture<T> submitUiTask(Callable<T> task) {
        UiScheduler scheduler = owner();
        CompletableFuture<T> result = new CompletableFuture<>();
        scheduler.post(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable failure) {
                result.completeExceptionally(failure);
            }
        });
        return UiFuture.of(result, scheduler);
    }

    final Inspection buildSnapshot() {
        // Creates the shortcut history on first use, so later commits start recording. The
        // descriptions cover the root and then the live popups, up to 4096 controls.
        assertAccess();
        if (history == null) {
            history = new ShortcutHistory();
        }

        ArrayList<InspectedControl> nodes = new ArrayList<>();
        boolean truncated = collectDescriptions(root, 0, nodes);
        for (PopupHandle popup : activeHosts) {
            if (truncated) {
                break;
            }
            if (Nodes.isLive(popup)) {
                truncated = collectDescriptions(
                        popup.getSpecification().surface(), 0, nodes);
            }
        }

        Optional<SemanticId> focused = Optional.empty();
        if (focusedControl != null) {
            focused = Optional.of(focusedControl.getSemanticId());
        }
        long revisionFrame = committedFrame.dispatcher().revision();
        var shortcuts = history.snapshot();
        return new Inspection(revisionFrame, nodes, truncated, focused, shortcuts);
    }

    final boolean resetTreeDescriber() {
        assertAccess();
        boolean existed = history != null;
        history = null;
        return existed;
    }

    // Returns true once the description limit is reached.
    private boolean collectDescriptions(BaseControl node, int level, List<InspectedControl> nodes) {
        // Example: with 4095 descriptions collected, one more is added and the next call reports
        // the limit.
        if (nodes.size() >= 4096) {
            return true;
        }
        nodes.add(describeControl(node, level));
        if (node instanceof ContainerElement container) {
            for (BaseControl child : container.children()) {
                if (collectDescriptions(child, level + 1, nodes)) {
                    return true;
                }
            }
        }
        return false;
    }

    private InspectedControl describeControl(BaseControl node, int level) {
        String simpleName = node.getClass().getSimpleName();
        SemanticId semanticId = node.getSemanticId();
        String label = node.getLabel();
        Rect bounds = node.getBounds();
        ControlVisibility visibility = node.effectiveVisibility();
        boolean hittable = node.isChainShown();
        boolean focused = node == focusedControl;
        // The theme classifies the control into a kind and three names.
        ControlDescription description = theme.describe(node);
        ControlKind kind = description.kind();
        String classification = description.primaryName();
        String text = description.secondaryName();
        String value = description.tertiaryName();
        return new InspectedControl(level, simpleName, semanticId, label, bounds,
                visibility, hittable, focused, kind, classification, text, value);
    }

    @Override
    public boolean isDroppable() {
        assertAccess();
        return awaitingLayout;
    }

    void mountSubtree(BaseControl mountParent, BaseControl departing, BaseControl incomingSubtree) {
        assertAccess();
        BaseControl parent = Objects.requireNonNull(mountParent, "mountParent");
        // Only MountPoint parents are accepted as mount points.
        if (!(parent instanceof MountPoint)) {
            SemanticId id = parent.getSemanticId();
            throw new IllegalStateException("mount parent is not a mounted point in this window content: " + id);
        }
        replaceDynamicSubtree(parent, departing, Objects.requireNonNull(incomingSubtree, "incomingSubtree"));
        // The revision counter advances only when the mount point lies under the root.
        if (root.isAncestorOrSelfOf(parent)) {
            focusCounter++;
        }
    }

    void replaceDynamicSubtree(BaseControl dynamicParent, BaseControl departing, BaseControl incomingSubtree) {
        assertAccess();
        BaseControl parent = Objects.requireNonNull(dynamicParent, "dynamicParent");
        // The parent must be a mounted, reachable container, and a departing subtree must be its
        // mounted child; passing neither subtree is refused.
        if (!(parent instanceof ContainerElement) || !BaseControl.inMountLifetime(parent.getLifecycle()) || !isReachable(parent)) {
            SemanticId id = parent.getSemanticId();
            throw new IllegalStateException("dynamic parent is not a mounted container in this window content: " + id);
        }
        if (departing == null && incomingSubtree == null) {
            throw new IllegalArgumentException("a dynamic control change requires a departing or incoming subtree");
        }
        if (departing != null
                && (!BaseControl.inMountLifetime(departing.getLifecycle())
                || departing.getParent() != parent
                || !isReachable(departing))) {
            SemanticId id = departing.getSemanticId();
            throw new IllegalStateException("departing subtree is not mounted by the supplied parent: " + id);
        }
        SemanticId id = parent.getSemanticId();
        String scope = id.canonicalForm();
        // Every mounted control except the departing subtree is registered, under the root and in
        // live popups, so incoming ids and instances are checked against them.
        Set<BaseControl> occupied = Collections.newSetFromMap(new IdentityHashMap<>());
        SemanticIdRegistry reserved = createRegistry();
        mountTree(this.root, departing, ControlMountState.MOUNTED, occupied, reserved, true, scope);
        PopupHandle[] popups = activeHosts;
        for (PopupHandle popup : popups) {
            if (Nodes.isLive(popup)) {
                mountTree(popup.getSpecification().surface(), departing, ControlMountState.MOUNTED,
                        occupied, reserved, true, scope);
            }
        }
        if (incomingSubtree != null) {
            // Incoming controls get ids under the parent's id, must be not yet mounted, and are
            // checked against the theme.
            SemanticIdAssigner pending = new SemanticIdAssigner();
            pending.assignSemanticsFrom(incomingSubtree, id, 0L, null, null);
            reserved.setAssigner(pending);
            mountTree(incomingSubtree, null, ControlMountState.NOT_YET_MOUNTED, occupied, reserved, false, scope);
            pending.applyAll();
            theme.validateTree(incomingSubtree);
        }
        // Dynamic limits are checked over the tree with the departing subtree left out and the
        // incoming subtree counted under the parent.
        unmountSubtree(this.root, parent, departing, incomingSubtree);
        for (PopupHandle popup : popups) {
            if (Nodes.isLive(popup)) {
                unmountSubtree((BaseControl) popup.getSpecification().surface(), parent, departing, incomingSubtree);
            }
        }
    }

    Throwable updateDynamicChildren(ContainerElement dynamicParent, List<BaseControl> proposedChildrenSource) {
        // Validates the proposed list, mounts the new children, and closes a popup under a removed
        // child. It then unmounts the removed children, installs the list, and returns the merged
        // unmount failures or null.
        assertAccess();
        ContainerElement parent = Objects.requireNonNull(dynamicParent, "dynamicParent");
        List<BaseControl> proposedChildren = Objects.requireNonNull(proposedChildrenSource, "proposedChildren");
        if (!BaseControl.inMountLifetime(parent.getLifecycle()) || !isReachable(parent)) {
            throw new IllegalStateException("dynamic parent is not a mounted container in this window content: "
                    + parent.getSemanticId());
        }

        List<BaseControl> current = parent.children();
        // An identical list changes nothing.
        int commonPrefix = commonPrefixLength(current, proposedChildren);
        if (commonPrefix < 0) {
            return null;
        }

        Set<BaseControl> currentChildren = Collections.newSetFromMap(new IdentityHashMap<>());
        for (BaseControl child : current) {
            // Duplicates in either list are refused before anything changes.
            if (!currentChildren.add(child)) {
                throw new IllegalStateException("mounted dynamic child occurs more than once: " + child.getSemanticId());
            }
        }
        Set<BaseControl> proposedIdentity = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayList<BaseControl> insertedChildren = new ArrayList<>();
        for (BaseControl child : proposedChildren) {
            if (!proposedIdentity.add(child)) {
                throw new IllegalArgumentException("proposed dynamic child occurs more than once: "
                        + child.getSemanticId());
            }
            if (!currentChildren.contains(child)) {
                insertedChildren.add(child);
            }
        }
        ArrayList<BaseControl> removedChildren = new ArrayList<>();
        for (BaseControl child : current) {
            if (!proposedIdentity.contains(child)) {
                removedChildren.add(child);
            }
        }
        // Ids are assigned and the whole proposed tree validated before any child mounts.
        SemanticIdAssigner incomingAssigner = beginDynamicUpdate(parent, proposedChildren, currentChildren, commonPrefix);
        for (BaseControl child : insertedChildren) {
            theme.validateTree(child);
        }

        ArrayList<BaseControl> mounted = new ArrayList<>(insertedChildren.size());
        // A failing mount unmounts the children mounted so far, newest first, and rethrows.
        try {
            for (BaseControl child : insertedChildren) {
                child.mountOn(this, parent);
                mounted.add(child);
            }
        } catch (RuntimeException | Error failure) {
            Throwable cleanup = collectUnmountErrors(mounted);
            if (cleanup != null && cleanup != failure) {
                failure.addSuppressed(cleanup);
            }
            throw failure;
        }

        Throwable aggregate = null;
        try {
            // Only the first live popup whose control lies in a removed child is closed.
            for (PopupHandle popup : activeHosts) {
                if (Nodes.isLive(popup) && containsAny(popup.getSpecification().control(), removedChildren)) {
                    try {
                        closePopup(popup, true);
                    } catch (Throwable failure) {
                        aggregate = failure;
                    }
                    break;
                }
            }
            for (BaseControl child : removedChildren) {
                Throwable failure = unmountChild(child);
                if (failure != null) {
                    aggregate = mergeFailure(aggregate, failure);
                }
            }
            return aggregate;
        } finally {
            // The proposed list is installed and the ids committed even when unmounting failed.
            parent.setChildrenUnchecked(proposedChildren);
            incomingAssigner.commitAll();
        }
    }

    boolean isSubtreeActive(BaseControl subtree) {
        assertAccess();
        BaseControl candidate = Objects.requireNonNull(subtree, "subtree");
        // Finds the newest live popup that holds the focus, then looks from it down to the oldest
        // for a popup whose control lies in the subtree. Example: focus in the third popup and a
        // subtree holding the first popup's control give true.
        if (focusedControl == null) {
            return false;
        }
        PopupHandle[] hosts = activeHosts;
        int newestIndex = -1;
        for (int i = hosts.length - 1; i >= 0; i--) {
            PopupHandle host1 = hosts[i];
            PopupSurface popup = host1.getSpecification().surface();
            if (Nodes.isLive(host1) && popup.isAncestorOrSelfOf(focusedControl)) {
                newestIndex = i;
                break;
            }
        }
        for (int i = newestIndex; i >= 0; i--) {
            if (candidate.isAncestorOrSelfOf(hosts[i].getSpecification().control())) {
                return true;
            }
        }
        return false;
    }

    private SemanticIdAssigner beginDynamicUpdate(
            ContainerElement dynamicParent,
            List<BaseControl> proposedChildren,
            Set<BaseControl> currentChildren,
            int commonPrefix) {
        // The current tree is registered first, so the proposal's ids and instances are checked
        // against it.
        String scope = dynamicParent.getSemanticId().canonicalForm();
        Set<BaseControl> unmountedIdentity = Collections.newSetFromMap(new IdentityHashMap<>());
        SemanticIdRegistry reservedIds = createRegistry();
        mountTree(this.root, null, ControlMountState.MOUNTED, unmountedIdentity,
                reservedIds, true, scope);
        PopupHandle[] popups = activeHosts;
        for (PopupHandle popup : popups) {
            if (Nodes.isLive(popup)) {
                mountTree(popup.getSpecification().surface(), null, ControlMountState.MOUNTED,
                        unmountedIdentity, reservedIds, true, scope);
            }
        }

        Set<BaseControl> mountedDuringValidation = Collections.newSetFromMap(new IdentityHashMap<>());
        SemanticIdAssigner incomingAssigner = new SemanticIdAssigner();
        incomingAssigner.assignSemantics(dynamicParent, proposedChildren, commonPrefix, mutationDepth.get() != 0);
        SemanticIdRegistry assignmentAssigner = createRegistry();
        assignmentAssigner.setAssigner(incomingAssigner);
        // The proposed tree is walked as it will be, with the proposed children in place. Children
        // not yet present must be fresh and unparented.
        validateProposedTree(this.root, null, dynamicParent, proposedChildren,
                currentChildren, mountedDuringValidation, assignmentAssigner, scope);
        checkSwap(this.root, dynamicParent, proposedChildren);
        for (PopupHandle popup : popups) {
            if (Nodes.isLive(popup)) {
                PopupSurface popupSurface = popup.getSpecification().surface();
                validateProposedTree(popupSurface, null, dynamicParent,
                        proposedChildren, currentChildren, mountedDuringValidation,
                        assignmentAssigner, scope);
                checkSwap((BaseControl) popupSurface, dynamicParent, proposedChildren);
            }
        }
        incomingAssigner.applyAll();
        return incomingAssigner;
    }

    private Throwable collectUnmountErrors(List<BaseControl> insertedChildren) {
        Throwable aggregate = null;
        for (int i = insertedChildren.size() - 1; i >= 0; i--) {
            Throwable failure = unmountChild(insertedChildren.get(i));
            if (failure != null) {
                aggregate = mergeFailure(aggregate, failure);
            }
        }
        return aggregate;
    }

    private Throwable unmountChild(BaseControl child) {
        Throwable aggregate = null;
        try {
            Throwable failure = endLifetime(child, true);
            if (failure != null) {
                aggregate = failure;
            }
        } catch (Throwable failure) {
            aggregate = failure;
        }
        // endLifetime may leave the child unmounting, or still mounted or mounting. Each case gets
        // one further step before the terminal state is checked.
        if (child.getLifecycle().isUnmounting()) {
            try {
                Throwable failure = child.finishUnmount();
                if (failure != null) {
                    aggregate = mergeFailure(aggregate, failure);
                }
            } catch (Throwable failure) {
                aggregate = mergeFailure(aggregate, failure);
            }
        } else if (BaseControl.inMountLifetime(child.getLifecycle())) {
            try {
                Throwable failure = endLifetime(child, true);
                if (failure != null) {
                    aggregate = mergeFailure(aggregate, failure);
                }
            } catch (Throwable failure) {
                aggregate = mergeFailure(aggregate, failure);
            }
        }
        if (child.getLifecycle() != ControlMountState.UNMOUNTED) {
            aggregate = mergeFailure(aggregate, new IllegalStateException(
                    "dynamic child did not reach its terminal unmounted state: " + child.getSemanticId()));
        }
        return aggregate;
    }


    /**
     * Returns the index at which two paths first differ; when one is a proper prefix of the other, the shorter
     * path's length, and for identical paths {@code -1}.
     */
    private static int commonPrefixLength(List<BaseControl> a, List<BaseControl> b) {
        // Example: [a, b, c] against [a, b] gives 2, [a, b] against [a, x] gives 1, and equal
        // lists give -1.
        int shared = a.size();
        int length = b.size();
        int limit = Math.min(shared, length);
        for (int i = 0; i < limit; i++) {
            if (a.get(i) != b.get(i)) {
                return i;
            }
        }
        return shared == length ? -1 : limit;
    }

    /**
     * Reports whether {@code node.isDescendantOf(root)} holds for any of the nodes.
     */
    private static boolean containsAny(BaseControl root, List<BaseControl> nodes) {
        // True when any listed node is the given control or one of its ancestors.
        for (BaseControl node : nodes) {
            if (node.isAncestorOrSelfOf(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a removable child from its dynamic container, closing the first live popup whose trigger is
     * related to the child, and returns what ending the child's lifetime reports.
     */
    Throwable removeDynamicChild(BaseControl dynamicParent, BaseControl subtree) {
        assertAccess();
        BaseControl container = Objects.requireNonNull(dynamicParent, "dynamicParent");
        BaseControl child = Objects.requireNonNull(subtree, "subtree");
        // The child must be a live, reachable, non-root child of the live container, and not
        // detached in the popup registry.
        boolean detached = errorSink.isDetached(child);
        if (!(container instanceof ContainerElement) || !container.getLifecycle().isLive()
                || child == root || detached || !child.getLifecycle().isLive()
                || child.getParent() != container
                || !isReachable(child)) {
            throw new IllegalStateException(
                    "subtree is not the removable child of the supplied dynamic container: "
                            + child.getSemanticId());
        }
        if (root.isAncestorOrSelfOf(container)) {
            focusCounter++;
        }
        // Only the first live popup whose first control lies in the child closes.
        for (PopupHandle popup : activeHosts) {
            if (Nodes.isLive(popup) && child.isAncestorOrSelfOf(popup.getSpecification().first())) {
                closePopup(popup, true);
                break;
            }
        }
        return endLifetime(child, true);
    }

    @Override
    void applyFocus(RichTextBlock block) {
        assertAccess();
        // Removing first keeps each block once and moves it to the end.
        pendingListeners.remove(block);
        pendingListeners.add(block);
    }

    /**
     * Focuses a mounted control and reveals it.
     */
    @Override
    public Outcome invalidationOnAttach(BaseControl control) {
        return focus(validateFocusTarget(control));
    }

    /**
     * Focuses a mounted control without revealing it.
     */
    @Override
    Outcome invalidationOnChange(BaseControl control) {
            return focusControl(validateFocusTarget(control), false);
    }

    @Override
    boolean isDraggable() {
        return dispatcher.hasPending() || dispatcher.isRunning();
    }

    /**
     * Records a mounted, focusable control as the requested focus target without moving focus.
     */
    @Override
    Outcome invalidationOnDetach(BaseControl control) {
        BaseControl target = validateFocusTarget(control);
        requireFocusable(target);
        checkFocusAllowed(target);
        // The effective seat is a pending request if there is one, else the focused control;
        // requesting it again changes nothing.
        BaseControl seat = dragSeat == null ? focusedControl : dragSeat;
        if (seat == target) {
            return Outcome.NONE;
        }
        dragSeat = target;
        return Outcome.invalidating(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    @Override
    Outcome invalidationOnFocusChange(BaseControl from, BaseControl to) {
        assertAccess();
        // Acts only when the effective seat is the control focus is leaving.
        BaseControl seat = dragSeat == null ? focusedControl : dragSeat;
        if (seat != from) {
            return Outcome.NONE;
        }
        return invalidationOnDetach(to);
    }

    /**
     * Checks that focus may be requested now and that the control is mounted in this window content.
     */
    private BaseControl validateFocusTarget(BaseControl control) {
        if (attaching) {
            throw new IllegalStateException("controls cannot request focus while being attached");
        }
        assertAccess();
        BaseControl target = Objects.requireNonNull(control, "control");
        if (!target.getLifecycle().isLive() || !isReachable(target)) {
            throw new IllegalStateException(
                    "focus target is not mounted in this window content: " + target.getSemanticId());
        }
        return target;
    }

    @Override
    public void attach(BaseControl control) {
        assertAccess();
        BaseControl source = Objects.requireNonNull(control, "control");
        if (!isReachable(source)) {
            throw new IllegalStateException(
                    "state-changing control is not mounted in this window content: " + source.getSemanticId());
        }
        // Marks a state change for resolvePendingFocusChange at the next commit.
        focusChanged = true;
    }

    @Override
    UiBatch getPlacement() {
        return batchContext.newBatch();
    }

    @Override
    public void setPlacement(UiBatch batch) {
        Objects.requireNonNull(batch, "batch").requireOwner(batchContext);
    }

    @Override
    public void onInstalled(Command command) {
        assertAccess();
        Command checked = Objects.requireNonNull(command, "command");
        if (!attachedViews.contains(checked)) {
            throw new IllegalArgumentException(
                    "application command is not registered with this window content: " + checked.getId());
        }
    }

    @Override
    public void onUninstalled(Command command) {
        onInstalled(command);
        focusChanged = true;
    }

    @Override
    void applyValue(Command command, Optional<CommandTarget> target) {
        onInstalled(command);
        // A present target is attached as the command's shortcut before the router is updated.
        target.ifPresent(shortcut -> command.attachShortcut(this, shortcut));
        commandRouter = commandRouter.withCommand(command, target, appCommands);
    }

    KeyBinding resolveKeyBinding(KeyStroke stroke) {
        // Window bindings win over the command router.
        KeyBinding own = appCommands.findBinding(stroke, focusedControl);
        return own != null ? own : commandRouter.findBinding(stroke, focusedControl);
    }

    Command resolveCommand(KeyName event) {
        Command own = appCommands.findCommand(event, focusedControl);
        return own != null ? own : commandRouter.findCommand(event, focusedControl);
    }

    @Override
    public void recordEvent(CommandInvocation invocation, boolean trace, String detail) {
        assertAccess();
        CommandInvocation start = Objects.requireNonNull(invocation, "start");
        String description = Objects.requireNonNull(detail, "detail");
        // A blank detail is refused, and a traced start also logs USER_INTENT. The start is
        // labelled with its target's label and runs after the next publication.
        if (description.isBlank()) {
            throw new IllegalArgumentException("application command start detail must not be blank");
        }
        if (trace) {
            reportDiagnostic(
                    DiagnosticType.USER_INTENT,
                    start.getStatus().value(),
                    description,
                    1L);
        }
        start.setLabel(describeStart(start));
        cleanupActions.add(start);
    }

    /**
     * Returns the label of the mounted control the start names, or an empty string when there is none.
     */
    private String describeStart(CommandInvocation start) {
        Optional<SemanticId> target = start.getSemanticResult();
        if (target.isEmpty()) {
            return "";
        }
        BaseControl control = findControlByKey(target.get());
        return control == null ? "" : control.getLabel();
    }

    /**
     * Passes a failure to the error handler while the window is open; without a message or a handler the
     * failure is reported as uncaught.
     */
    private void reportFailure(String message, Throwable failure) {
        ErrorReporter handler;
        handler = errorHandler;
        // Without a message or handler the failure goes to uncaught reporting, and after the
        // window leaves OPEN it is dropped. A failing handler adds its failure as suppressed and
        // triggers uncaught reporting.
        if (message == null || handler == null) {
            reportUncaught(failure);
            return;
        }
        if (!getWindowState().isOpen()) {
            return;
        }
        try {
            handler.report(message, failure);
        } catch (Throwable handlerFailure) {
            if (handlerFailure != failure) {
                failure.addSuppressed(handlerFailure);
            }
            reportUncaught(failure);
        }
    }

    @Override
    public void reportDiagnostic(
            DiagnosticType type,
            String subject,
            String action,
            long value) {
        // Stamped with the frame scope's frame time.
        logDiagnostic(dispatcher.frameTime(), type, subject, action, value);
    }

    /**
     * Collects the failure while committing and, when asked to, reports it as a diagnostic and to the sink.
     */
    @Override
    void reportFailure(
            BaseControl control,
            String action,
            Throwable failure,
            boolean reconcile) {
        if (committing) {
            dirtyNodes.add(control);
            failures.add(failure);
        }
        // Without reconcile the failure is only collected.
        if (!reconcile) {
            return;
        }
        String subject = control.getSemanticId().canonicalForm();
        String cause = describeError(failure);
        reportDiagnostic(DiagnosticType.CONTROL_FAILED, subject, action + " failed: " + cause, 0);
        if (!diagnosticsAttached) {
            return;
        }
        String hostId = applicationId.canonicalForm();
        try {
            diagnostics.controlFailed(hostId, subject, action, failure);
        } catch (Throwable sinkFailure) {
            // A failing sink is ignored.
        }
    }

    /** Reports whether the installed diagnostics sink is the supplied instance. */
    public boolean isDiagnosticsSink(DiagnosticSink candidate) {
        return diagnostics == candidate;
    }

    @Override
    public void scheduleTask(
            String action,
            String target,
            long payload,
            Runnable work) {
        assertAccess();
        Runnable deliver = Objects.requireNonNull(work, "delivery");
        // Logs USER_INTENT and queues the delivery for after the next publication.
        reportDiagnostic(DiagnosticType.USER_INTENT, action, target, payload);
        IntentTask intent = new IntentTask(action, target, payload, deliver, null);
        deferredActions.add(intent);
    }

    /**
     * Like {@link #scheduleTask}, recording the name of the application command that requested the delivery.
     */
    @Override
    void scheduleNamedTask(
            String action,
            String commandName,
            String target,
            long payload,
            Runnable work) {
        assertAccess();
        Runnable deliver = Objects.requireNonNull(work, "delivery");
        String fired = Objects.requireNonNull(commandName, "commandName");
        reportDiagnostic(DiagnosticType.USER_INTENT, action, target, payload);
        IntentTask intent = new IntentTask(action, target, payload, deliver, fired);
        deferredActions.add(intent);
    }

    /** Defers a delivery without a diagnostic record. */
    void queueDelivery(
            String action,
            String target,
            long payload,
            Runnable work) {
        assertAccess();
        Runnable delivery = Objects.requireNonNull(work, "delivery");
        IntentTask intent = new IntentTask(action, target, payload, delivery, null);
        deferredActions.add(intent);
    }

    /**
     * Builds an accessibility snapshot, keeping only the tree of the pass result.
     */
    private AccessibilityTree buildAccessibility(
            long frameTime,
            RenderSnapshot composition,
            Dispatcher dispatcher,
            AccessibilityTree previous) {
        return runAccessibilityPass(frameTime, composition, dispatcher, previous).tree();
    }

    /**
     * Builds an accessibility snapshot from a composition.
     * Reentrancy (a nested build while one runs) uses local scratch to avoid corrupting the shared lists.
     *
     * @param frameTime  the frame time
     * @param composition the composition of this frame
     * @param dispatcher the dispatcher handed to the builder
     * @param previous   the previous accessibility snapshot
     * @return the pass result
     */
    private AccessibilityResult runAccessibilityPass(
            long frameTime,
            RenderSnapshot composition,
            Dispatcher dispatcher,
            AccessibilityTree previous) {
        if (accessibilityRunning) {
            ArrayList<AccessibilityContext> actions = new ArrayList<>();
            ArrayList<VirtualAccessibilityWindow> events = new ArrayList<>();
            ArrayList<AccessibilityTable> links = new ArrayList<>();
            return accessibilityPass.buildSnapshot(
                    frameTime,
                    composition,
                    dispatcher,
                previous,
                actions,
                events,
                links);
        }
        accessibilityRunning = true;
        try {
            return accessibilityPass.buildSnapshot(
                    frameTime,
                    composition,
                    dispatcher,
                    previous,
                    accessibilityActions,
                    accessibilityEvents,
                    accessibilityLinks);
        } finally {
            // The shared lists are cleared and the flag dropped even when the builder throws.
            accessibilityActions.clear();
            accessibilityEvents.clear();
            accessibilityLinks.clear();
            accessibilityRunning = false;
        }
    }

    /**
     * Same contract as {@link #runAccessibilityPass}, handing {@link #accessibilityResult} to the builder
     * for reuse.
     */
    private AccessibilityResult runAccessibilityPassFrom(
            long frameTime,
            RenderSnapshot composition,
            Dispatcher dispatcher,
            AccessibilityTree previous) {
        AccessibilityResult result = accessibilityResult;
        if (accessibilityRunning) {
            ArrayList<AccessibilityContext> actions = new ArrayList<>();
            ArrayList<VirtualAccessibilityWindow> events = new ArrayList<>();
            ArrayList<AccessibilityTable> links = new ArrayList<>();
            return accessibilityPass.buildSnapshotReusing(
                    frameTime,
                    composition,
                    dispatcher,
                    previous,
                    result,
                    actions,
                    events,
                    links);
        }
        accessibilityRunning = true;
        try {
            return accessibilityPass.buildSnapshotReusing(
                    frameTime,
                    composition,
                    dispatcher,
                    previous,
                    result,
                    accessibilityActions,
                    accessibilityEvents,
                    accessibilityLinks);
        } finally {
            accessibilityActions.clear();
            accessibilityEvents.clear();
            accessibilityLinks.clear();
            accessibilityRunning = false;
        }
    }

    private void notifyAccessibilityListeners(
            AccessibilityTree before,
            AccessibilityTree after,
            long frameTime) {
        if (accessibilityListeners.isEmpty()) {
            return;
        }
        // Each listener runs. A failure is logged when diagnostics are attached and does not stop
        // the others.
        for (TreeChangeListener listener : accessibilityListeners) {
            try {
                listener.changed(before, after);
            } catch (Throwable failure) {
                if (diagnosticsAttached) {
                    String hostId = applicationId.canonicalForm();
                    String cause = describeError(failure);
                    logDiagnostic(
                            frameTime,
                            DiagnosticType.UPDATE_FAILED,
                            hostId,
                            "accessibility listener failed: " + cause,
                            0L);
                }
            }
        }
    }

    /**
     * Calls the focus observer when the focused control changed since the last call, recording the time
     * the call took.
     */
    private void notifyFocusObserver(long frameTime) {
        BaseControl prev = previousFocus;
        BaseControl now = focusedControl;
        // previousFocus advances even without an observer, so an observer installed later sees
        // only later changes.
        previousFocus = now;
        BiConsumer focusObserver = this.focusObserver;
        if (prev == now || focusObserver == null) {
            return;
        }
        // The observer's run time goes to the stall detector.
        long start = clock.stallDetector.now();
        try {
            focusObserver.accept(prev, now);
        } catch (Throwable failure) {
            if (diagnosticsAttached) {
                String hostId = applicationId.canonicalForm();
                String cause = describeError(failure);
                logDiagnostic(
                        frameTime,
                        DiagnosticType.UPDATE_FAILED,
                        hostId,
                        "focus observer failed: " + cause,
                        0L);
            }
            reportUncaught(failure);
        } finally {
            clock.stallDetector.reportStall(focusObserver, start);
        }
    }

    /**
     * Runs the registered menu listener. A failure is reported as a diagnostic when diagnostics are attached
     * and otherwise ignored.
     */
    private void notifyMenuListener(long frameTime) {
        ApplicationMenuListener listener = menuListener;
        if (listener == null) {
            return;
        }
        try {
            listener.invoke();
        } catch (Throwable failure) {
            if (diagnosticsAttached) {
                String hostId = applicationId.canonicalForm();
                String cause = describeError(failure);
                logDiagnostic(
                        frameTime,
                        DiagnosticType.UPDATE_FAILED,
                        hostId,
                        "application-menu publication listener failed: " + cause,
                        0L);
            }
        }
    }

    /**
     * Moves focus to the control and reveals it.
     */
    Outcome focus(BaseControl control) {
        return focusControl(control, true);
    }

    /** Same as {@link #focusControl}. */
    Outcome focus(BaseControl control, boolean reachedViaTab) {
        return focusControl(control, reachedViaTab);
    }

    /** Clears the focus; see {@link #focusControl}. */
    Outcome clearFocus(boolean reachedViaTab) {
        return focusControl(null, reachedViaTab);
    }

    /**
     * Moves focus to the control, or clears it for null. A target that is not focusable is refused; a target
     * covered by a popup is left unfocused. Open popups the target does not belong to are closed first.
     */
    Outcome focusControl(BaseControl control, boolean reachedViaTab) {
        requireFocusable(control);
        // A target inside a popup that keeps its anchor's focus is left alone.
        if (control != null && popupCovers(control)) {
            return Outcome.NONE;
        }
        // The pending seat request is dropped even when focus does not move.
        dragSeat = null;
        if (focusedControl == control) {
            return Outcome.NONE;
        }
        return exitContainers(control).merge(
                changeFocus(control, reachedViaTab));
    }

    /**
     * Closes the topmost open popups until the target belongs to one: it is its trigger or lies in
     * it (focus moving inside a popup keeps it open).
     */
    private Outcome exitContainers(
            BaseControl control) {
        Outcome outcome = Outcome.NONE;
        // The topmost popup is read from the popup stack, which holds a popup opened in this
        // mutation (a submenu moving focus to its first item) before a layout publishes it, and is
        // re-read after each close. The loop ends only once no popup is open
        // or the target belongs to the topmost popup, so closePopup must leave the closed popup
        // neither open nor topmost.
        for (PopupHandle dialog = popupStack.top();
                dialog != null && isPopupOpen(dialog)
                        && (control == null || !control.belongsTo(dialog.getSpecification().first(), dialog));
                dialog = popupStack.top()) {
            outcome = outcome.merge(closePopup(dialog, true));
        }
        return outcome;
    }

    /**
     * Applies one focus transition: updates the focused control, notifies the previous and new control and
     * the new control's ancestors, and reveals the new control when asked to. Failures are collected and
     * rethrown after all notifications ran.
     */
    private Outcome changeFocus(
            BaseControl control,
            boolean reachedViaTab) {
        BaseControl previous = focusedControl;
        // Shared scope is judged before focus changes.
        boolean sameModal = sharesFocusScope(previous, control);
        focusedControl = control;
        // With frameClearedTurn set, a new focus starts the scroll tween.
        if (control != null && frameClearedTurn) {
            startScrollTween();
        }
        // Focusing a ControlHost gives it a new event id; currentInputState and findActiveDialog
        // answer only for that id.
        if (control instanceof ControlHost) {
            creationTime = Math.incrementExact(creationTime);
            activeEventId = creationTime;
        } else {
            activeEventId = 0L;
        }
        Outcome outcome = Outcome.invalidating(
                InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
        Throwable failure = null;
        // Every notification runs even after an earlier one fails; the merged failure is thrown at
        // the end.
        if (previous != null) {
            try {
                previous.setFocused(false);
            } catch (RuntimeException | Error e) {
                failure = e;
            }
        }
        if (control != null) {
            try {
                control.setFocused(true);
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
            // Each ancestor is told which descendant took focus.
            for (BaseControl ancestor = control.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                try {
                    outcome = outcome.merge(ancestor.onFocusedChildPointer(control));
                } catch (RuntimeException | Error e) {
                    failure = mergeFailure(failure, e);
                }
            }
            if (reachedViaTab) {
                try {
                    outcome = outcome.merge(revealDeltaFor(control));
                } catch (RuntimeException | Error e) {
                    failure = mergeFailure(failure, e);
                }
            }
        }
        rethrowUnchecked(failure);
        // A move within one popup folds its paint and focus requests into pending flags and
        // reports only whether it was handled.
        if (sameModal) {
            return recordResult(outcome);
        }
        return outcome;
    }

    /**
     * Reports whether the surface of the first live popup related to the first control is related to the
     * second control too.
     */
    private boolean sharesFocusScope(BaseControl first, BaseControl second) {
        if (first == null || second == null) {
            return false;
        }
        for (PopupHandle dialog : activeHosts) {
            if (!Nodes.isLive(dialog)) {
                continue;
            }
            PopupSurface surface = dialog.getSpecification().second();
            if (surface.isAncestorOrSelfOf(first)) {
                return surface.isAncestorOrSelfOf(second);
            }
        }
        return false;
    }

    private Outcome recordResult(Outcome outcome) {
        if (outcome.requestsPaint()) {
            awaitingPaint = true;
        }
        if (outcome.requestsFocus()) {
            awaitingFocus = true;
        }
        return outcome.isHandled() ? Outcome.HANDLED : Outcome.NONE;
    }

    /**
     * Rejects a focus transfer to a control that is not enabled and focusable. A null target skips the check.
     */
    private static void requireFocusable(BaseControl control) {
        if (control != null && !hasLayoutCapability(control)) {
            throw new UnsupportedOperationException(
                    control.getLabel() + " is not enabled and focusable");
        }
    }

    /**
     * Brings focus-related state in line with the committed tree: closes the first popup whose trigger or
     * surface is no longer usable, drops focus-manager targets that are no longer interactive, and clears
     * focus from a control that can no longer take it. Failures are collected and rethrown at the end.
     */
    private Outcome resolvePendingFocusChange() {
        focusChanged = false;
        Outcome outcome = Outcome.NONE;
        Throwable failure = null;

        // Walks live popups oldest first, each nested in the previous one's surface. The first
        // whose trigger is no longer live, reachable and fully enabled, or whose surface is
        // hidden, closes, and the walk stops.
        BaseControl scope = root;
        for (PopupHandle popup : activeHosts) {
            if (!Nodes.isLive(popup)) {
                break;
            }
            CalendarPopupSpec spec = popup.getSpecification();
            BaseControl trigger = spec.first();
            BaseControl dialog = spec.second();
            boolean accessible = trigger.getLifecycle().isLive() && scope.isAncestorOrSelfOf(trigger) && isFullyEnabled(trigger);
            boolean revealed = dialog.isDisplayed();
            if (!accessible || !revealed) {
                try {
                    outcome = outcome.merge(closePopup(popup, true));
                } catch (RuntimeException | Error e) {
                    failure = e;
                }
                break;
            }
            scope = dialog;
        }

        // Queued, deferred and pending gesture targets that stopped being interactive are
        // released, each marking the outcome handled.
        if (focusManager.queuedNode != null && !isInteractive(focusManager.queuedNode)) {
            BaseControl source = focusManager.takeQueuedNode();
            outcome = outcome.merge(Outcome.HANDLED);
            try {
                outcome = outcome.merge(source.onPopupRelease());
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
        }
        if (focusManager.deferredNode != null && !isInteractive(focusManager.deferredNode)) {
            outcome = outcome.merge(Outcome.HANDLED);
            try {
                outcome = outcome.merge(focusManager.runDeferred());
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
        }
        if (focusManager.pendingNode != null
                && !GestureState.isInteractive(focusManager.pendingNode)) {
            // Read before the node is taken, so onHoverEnd runs only when the target was pending at
            // that point.
            boolean focused = focusManager.isPending();
            BaseControl source = focusManager.takePendingNode();
            outcome = outcome.merge(Outcome.HANDLED);
            try {
                outcome = outcome.merge(focused ? source.onHoverEnd() : Outcome.NONE);
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
        }

        // The pending target is committed and the tooltip refreshed, then the published state
        // recomputed.
        try {
            outcome = outcome.merge(focusManager.commitPendingNode());
            outcome = outcome.merge(tooltips.showForCurrentContent());
            updateLayout();
        } catch (RuntimeException | Error e) {
            failure = mergeFailure(failure, e);
        }
        // A focused control that lost its layout capability is told first; if it still holds focus
        // afterwards, focus is cleared.
        if (focusedControl != null && !hasLayoutCapability(focusedControl)) {
            BaseControl source = focusedControl;
            try {
                outcome = outcome.merge(source.onPointerEnter());
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
            if (focusedControl == source) {
                focusedControl = null;
                activeEventId = 0L;
                outcome = outcome.merge(Outcome.invalidating(
                        InvalidationKind.PAINT, InvalidationKind.SEMANTICS));
                try {
                    source.setFocused(false);
                } catch (RuntimeException | Error e) {
                    failure = mergeFailure(failure, e);
                }
            }
        }
        rethrowUnchecked(failure);
        return outcome;
    }

    /**
     * Reacts to controls that report {@code isUnarranged}: closes the first live popup with such a trigger,
     * drops such focus-manager targets and resolves such a focused control.
     */
    private Outcome collectFocusTransitions() {
        Outcome outcome = Outcome.NONE;
        for (PopupHandle dialog : activeHosts) {
            if (!Nodes.isLive(dialog)) {
                break;
            }
            if (dialog.getSpecification().first().isUnarranged()) {
                outcome = outcome.merge(closePopup(dialog, true));
                break;
            }
        }
        BaseControl queued = focusManager.queuedNode;
        if (queued != null && queued.isUnarranged()) {
            Outcome released = focusManager.takeQueuedNode().onPopupRelease();
            outcome = outcome.merge(Outcome.HANDLED).merge(released);
        }
        BaseControl deferred = focusManager.deferredNode;
        if (deferred != null && deferred.isUnarranged()) {
            Outcome changed = focusManager.runDeferred();
            outcome = outcome.merge(Outcome.HANDLED).merge(changed);
        }
        BaseControl pending = focusManager.pendingNode;
        if (pending != null && pending.isUnarranged()) {
            // The tooltip is cleared before the pending node is taken and notified.
            Outcome cleared = tooltips.clearFor(pending);
            Outcome idled = focusManager.takePendingNode().pointerExited();
            outcome = outcome.merge(Outcome.HANDLED).merge(cleared).merge(idled);
            updateLayout();
        }
        BaseControl focused = focusedControl;
        if (focused != null && focused.isUnarranged()) {
            // An unarranged focused control hands focus to a scrollable ancestor, or loses it.
            return outcome.merge(resolveScrollTarget(focused));
        }
        return outcome;
    }

    /**
     * Arranges the window when a layout is awaited. The pass is dirty when the arrangement asked for
     * another layout; a settled arrangement still asks for paint.
     */
    private Outcome runLayoutPass() {
        if (!awaitingLayout) {
            return Outcome.NONE;
        }
        awaitingLayout = false;
        arrangeWindow();
        return awaitingLayout ? Outcome.RELAYOUT : Outcome.REPAINT;
    }

    // Runs at most three layout passes, each followed by the focus transitions of unarranged
    // controls, then drops focus from a suppressed control.
    private Outcome settleLayout(long eventId) {
        Outcome result = Outcome.NONE;
        for (int pass = 0; pass < 3; pass++) {
            Outcome passResult = runLayoutPass().merge(collectFocusTransitions());
            result = result.merge(passResult);
            boolean paintRequested = awaitingPaint;
            awaitingPaint = false;
            // A dirty pass schedules a relayout and loops. A clean pass returns at once unless a
            // paint was requested. In that case the result asks for paint, the popup layer is
            // checked and another pass runs.
            if (passResult.isDirty()) {
                markAwaitingLayout();
            } else {
                if (!paintRequested) {
                    return result;
                }
                result = result.merge(Outcome.REPAINT);
                verifyPopupLayer(eventId, result);
            }
        }
        // After three passes, a focused control that became suppressed loses focus.
        BaseControl focused = focusedControl;
        if (focused != null && focused.isSuppressed()) {
            Outcome focusResult = focus((BaseControl) null);
            awaitingPaint = false;
            if (focusResult.isDirty()) {
                markAwaitingLayout();
            }
            return result.merge(focusResult);
        }
        return result;
    }

    /** The host's policy for failures that no handler took. */
    HostServices errorPolicy() {
        return host;
    }

    void reportUncaught(Throwable t) {
        // Skipped when the host policy does not report uncaught failures. Otherwise it goes to the
        // current thread's handler, and a failing handler is ignored.
        if (!errorPolicy().reportsUncaught()) return;
        Thread current = Thread.currentThread();
        var lastResort = current.getUncaughtExceptionHandler();
        try {
            lastResort.uncaughtException(current, t);
        } catch (Throwable ignored) {
            // A failing handler is ignored.
        }
    }

    private CompositionState currentInputState() {
        if (focusedControl instanceof ControlHost host && activeEventId > 0L) {
            return host.getEvent(activeEventId);
        }
        return CompositionState.empty();
    }

    void logDiagnostic(long eventId, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType type,
                       String controlId, String message, long value) {
        // Sent when diagnostics are enabled, or when attached and the type applies to the message;
        // a failing sink is ignored.
        if (!diagnosticsEnabled
                && !(diagnosticsAttached && type.appliesTo(message))) return;
        try {
            ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent event = ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent.of(
                    eventId, type, controlId, message, value);
            diagnostics.report(event);
        } catch (Throwable ignored) {
            // Diagnostics are best-effort; a broken sink must not affect event processing.
        }
    }

    static int countControls(BaseControl root) {
        // Counts the control and all descendants, failing on int overflow.
        if (root instanceof ContainerElement c) {
            int count = 1;
            for (BaseControl child : c.children()) {
                count = Math.addExact(count, countControls(child));
            }
            return count;
        }
        return 1;
    }

    private static List<Command> validateCommands(List<Command> suppliedCommands) {
        // The list is copied and limited to 4096 commands. Each must be a distinct instance, not
        // yet registered, with a distinct id.
        var result = List.copyOf(
                Objects.requireNonNull(suppliedCommands, "applicationCommands"));
        if (result.size() > 4_096) {
            throw new IllegalArgumentException(
                    "application command count exceeds " + 4_096);
        }
        var instances = Collections.<Command>newSetFromMap(new IdentityHashMap<>());
        var ids = new HashSet<CommandName>();
        for (var command : result) {
            var id = command.id();
            if (!instances.add(command)) {
                throw new IllegalArgumentException(
                        "application command instance occurs more than once: " + id);
            }
            if (!command.lifetime().isNotYetRegistered()) {
                throw new IllegalStateException(
                        "application command has already entered a registration lifetime: "
                                + id);
            }
            if (!ids.add(id)) {
                throw new IllegalArgumentException("duplicate application command ID: " + id);
            }
        }
        return result;
    }

    private static ControlTree validateBindings(
            ControlTree suppliedBindings,
            List<Command> registeredCommands) {
        // The default, cancel and key-chord commands must each be registered by identity.
        var bindings = Objects.requireNonNull(suppliedBindings, "commandBindings");
        bindings.defaultCommand().ifPresent(command ->
                requireRegistered(command, registeredCommands, "default"));
        bindings.cancelCommand().ifPresent(command ->
                requireRegistered(command, registeredCommands, "cancel"));
        for (var binding : bindings.keyBindings()) {
            requireRegistered(binding.command(), registeredCommands, "key-chord");
        }
        return bindings;
    }

    private static void requireRegistered(
            Command command,
            List<Command> registeredCommands,
            String role) {
        for (var registered : registeredCommands) {
            if (registered == command) return;
        }
        throw new IllegalArgumentException(
                role
                        + " application command is not present by identity in the window registry: "
                        + command.id());
    }

    private void checkControlCeiling(int observed, String attemptedMutation) {
        // Example: 65,000 controls being mounted plus 600 in live popups exceed 65,536 and are
        // refused.
        long total = (long) observed + retainedControls();
        if (total > 65536L) {
            throw new IllegalArgumentException(
                    "WindowContent " + applicationId + " (" + applicationName
                            + ") exceeds safety ceiling 65536"
                            + "; observed at least " + total
                            + " retained controls; while mounting under "
                            + attemptedMutation);
        }
    }

    /** The controls the window keeps besides a tree being mounted: those of its live popups. */
    private int retainedControls() {
        int count = 0;
        for (PopupHandle popup : activeHosts) {
            if (Nodes.isLive(popup)) {
                count = Math.addExact(count, countControls(popup.getSpecification().surface()));
            }
        }
        return count;
    }

    boolean withinControlCeiling() {
        // True while the root and live popup controls together stay below 65,536.
        return countControls(root) + retainedControls() < 65536;
    }

    private int countAllControls(long eventId) {
        int count = 0;
        for (PopupHandle popup : activeHosts) {
            if (Nodes.isLive(popup)) {
                count = Math.addExact(count, countSubtree(popup.getSpecification().surface(), eventId));
            }
        }
        return count;
    }

    private int countSubtree(BaseControl root, long eventId) {
        // Also warns about a virtualized scroll viewport with more than 32,768 descendants.
        int count = 1;
        if (root instanceof ContainerElement c) {
            for (BaseControl child : c.children()) {
                count += countSubtree(child, eventId);
            }
        }
        int descendants = count - 1;
        if (root instanceof ScrollViewport p
                && descendants > 32768
                && p.isVirtualized()) {
            String id = p.semanticId().asString();
            logDiagnostic(eventId, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType.SCROLL_CAPACITY_WARNING,
                    id, "scroll subtree exceeds half of window safety ceiling 65536", descendants);
        }
        return count;
    }

    private void mountInitialTree(BaseControl root) {
        // Ids are assigned under applicationId and committed once every control has passed the
        // checks.
        var operation = "initial tree";
        var subtree = Collections.<BaseControl>newSetFromMap(new IdentityHashMap<>());
        var owner = createRegistry();
        var rootRegistration = new SemanticIdAssigner();
        rootRegistration.assignSemanticsFrom(root, applicationId, 0L, null, null);
        owner.setAssigner(rootRegistration);
        mountTree(root, null, ControlMountState.NOT_YET_MOUNTED, subtree, owner, false, operation);
        rootRegistration.commitAll();
    }

    SemanticIdRegistry createRegistry() {
        // Each registry starts with the application root's id and name.
        var owner = new SemanticIdRegistry();
        owner.registerRoot(applicationId, applicationName);
        return owner;
    }

    /** Whether the target can take focus now in its live hierarchy (BaseControl.isFocusableNow). */
    static boolean isFocusable(BaseControl target) {
        return target.isFocusableNow();
    }

    /** Same as {@link #findActiveDialog}. */
    ControlHost findControlHost(long eventId) {
        return findActiveDialog(eventId);
    }

    ControlHost findActiveDialog(long eventId) {
        // Only for the current event id and an interactive focused host.
        if (eventId != activeEventId) return null;
        return focusedControl instanceof ControlHost host && isInteractive(focusedControl)
                ? host
                : null;
    }

    private Outcome resolveScrollTarget(BaseControl start) {
        // The first ancestor offering a reachable, focusable, unsuppressed scroll target receives
        // focus. Without one, the control is told the pointer entered, and focus clears if it
        // still sits there or on a suppressed control.
        BaseControl scrollable = null;
        for (BaseControl current = start.parent(); current != null; current = current.parent()) {
            BaseControl candidate = current.scrollTargetFor(start);
            if (candidate == null || !isReachable(candidate) || !hasLayoutCapability(candidate)
                    || candidate.isSuppressed()) {
                continue;
            }
            scrollable = candidate;
            break;
        }
        if (scrollable == null) {
            Outcome result = start.onPointerEnter();
            if (focusedControl == start || focusedControl != null && focusedControl.isSuppressed()) {
                result = result.merge(focus((BaseControl) null));
            }
            return result;
        }
        return focus(scrollable);
    }

    private Outcome applyPendingReveals(long eventId) {
        var result = Outcome.NONE;
        // Only mounted blocks of this window with a pending reveal count, and a block without a
        // presented segment logs WRITE_DROPPED. The list is emptied either way.
        for (var node : pendingListeners) {
            if (node.mountState().isMounted()
                    && node.host() == this && node.hasPendingReveal()) {
                var target = node.presentedSegment();
                if (target == null) {
                    String id = node.semanticId().asString();
                    logDiagnostic(eventId, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType.WRITE_DROPPED, id,
                            "run reveal dropped: no presented segment", 0);
                    continue;
                }
                result = result.merge(revealDelta(node, target, true));
            }
        }
        pendingListeners.clear();
        return result;
    }

    private void discardPendingReveals() {
        for (var node : pendingListeners) {
            node.clearPendingReveal();
        }
        pendingListeners.clear();
    }

    Outcome closePopup(PopupHandle requested, boolean duringFlush) {
        // Closes the popups above this one first, then removes it and unmounts its surface. It
        // returns focus to the anchor or another target and notifies the anchor's ancestors;
        // failures are merged and rethrown at the end.
        assertAccess();
        BaseControl current;
        if (duringFlush) {
            // A flush close marks the popup closing in the stack.
            popupStack.markClosing(requested);
        }
        // At the outermost call, flushing records whether this popup is the top; nested closes
        // keep that value.
        if (pendingCount == 0) flushing = popupStack.top() == requested;
        boolean isTop = popupStack.holdsFocus(requested);
        Outcome result = Outcome.NONE;
        Throwable thrown = null;
        PopupHandle above = popupStack.above(requested);
        pendingCount++;
        try {
            // Each popup above is closed in turn. If the popup above is still in place after its
            // close, the loop cannot advance, so the close throws.
            while (above != null) {
                try {
                    result = result.merge(closePopup(above, true));
                } catch (RuntimeException | Error error) {
                    result = Outcome.FAILED;
                    thrown = mergeFailure(thrown, error);
                }
                PopupHandle nextAbove = popupStack.above(requested);
                if (nextAbove == above) {
                    Throwable blocked = mergeFailure(thrown, new IllegalStateException(
                            "a popup above the closing popup could not close"));
                    if (duringFlush) popupStack.recordFailure(requested, blocked);
                    rethrowUnchecked(blocked);
                }
                above = nextAbove;
            }
        } finally {
            pendingCount--;
        }
        // A popup that is no longer stacked is just marked CLOSED, and the method returns after
        // rethrowing any earlier failure.
        synchronized (inputLock) {
            if (popupStack.isStacked(requested)) {
                requested.setState(WindowPopupLifetime.CLOSE_PENDING);
                popupStack.remove(requested);
                requested.setState(WindowPopupLifetime.CLOSED);
            } else {
                requested.setState(WindowPopupLifetime.CLOSED);
                rethrowUnchecked(thrown);
                return result;
            }
        }
        notifyPopupRemoved(requested);
        PopupSurface popupRoot = requested.getSpecification().surface();
        // Focus is handed back only if it sat in the popup, or, with no focus at all, if the popup
        // held the stack's focus.
        boolean isFocused = focusedControl == null
                ? isTop
                : popupRoot.contains(focusedControl);
        Throwable failure = null;
        if (popupRoot.mountState().isMounted()) {
            failure = endLifetime(popupRoot, true);
        }
        result = DEFAULT_EXTENT.merge(result);
        // The anchor gets focus while it can take it; otherwise resolveFocusTarget picks a target.
        BaseControl rememberedTarget = requested.getAnchor();
        if (rememberedTarget != null && isReachable(rememberedTarget)
                && rememberedTarget.mountState().isMounted()
                && hasLayoutCapability(rememberedTarget)) {
            current = rememberedTarget;
        } else {
            current = resolveFocusTarget(requested);
        }
        // A menu of the menu bar that its row closes as it runs (not one Escape or a press
        // elsewhere dismisses) hands the keys back to the control the bar took them from, also
        // while its title cannot take the focus (a menu whose only command runs).
        if (!duringFlush && menuBar != null && menuBar.isOwnTopMenu(rememberedTarget)) {
            current = keyRouter.takeReturnTarget(current);
        }
        if (isFocused && current != null) {
            try {
                result = result.merge(focusControl(current, false));
            } catch (RuntimeException | Error error) {
                failure = mergeFailure(failure, error);
            }
        }
        try {
            result = result.merge(closeDescendants(requested));
        } catch (RuntimeException | Error error) {
            failure = mergeFailure(failure, error);
        }
        if (duringFlush && failure != null) {
            popupStack.recordFailure(requested, failure);
        }
        if (failure != null) {
            thrown = mergeFailure(thrown, failure);
        }
        rethrowUnchecked(thrown);
        return result;
    }

    private Outcome closeDescendants(PopupHandle popup) {
        var result = Outcome.NONE;
        Throwable thrown = null;
        // Every mounted ancestor of the anchor is told the popup closed; failures are merged and
        // rethrown after all have run.
        var root = popup.getSpecification().anchor();
        var current = root.parent();
        while (current != null) {
            if (current.mountState().isMounted()) {
                try {
                    result = result.merge(current.descendantClosed(root));
                } catch (RuntimeException | Error error) {
                    thrown = mergeFailure(thrown, error);
                }
            }
            current = current.parent();
        }
        rethrowUnchecked(thrown);
        return result;
    }

    private BaseControl resolveFocusTarget(PopupHandle requested) {
        var root = requested.getSpecification().anchor();
        // An anchor under the root, or an unreachable one, yields no target; an anchor in a popup
        // is used while mounted and able to lay out.
        if (this.root.contains(root) || !isReachable(root)) {
            return null;
        }
        return root.mountState().isMounted()
                && hasLayoutCapability(root)
                ? root
                : null;
    }

    static void unmountSubtree(BaseControl removed, BaseControl replacementParent,
                               BaseControl replacementSubtree, BaseControl replacement) {
        // Walks the tree checking dynamic limits. The replaced subtree is skipped and the
        // replacement is walked under its new parent.
        unmountRecursive(removed, replacementParent, replacementSubtree, replacement);
    }

    private static void unmountRecursive(BaseControl node, BaseControl replacementParent,
                                         BaseControl replacementSubtree, BaseControl replacement) {
        if (node == replacementSubtree) return;
        if (node instanceof ContainerElement c) {
            checkDynamicLimit(c, replacementParent, replacementSubtree, replacement);
            for (BaseControl child : c.children()) {
                unmountRecursive(child, replacementParent, replacementSubtree, replacement);
            }
        }
        if (node == replacementParent && replacement != null) {
            unmountRecursive(replacement, null, null, null);
        }
    }

    private static void checkDynamicLimit(ContainerElement container,
                                          BaseControl replacementParent,
                                          BaseControl replacementSubtree,
                                          BaseControl replacement) {
        // A negative limit disables the check. Counting stops once it passes limit + 1, so a large
        // subtree is not walked fully. Example: limit 3 with five descendants stops at 5 and
        // reports at least 4.
        int limit = container.dynamicLimit();
        if (limit < 0) return;
        long observed = countLimitedNodes(container, replacementParent,
                replacementSubtree, replacement, (long) limit + 1) - 1;
        if (observed > limit) {
            throw new IllegalArgumentException(
                    "dynamic container " + container.semanticId() + " property " + container.dynamicProperty()
                            + " has configured limit " + limit + " and observed at least "
                            + observed + " retained controls");
        }
    }

    private static void checkSwap(BaseControl replacementSource, ContainerElement replacementTarget,
                                  List<BaseControl> replacementChildren) {
        checkSwapRecursive(replacementSource, replacementTarget, replacementChildren);
    }

    private static void checkSwapRecursive(BaseControl node, ContainerElement replacementTarget,
                                           List<BaseControl> replacementChildren) {
        // Walks the tree as the swap would leave it, checking each container's limit with the
        // target's children replaced.
        if (node instanceof ContainerElement c) {
            checkSwapLimit(c, replacementTarget, replacementChildren);
            var children = c == replacementTarget ? replacementChildren : c.children();
            for (BaseControl child : children) {
                checkSwapRecursive(child, replacementTarget, replacementChildren);
            }
            return;
        }
    }

    private static void checkSwapLimit(ContainerElement container,
                                       ContainerElement replacementTarget,
                                       List<BaseControl> replacementChildren) {
        int limit = container.dynamicLimit();
        if (limit < 0) return;
        long observed = countSwapNodes(container, replacementTarget, replacementChildren,
                (long) limit + 1) - 1;
        if (observed > limit) {
            throw new IllegalArgumentException(
                    "dynamic container " + container.semanticId() + " property " + container.dynamicProperty()
                            + " has configured limit " + limit + " and observed at least "
                            + observed + " retained controls");
        }
    }

    private static long countLimitedNodes(BaseControl node, BaseControl replacementParent,
                                          BaseControl replacementSubtree, BaseControl replacement,
                                          long maxObserved) {
        if (node == replacementSubtree) return 0;
        long count = 1;
        if (node instanceof ContainerElement c) {
            for (BaseControl child : c.children()) {
                count = Math.addExact(count, countLimitedNodes(child,
                        replacementParent, replacementSubtree, replacement, maxObserved));
                if (count > maxObserved) {
                    return count;
                }
            }
        }
        if (node == replacementParent && replacement != null) {
            count = Math.addExact(count, countLimitedNodes(replacement, null, null, null, maxObserved));
        }
        return count;
    }

    private static long countSwapNodes(BaseControl node, ContainerElement replacementTarget,
                                       List<BaseControl> replacementChildren, long maxObserved) {
        long count = 1;
        if (node instanceof ContainerElement c) {
            var children = c == replacementTarget ? replacementChildren : c.children();
            for (BaseControl child : children) {
                count = Math.addExact(count, countSwapNodes(child, replacementTarget,
                        replacementChildren, maxObserved));
                if (count > maxObserved) {
                    return count;
                }
            }
            return count;
        }
        return count;
    }

    void mountTree(BaseControl node, BaseControl ignoredRoot, ControlMountState expectedState,
                   Set<BaseControl> controls, SemanticIdRegistry registry,
                   boolean requireParent, String context) {
        // The excluded subtree is skipped. Each control must be in the expected state, occur once,
        // keep the total within the ceiling, and register its id; with requireParent each child
        // must point back to its parent.
        if (node == ignoredRoot) return;
        if (node.mountState() != expectedState) {
            if (node.mountState().isUnmounted()) {
                throw new ControlUnmountedException(node.semanticId());
            }
            throw new IllegalStateException(
                    "control has already entered a mount lifetime: " + node.semanticId());
        }
        if (!controls.add(node)) {
            throw new IllegalArgumentException(
                    "control instance occurs more than once in the mounted tree: "
                            + node.semanticId());
        }
        checkControlCeiling(controls.size(), context);
        registry.register(node);
        if (node instanceof ContainerElement c) {
            for (BaseControl child : c.children()) {
                if (requireParent && child != ignoredRoot
                        && child.parent() != node) {
                    throw new IllegalStateException(
                            "mounted child has an inconsistent parent: " + child.semanticId());
                }
                mountTree(child, ignoredRoot, expectedState, controls, registry,
                        requireParent, context);
            }
        }
    }

    private void validateProposedTree(BaseControl node,
                                               BaseControl proposedParent,
                                               ContainerElement replacementParent,
                                               List<BaseControl> replacementChildren,
                                               Set<BaseControl> incoming,
                                               Set<BaseControl> proposed,
                                               SemanticIdRegistry registry,
                                               String context) {
        // Existing controls must be mounted and parented as in the proposal. Under the replaced
        // container, children not currently present are checked as incoming.
        if (!node.mountState().isMounted()) {
            if (node.mountState().isUnmounted()) {
                throw new ControlUnmountedException(node.semanticId());
            }
            throw new IllegalStateException(
                    "control has no mounted lifetime in the proposed tree: "
                            + node.semanticId());
        }
        if (node.parent() != proposedParent) {
            throw new IllegalStateException(
                    "mounted control has an inconsistent parent in the proposed tree: "
                            + node.semanticId());
        }
        registerNode(node, proposed, registry, context);
        if (node instanceof ContainerElement container) {
            var children = container == replacementParent
                    ? replacementChildren
                    : container.children();
            for (BaseControl child : children) {
                if (container == replacementParent && !incoming.contains(child)) {
                    registerIncoming(child, proposed, registry, context);
                } else {
                    validateProposedTree(child, container, replacementParent,
                            replacementChildren, incoming, proposed, registry, context);
                }
            }
        }
    }

    private void registerIncoming(BaseControl node, Set<BaseControl> proposed,
                                           SemanticIdRegistry registry, String context) {
        // Incoming controls must be not yet mounted and unparented, down the whole subtree.
        if (!node.mountState().isNotYetMounted()) {
            if (node.mountState().isUnmounted()) {
                throw new ControlUnmountedException(node.semanticId());
            }
            throw new IllegalStateException(
                    "incoming control has already entered a mount lifetime: "
                            + node.semanticId());
        }
        if (node.parent() != null) {
            throw new IllegalStateException(
                    "incoming control has a parent before attachment: "
                            + node.semanticId());
        }
        registerNode(node, proposed, registry, context);
        if (node instanceof ContainerElement container) {
            for (BaseControl child : container.children()) {
                registerIncoming(child, proposed, registry, context);
            }
        }
    }

    private void registerNode(BaseControl node, Set<BaseControl> proposed,
                                       SemanticIdRegistry registry, String context) {
        if (!proposed.add(node)) {
            throw new IllegalArgumentException(
                    "control instance occurs more than once in the proposed tree: "
                            + node.semanticId());
        }
        checkControlCeiling(proposed.size(), context);
        registry.register(node);
    }

    static boolean isDescendantOf(BaseControl ancestor, BaseControl node) {
        // True when node lies in ancestor's subtree, ancestor itself included.
        if (ancestor == node) return true;
        if (ancestor instanceof ContainerElement c) {
            for (BaseControl child : c.children()) {
                if (isDescendantOf(child, node)) return true;
            }
            return false;
        }
        return false;
    }

    PopupHandle topmostLivePopup() {
        var snapshot = activeHosts;
        for (int i = snapshot.length - 1; i >= 0; i--) {
            PopupHandle candidate = snapshot[i];
            if (Nodes.isLive(candidate)) return candidate;
        }
        return null;
    }

    private PopupHandle popupForFocus() {
        BaseControl desired = focusedControl;
        var snapshot = activeHosts;
        // The newest live popup containing focus; without one, the topmost live popup.
        for (int i = snapshot.length - 1; i >= 0; i--) {
            PopupHandle candidate = snapshot[i];
            var candidateRoot = candidate.getSpecification().surface();
            if (desired == null || !Nodes.isLive(candidate)
                    || !candidateRoot.contains(desired)) continue;
            return candidate;
        }
        return topmostLivePopup();
    }

    PopupHandle findPopupById(InstanceId instanceId) {
        for (PopupHandle candidate : activeHosts) {
            if (candidate.getInstanceId().equals(instanceId)
                    && Nodes.isLive(candidate)) return candidate;
        }
        return null;
    }

    boolean isReachable(BaseControl c) {
        // Reachable means inside the root or inside a live popup's surface.
        if (root.contains(c)) {
            return true;
        }
        for (PopupHandle candidate : activeHosts) {
            var root = candidate.getSpecification().surface();
            if (Nodes.isLive(candidate) && root.contains(c)) {
                return true;
            }
        }
        return false;
    }

    BaseControl findControlByKey(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId key) {
        // The root is searched before the live popups, oldest first.
        var result = root.find(key);
        if (result != null) return result;
        for (PopupHandle candidate : activeHosts) {
            if (Nodes.isLive(candidate)) {
                result = candidate.getSpecification().surface().find(key);
                if (result != null) return result;
            }
        }
        return null;
    }

    // Unmounts the subtree and returns the failures collected on the way, or null.
    Throwable endLifetime(BaseControl control, boolean immediate) {
        // A control with no mounted lifetime to end gets a failure returned instead of thrown.
        if (!control.beginUnmount(immediate)) {
            SemanticId name = control.semanticId();
            return new IllegalStateException(
                    "subtree has no mounted lifetime to end: " + name);
        }

        Throwable failure = null;
        animations.onControlRemoved(control);
        try {
            tooltips.clearFor(control);
            focusTracker.onScopeRemoved(control);
            updateLayout();
        } catch (Throwable error) {
            failure = error;
        }

        if (focusManager.queuedNode != null
                && control.isAncestorOrSelfOf(focusManager.queuedNode)) {
            BaseControl other = focusManager.takeQueuedNode();
            try {
                other.onPopupRelease();
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }
        dragController.onControlRemoved(control);
        if (focusManager.deferredNode != null
                && control.isAncestorOrSelfOf(focusManager.deferredNode)) {
            try {
                focusManager.runDeferred();
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }
        if (focusManager.pendingNode != null
                && control.isAncestorOrSelfOf(focusManager.pendingNode)) {
            BaseControl other = focusManager.takePendingNode();
            try {
                other.onHoverEnd();
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }
        // Removing the root also clears suppressed gesture state.
        if (control == root) {
            focusManager.clearSuppressed();
        }
        if (focusedControl != null
                && control.isAncestorOrSelfOf(focusedControl)) {
            BaseControl other = focusedControl;
            focusedControl = null;
            activeEventId = 0;
            try {
                other.setFocused(false);
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }

        Throwable lastError = control.finishUnmount();
        if (lastError != null) {
            failure = mergeFailure(failure, lastError);
        }
        return failure;
    }
    private Outcome advanceFocus(boolean backward) {
        // Tabbing closes every open popup from the top down before stepping focus.
        PopupHandle popup = topmostLivePopup();
        if (popup != null && isPopupOpen(popup)) {
            Outcome outcome = Outcome.NONE;
            while (popup != null && isPopupOpen(popup)) {
                outcome = outcome.combine(closePopup(popup, true));
                popup = topmostLivePopup();
            }
            return outcome.combine(stepFocus(backward));
        }
        return stepFocus(backward);
    }
    void checkFocusAllowed(BaseControl control) {
        if (!popupCovers(control)) {
            return;
        }
        String label = control.getLabel();
        throw new UnsupportedOperationException(label
                + " cannot take focus while its popup keeps its anchor's focus");
    }

    private boolean popupCovers(BaseControl control) {
        for (PopupHandle popup : activeHosts) {
            PopupSurface surface = popup.getSpecification().surface();
            if (Nodes.keepsAnchorFocus(popup)
                    && isPopupOpen(popup)
                    && surface.isAncestorOrSelfOf(control)) {
                return true;
            }
        }
        return false;
    }
    Outcome popupChainOutcome(PopupHandle popup) {
        return popup == null ? Outcome.NONE : closePopup(popup, true);
    }

    BaseControl controlAt(int x, int y) {
        // With an open top popup, a point on it yields null; otherwise the result is the focused
        // control.
        PopupHandle popup = topmostLivePopup();
        if (popup == null || !isPopupOpen(popup)) {
            return focusedControl;
        }
        PopupSurface surface = popup.getSpecification().surface();
        return surface.findControlAt(x, y) != null ? null : focusedControl;
    }
    boolean isOutsidePopup(BaseControl control) {
        if (control == null) {
            return false;
        }
        PopupHandle popup = topmostLivePopup();
        if (popup == null || !isPopupOpen(popup)) {
            return false;
        }
        return !popup.getSpecification().surface().isAncestorOrSelfOf(control);
    }
    static boolean isPopupOpen(PopupHandle popup) {
        CalendarPopupSpec spec = popup.getSpecification();
        return popup.getState() == WindowPopupLifetime.OPEN;
    }
    private Outcome stepFocus(boolean backward) {
        // Focus order comes from the popup holding focus, or from the root when there is none.
        ArrayList<BaseControl> list = new ArrayList<>();
        PopupHandle popup = popupForFocus();
        if (popup == null) {
            collectFocusable(root, list);
        } else {
            collectFocusable(popup.getSpecification().surface(), list);
        }
        if (list.isEmpty()) {
            return focus((BaseControl) null);
        }
        // The focused control, or its nearest listed ancestor, sets the start. Example: with three
        // targets and the second focused, forward reaches the third and backward the first.
        int index = indexOfAncestor(focusedControl, list);
        int i;
        if (index < 0) {
            i = backward ? list.size() - 1 : 0;
        } else {
            i = backward ? index - 1 : index + 1;
        }
        if (i >= 0 && i < list.size()) {
            BaseControl target = list.get(i);
            target.onWindowFocus(backward);
            return focus(target);
        }
        // Inside a popup focus wraps around; in the root it leaves the content.
        if (popup != null) {
            BaseControl target = list.get(backward ? list.size() - 1 : 0);
            target.onWindowFocus(backward);
            return focus(target);
        }
        // Focus left the window content; report the boundary crossing to the listener.
        Outcome focusOutcome = focus((BaseControl) null);
        // Leaving the content clears focus and queues the boundary notice for after publication.
        SectionToggleListener dispatcher = eventDispatcher;
        FocusBoundaryRunnable boundary = new FocusBoundaryRunnable(dispatcher, backward);
        scheduleTask(
                applicationId.canonicalForm(),
                backward ? "focusBoundary:backward" : "focusBoundary:forward",
                0,
                boundary);
        return focusOutcome;
    }

    private static void collectFocusable(BaseControl control, List<BaseControl> list) {
        control.collectFocusTargets(list);
    }
    private static int indexOfAncestor(BaseControl control, List<BaseControl> list) {
        for (BaseControl other = control;
             other != null;
             other = other.getParent()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == other) {
                    return i;
                }
            }
        }
        return -1;
    }
    void assertOwnerThread() {
        // Checks only that the frame scope still accepts submissions.
        if (!dispatcher.acceptsSubmissions()) {
            throw new SubmissionClosedException();
        }
    }
    private void releaseResources() {
        // Wakes await waiters.
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    static Throwable unwrapCompletionFailure(Throwable error) {
        if (error instanceof CompletionException wrapped
                && wrapped.getCause() != null) {
            return wrapped.getCause();
        }
        return error;
    }
    private static String describeFailures(Throwable error, Throwable other) {
        // Message for the close diagnostic, naming whichever failures exist.
        if (error == null && other == null) {
            return "closed";
        }
        if (error == null) {
            return "cleanup failed: " + describeError(other);
        }
        if (other == null) {
            return "closed after scheduling failure: " + describeError(error);
        }
        return "cleanup failed after scheduling failure: "
                + describeError(error)
                + "; "
                + describeError(other);
    }
    static boolean acceptsKeys(BaseControl control) {
        // Interactive controls accept keys, as do controls that are focus-traversable and
        // displayed.
        if (isInteractive(control)) {
            return true;
        }
        return control.isFocusTraversable() && control.isDisplayed();
    }
    static boolean isFullyEnabled(BaseControl control) {
        // Every control up the parent chain must be enabled and locally active, and the control's
        // effective state must be active.
        for (BaseControl other = control;
             other != null;
             other = other.getParent()) {
            if (!other.isEnabled() || !other.localState().isActive()) {
                return false;
            }
        }
        return control.effectiveState().isActive();
    }
    /** The window margin around the root, on each side; measuring adds it twice. */
    private static int marginFor(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens) {
        return tokens.get(ThemeTokens.windowMargin);
    }

    private static int shrinkByPadding(int length, int padding) {
        // Example: 100 with padding 8 gives 84; 10 gives 0, never a negative length.
        return Math.toIntExact(Math.max(0, length - (long) padding * 2));
    }
    static int clampToRange(long value, long low, long high) {
        // Example: 5_000_000_000 clamps to Integer.MAX_VALUE; a high bound below the low one is
        // raised to it.
        return Math.toIntExact(Math.max(low, Math.min(value, Math.max(low, high))));
    }
    private static SizeRange insetSize(SizeRange range, long inset) {
        // Example: 10..300 less 16 gives 0..284; an unbounded maximum stays unbounded.
        int minimum = Math.toIntExact(Math.max(0, (long) range.minimum() - inset));
        OptionalInt maximum = range.maximum();
        if (maximum.isEmpty()) {
            return SizeRange.atLeast(minimum);
        }
        return SizeRange.between(minimum,
                Math.toIntExact(Math.max(0, (long) maximum.getAsInt() - inset)));
    }
    static boolean isEditable(Identified payload) {
        return payload instanceof ExpandCommand
                || payload instanceof CollapseRangeCommand;
    }
    static boolean hasHandledRole(Identified payload) {
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole role = payload.getPayload();
        if (role == null) {
            return false;
        }
        return semanticRoles.contains(role);
    }
    static void failAll(List<CompletableFuture<?>> list) {
        for (CompletableFuture future : list) {
            future.completeExceptionally(new SubmissionClosedException());
        }
    }

    static Throwable unwrapCompletion(Throwable error) {
        if (error instanceof CompletionException wrapped
                && wrapped.getCause() != null) {
            return wrapped.getCause();
        }
        return error;
    }

    // No-op defaults installed at construction and again by teardown.
    private static void defaultRunnableAction() {
    }

    private static void defaultCallbackAction() {
    }
    boolean hasPendingWork() {
        if (!deferredActions.isEmpty()) {
            return true;
        }
        if (!cleanupActions.isEmpty()) {
            return true;
        }
        return !dirtyList.isEmpty();
    }
    boolean hasHandlerAt(int x, int y) {
        // Without a live popup nothing handles the point, and a capturing registry handles
        // everywhere; otherwise a popup must lie at the point.
        if (topmostLivePopup() == null) {
            return false;
        }
        if (errorSink.isCapturing()) {
            return true;
        }
        return errorSink.popupAt(x, y) != null;
    }
    Outcome walkPopupsAt(int x, int y) {
        // Closes open popups from the top until one contains the point.
        Outcome outcome = Outcome.NONE;
        PopupHandle popup = topmostLivePopup();
        while (popup != null
                && isPopupOpen(popup)
                && popup.getSpecification().surface().findControlAt(x, y) == null) {
            outcome = outcome.combine(closePopup(popup, true));
            popup = topmostLivePopup();
        }
        return outcome;
    }
    /** Same as {@link #hitOutcome}: delivers the pointer action to the handler under the point. */
    Outcome deliverAt(int x, int y) {
        return hitOutcome(x, y);
    }

    Outcome hitOutcome(int x, int y) {
        return findPointerHandler(root.findControlAt(x, y), x, y).outcome();
    }

    @Override
    HighlightRange createLayoutGroup(BaseControl control, int x, int y) {
        return findPointerHandler(Objects.requireNonNull(control, "origin"), x, y);
    }
    private HighlightRange findPointerHandler(
            BaseControl control, int x, int y) {
        // Walks up from the control, skipping controls that are not interactive, and returns the
        // first handled pointer action.
        for (BaseControl other = control;
             other != null;
             other = other.getParent()) {
            if (!isInteractive(other)) {
                continue;
            }
            HighlightRange range = other.pointerActionAt(x, y);
            if (range.isHandled()) {
                return range;
            }
        }
        return HighlightRange.unhandled();
    }
    @Override
    boolean acceptsValue(Command value) {
        assertAccess();
        Optional<Command> optional = appCommands.applicationCommand();
        return optional.isPresent()
                && optional.orElseThrow() == value;
    }
    Outcome setActive(boolean active) {
        // A change reports CHANGED only while something is focused, and activating starts the
        // focus tween.
        if (this.windowActive == active) {
            return Outcome.NONE;
        }
        this.windowActive = active;
        if (focusedControl == null) {
            return Outcome.NONE;
        }
        if (active) {
            startScrollTween();
        }
        return Outcome.CHANGED;
    }
    private void startScrollTween() {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme values = theme.getTokens();
        // No tween when the duration is not positive or enabled is false; the tween joins the busy
        // participants.
        int duration = values.get(ThemeKey.FOCUS_TWEEN_DURATION);
        if (duration <= 0 || !enabled) {
            return;
        }
        int steps = values.get(ThemeKey.FOCUS_TWEEN_STEPS);
        long now = environment.now();
        animation.start(now,
                duration,
                steps);
        addPendingItem(animation);
    }
    private void notifyPopupRemoved(PopupHandle popup) {
        CalendarPopupSpec spec = popup.getSpecification();
        PopupSurface surface = spec.surface();
        WindowTitleBarVariant variant = spec.variant();
        // A popup with an image, or with an EmptyMarker variant, animates out only when it was the
        // top at the outermost close and enabled is set.
        boolean hadImage = surface.showsImage()
                || variant instanceof EmptyMarker;
        if (hadImage && flushing && enabled) {
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec animation =
                    theme.getTokens().get(
                    ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey.POPUP_ANIMATION);
            ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot snapshot =
                    committedFrame.render();
            long now = environment.now();
            if (owners.track(popup, snapshot, animation, false, now)) {
                addPendingItem(owners);
            }
        }
    }
    void startOverlayTween(
            TooltipControl overlay) {
        if (!enabled) {
            return;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec animation =
                theme.getTokens().get(
                ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey.OVERLAY_ANIMATION);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot snapshot =
                committedFrame.render();
        long now = environment.now();
        if (owners.track(overlay, snapshot, animation, true, now)) {
            addPendingItem(owners);
        }
    }
    Outcome overlayOutcome() {
        return owners.currentOutcome();
    }
    Outcome overlayEndOutcome() {
        return owners.finalOutcome();
    }
    Outcome resolveKeyOutcome(InputEvent event) {
        ActionResult result = dispatchKeyPress(event);
        return result.isHandled() ? result.outcome() : Outcome.NONE;
    }
    Outcome keyPressOutcome(InputEvent event) {
        // With Control or Alt held, only Control alone in a control that handles Tab moves focus.
        // Without them, such a control gets the key first; otherwise focus advances.
        boolean backward = event.isBackward();
        BaseControl control = focusedControl;
        boolean textInput = control != null && control.handlesTabKey();
        if (event.isControlDown() || event.isAltDown()) {
            if (textInput && event.isControlDown() && !event.isAltDown()) {
                return advanceFocus(backward);
            }
            return Outcome.NONE;
        }
        if (textInput) {
            ActionResult result = dispatchKeyPress(event);
            if (result.isHandled()) {
                return result.outcome();
            }
        }
        return advanceFocus(backward);
    }
    Outcome defaultKeyOutcome(InputEvent event) {
        // An unhandled key with no popup open and no Backward, Control or Alt invokes the default
        // application command.
        ActionResult result = dispatchKeyPress(event);
        if (result.isHandled()) {
            return result.outcome();
        }
        if (topmostLivePopup() == null
                && !event.isBackward()
                && !event.isControlDown()
                && !event.isAltDown()) {
            return FocusRouter.invokeWindowKeyboardIfPresent(appCommands.applicationCommand(), "default");
        }
        return Outcome.NONE;
    }
    Outcome accessKeyOutcome(InputEvent event) {
        MenuBar bar = menuBar;
        // While a menu of the bar is open, no pending dismissal is taken.
        Outcome dismissal = bar != null && bar.hasOpenMenu()
                ? Outcome.NONE
                : takePopupDismissal();
        return dismissal.combine(keyRouter.dispatchInput(event));
    }
    /**
     * The focused control answers first, then live ancestors in order; a null result from either
     * is rejected with a NullPointerException, and the last unhandled result is returned.
     */
    ActionResult dispatchKeyPress(InputEvent event) {
        BaseControl control = focusedControl;
        if (control == null || !acceptsKeys(control)) {
            return ActionResult.unhandled();
        }
        ActionResult result = Objects.requireNonNull(
                control.onKeyEventBase(event),
                "focused key-press result");
        if (result.isHandled()) {
            return result;
        }
        for (BaseControl other = control.getParent();
             other != null;
             other = other.getParent()) {
            if (!isLive(other)) {
                continue;
            }
            result = Objects.requireNonNull(
                    other.onDescendantKeyPress(control, event),
                    "ancestor key-press result");
            if (result.isHandled()) {
                return result;
            }
        }
        return result;
    }
    @Override
    void claimAccessKeyRouting(MenuBar bar) {
        MenuBar requested = Objects.requireNonNull(bar, "bar");
        if (menuBar != null && menuBar != requested) {
            SemanticId name = menuBar.semanticId();
            throw new IllegalStateException(
                    "a window content routes access keys for one menu bar only; "
                            + name
                            + " already claims them");
        }
        menuBar = requested;
    }
    @Override
    void detach(BaseControl control) {
        BaseControl requested = Objects.requireNonNull(control, "control");
        children.add(requested);
    }
    @Override
    boolean isAttached() {
        return hasFocus;
    }
    @Override
    Outcome getInvalidation() {
        // With no popup open, the default command is invoked for a pointer activation; success
        // invalidates paint and semantics.
        PopupHandle popup = topmostLivePopup();
        Optional<Command> optional = appCommands.applicationCommand();
        if (popup != null || optional.isEmpty()) {
            return Outcome.NONE;
        }
        return optional.orElseThrow()
                .invoke("invoke:window-default-pointer").isSuccess()
                ? DEFAULT_EXTENT
                : Outcome.NONE;
    }
    /** Same as {@link #takePopupDismissal()}: the pending invalidation, taken once. */
    Outcome takeInvalidation() {
        return takePopupDismissal();
    }

    /** Drops a pending popup dismissal without reporting it. */
    void clearInvalidation() {
        hasFocus = false;
    }

    Outcome takePopupDismissal() {
        if (!hasFocus) {
            return Outcome.NONE;
        }
        hasFocus = false;
        return Outcome.CHANGED;
    }
    /** A live control that accepts input is offered typed characters. */
    static boolean acceptsCharInput(BaseControl control) {
        return isLive(control) && control.acceptsInput();
    }

    static TextInputTarget findTextInputAncestor(
            BaseControl control) {
        // Walks up and stops with null at the first control that is not live, skipping controls
        // that do not accept input.
        for (BaseControl other = control;
             other != null;
             other = other.getParent()) {
            if (!isLive(other)) {
                return null;
            }
            if (!other.acceptsInput()) {
                continue;
            }
            if (other instanceof TextInputTarget target) {
                return target;
            }
        }
        return null;
    }
    static CellSource findScrollableAncestor(
            BaseControl control) {
        for (BaseControl other = control;
             other != null;
             other = other.getParent()) {
            if (!isLive(other)) {
                return null;
            }
            if (!other.acceptsInput()) {
                continue;
            }
            if (other instanceof CellSource source && source.isScrollable()) {
                return source;
            }
        }
        return null;
    }
    static ChoiceLookup findMenuAncestor(
            BaseControl control) {
        for (BaseControl other = control;
             other != null;
             other = other.getParent()) {
            if (!isLive(other)) {
                return null;
            }
            if (!other.acceptsInput()) {
                continue;
            }
            if (other instanceof ChoiceLookup lookup) {
                return lookup;
            }
        }
        return null;
    }
    Outcome invokeSemanticCommand(
            SemanticId target,
            Optional<Command> optional,
            String name,
            AtomicReference<RequestResult>
                    reference) {
        // Only the application id is a valid target. The reference reports gone, unsupported,
        // unavailable or accepted, and only acceptance invalidates.
        if (!applicationId.equals(target)) {
            reference.set(
                    RequestResult.targetGone(
                            "semantic target is gone: " + target));
            return Outcome.NONE;
        }
        if (optional.isEmpty()) {
            reference.set(
                    RequestResult.unsupported(
                            "window content has no "
                                    + name
                                    + " application command"));
            return Outcome.NONE;
        }
        if (!optional.orElseThrow()
                .invoke("invoke:window-" + name + "-semantic").isSuccess()) {
            reference.set(
                    RequestResult.unavailable(
                            name + " application command is unavailable"));
            return Outcome.NONE;
        }
        reference.set(RequestResult.accepted());
        return DEFAULT_EXTENT;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Throws any throwable without declaring it, through an unchecked cast.
        throw (T) thrown;
    }
}
