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
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Clipboard2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class WindowContent extends ControlPeer implements Engine, SemanticRequestHandler, CommitCallback {
    public static final int RENDER_CACHE_SIZE = 4096;
    public static final int LARGE_BUFFER_SIZE = 65536;
    static final int DEFAULT_BATCH_SIZE = 8;
    private static final int MAX_ATTEMPTS = 3;
    // Zero-length arrays cannot be modified, so a single instance is shared as the initial value
    // of activeHosts.
    static final PopupHandle[] EMPTY_CHILDREN = new PopupHandle[0];
    // 32 * 1024 = 32768, half of LARGE_BUFFER_SIZE.
    private static final int SMALL_BUFFER_SIZE = 32 * 1024;
    private static final Clipboard2 DEFAULT_CLIPBOARD =
            new EmptyTextHolder();
    private static final List<Command> NO_COMMANDS = List.of();
    private static final ControlTree DEFAULT_POLICY = ControlTree.empty();
    static final Set<SemanticRole> NO_FLAGS = Set.of();
    static final Set<SemanticRole> ENABLED_FLAGS = Set.of(SemanticRole.ENABLED);
    static final Set<SemanticRole> VISIBLE_FLAGS = Set.of(SemanticRole.VISIBLE);
    static final Set<SemanticRole> ENABLED_AND_VISIBLE_FLAGS = Set.of(SemanticRole.ENABLED,
            SemanticRole.VISIBLE);
    // DEFAULT_PLACEMENT and POPUP_PLACEMENT currently hold equal values but are separate
    // constants.
    static final Placement DEFAULT_PLACEMENT = Placement.of(Side.END, Side.START);
    static final Placement POPUP_PLACEMENT = Placement.of(Side.END, Side.START);
    private static final String MNEMONIC_F10 = "F10";
    private static final String MNEMONIC_ALT = "ALT";
    final Context revisionKind = Context.create();
    final FrameScope dispatcher;
    private final UiContext batchContext;
    final TargetHolder layoutEngine;
    private final DiagnosticSink diagnostics;
    final TaskLaneBridge clock;
    final boolean diagnosticsEnabled;
    final boolean diagnosticsAttached;
    private boolean committing;
    long lastTime;
    private boolean closing;
    private volatile boolean accepting = true;
    private final ArrayList<BaseControl> dirtyNodes = new ArrayList<>();
    private final ArrayList<Throwable> failures = new ArrayList<>();
    private final TextMeasurer2 paintContext;
    private final Clipboard2 clipboard;
    final SemanticId applicationId;
    final String applicationName;
    final BaseControl root;
    private final List<Command> deferredWork;
    ControlTree appCommands;
    private volatile ControlTree activeBindings;
    CommandBindings commandRouter = CommandBindings.EMPTY;
    private volatile CommandBindings publishedState = CommandBindings.EMPTY;
    private final Set<Command> attachedViews;
    final List<SemanticId> childKeys;
    final Optional<SemanticId> focusKey;
    private final FrameObserver frameObserver = new FrameObserver(this);
    private final SemanticsPass semanticsPass = new SemanticsPass(this);
    final LayoutPass layoutPass = new LayoutPass(this);
    final PaintPass paintPass = new PaintPass(this);
    final AnimationDriver animations = new AnimationDriver(this);
    final PopupFactory errorSink = new PopupFactory(this);
    private final KeyRouter keyRouter = new KeyRouter(this);
    final Clock environment;
    // These flags are read once at class initialization. Boolean.getBoolean is true only when the
    // property equals "true", ignoring case, so later property changes have no effect.
    private static final boolean verifyLayoutChanges = Boolean.getBoolean("toolkit.layout.verifyChanges");
    private static final boolean paintEveryControl = Boolean.getBoolean("toolkit.paint.everyControl");
    private static final boolean verifyPaintCopies = Boolean.getBoolean("toolkit.paint.verifyCopies");
    private RegionSet currentFrame = new RegionSet();
    private RegionSet nextDirtyRegions = new RegionSet();
    private Run lastSurface;
    private boolean lastReversed;
    private float lastScale;
    private int frameCount;
    private int insetTop;
    private int insetBottom;
    private DisplayListRecorder activeRecorder;
    private final ChangeCollector cleanupQueue = new ChangeCollector();
    // The second argument is 16 * 16 = 256.
    private final DisplayListRecorder renderCache =
            new DisplayListRecorder(RENDER_CACHE_SIZE, 16 * 16);
    private final ArrayList<IntentTask> deferredActions = new ArrayList<>();
    private final ArrayList<CommandInvocation> cleanupActions = new ArrayList<>();
    final ArrayList<RevisionFuture> dirtyList = new ArrayList<>();
    private final ArrayList<AccessibilityContext> accessibilityActions = new ArrayList<>();
    private final ArrayList<VirtualAccessibilityWindow> accessibilityEvents = new ArrayList<>();
    private final ArrayList<AccessibilityTable> accessibilityLinks = new ArrayList<>();
    private final Object lock = new Object();
    final Object inputLock = new Object();
    private final Object inputLock2 = new Object();
    final ContentHost inputDispatcher = new ContentHost(this);
    final CompletableFuture<Long> closedFuture = new CompletableFuture<>();
    private final CompletionStage<Long> finishStage;
    final CopyOnWriteArrayList<TreeChangeListener> accessibilityListeners = new CopyOnWriteArrayList<>();
    private final Thread ownerThread;
    Theme theme;
    private Theme appliedTheme;
    private long themeStamp;
    int viewportWidth;
    int viewportHeight;
    private volatile boolean disposed;
    private boolean invalidated;
    private PopupStack popupStack;
    BaseControl focusedControl;
    private boolean accessibilityStale;
    boolean layoutPending;
    boolean paintPending;
    boolean firstFrame = true;
    CursorShape cursor = CursorShape.DEFAULT;
    TextSource statusText = TextSource.of("");
    private volatile boolean busy;
    boolean textInputActive;
    ContentMetrics metrics = ContentMetrics.initial();
    private volatile MetricsSnapshot publishedMetrics = MetricsSnapshot.INITIAL;
    final ArrayList<FrameListener> frameListenerList = new ArrayList<>();
    final Set<FrameListener> attachedChildSet;
    final ArrayList<IdleListener> idleListenerList = new ArrayList<>();
    final Set<IdleListener> identityListeners;
    boolean controlsDirty = true;
    boolean childrenChanged;
    private volatile boolean closed;
    final FocusTracker focusTracker = new FocusTracker();
    private final HoverTracker hoverTracker = new HoverTracker();
    final PressTracker pressTracker = new PressTracker();
    private int suspendDepth;
    private boolean inPaint;
    final DragController dragController = new DragController(this);
    final CaretController caretController = new CaretController(this);
    private volatile WindowPeer windowPeer;
    private volatile WindowMode windowMode = WindowMode.NORMAL;
    private long lastInputTime;
    private long lastFrameTime;
    // The repaint and wake hooks start as no-op method references rather than null.
    private volatile RepaintRequester repaintRequester = WindowContent::ignoreRepaint;
    private volatile Runnable wakeRequester = WindowContent::ignoreWake;
    private volatile CursorSink cursorSink;
    private volatile ImeSink imeSink;
    private volatile boolean accessibilityEnabled;
    private volatile ShortcutFilter shortcutFilter = new DefaultShortcutFilter();
    BiConsumer<? super BaseControl, ? super BaseControl> focusObserver;
    private BaseControl previousFocus;
    private KeyInterceptor keyInterceptor = new PassThroughKeyInterceptor();
    private boolean inputDeferred;
    volatile CommittedFrame committedFrame;
    private volatile boolean hasCapture;
    volatile MenuState menuState = MenuState.CLOSED;
    MenuBar openMenu;
    final ArrayList<BaseControl> popupControls = new ArrayList<>();
    boolean activeListChanged;
    private volatile boolean shuttingDown;
    private volatile boolean attaching = true;
    private boolean accessibilityRunning;
    boolean accessibilityRequested;
    private boolean focusChanged;
    private BaseControl pendingFocus;
    private volatile ScrollState publishedScroll = ScrollState.initial();
    ScrollState scroll = ScrollState.initial();
    private volatile ImeState publishedImeState = ImeState.initial();
    ImeState imeState = ImeState.initial();
    private volatile DropTarget dropTarget;
    private final ArrayList<PendingAnnouncement> announcements = new ArrayList<>();
    private boolean awaitingLayout;
    private boolean layoutRunning;
    private boolean paintRunning;
    private boolean commitRunning;
    private SemanticsResult layoutResult;
    private AccessibilityResult accessibilityResult;
    long nextRevision = 1L;
    volatile PopupHandle[] activeHosts = EMPTY_CHILDREN;
    private final AtomicInteger mutationDepth = new AtomicInteger();
    final AtomicLong frameCounter = new AtomicLong();
    final ArrayList<PopupHandle> childList = new ArrayList<>();
    private ApplicationMenuPlacement menuPlacement;
    private ApplicationMenuClaim menuClaim;
    private ActionCallback2 menuListener;
    private UiFuture<Long> accessibilityFuture;

    // ========================= Construction =========================

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme) {
        // The convenience constructors all delegate to the full constructor. Anything omitted
        // defaults to the empty clipboard, no commands, the empty binding tree and no diagnostic
        // holder.
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, DEFAULT_CLIPBOARD, NO_COMMANDS, DEFAULT_POLICY);
    }

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root,
            final Theme theme, final List<Command> commands) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, DEFAULT_CLIPBOARD, commands, DEFAULT_POLICY);
    }

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final List<Command> commands, final ControlTree appBindings) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, DEFAULT_CLIPBOARD, commands, appBindings);
    }

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final Clipboard2 clipboard) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, clipboard, NO_COMMANDS, DEFAULT_POLICY);
    }

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final Clipboard2 clipboard, final List<Command> commands) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, clipboard, commands, DEFAULT_POLICY);
    }

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final Clipboard2 clipboard, final List<Command> commands,
            final ControlTree appBindings) {
        this(scheduler, diagnostics, textMeasurer, applicationId, applicationName,
                root, theme, clipboard, commands, appBindings, null);
    }

    public WindowContent(
            final UiScheduler scheduler, final DiagnosticSink diagnostics,
            final TextMeasurer2 textMeasurer, final SemanticId applicationId,
            final String applicationName, final BaseControl root, final Theme theme,
            final Clipboard2 clipboard, final List<Command> commands,
            final ControlTree appBindings, final DiagnosticHolder diagnosticHolder) {
        // The instanceof test runs before the null check, so a null scheduler falls back to the
        // shared scheduler. The requireNonNull below then rejects it anyway.
        environment = scheduler instanceof Clock platform ? platform : Clock.system();
        // Listeners are tracked by reference, so two listeners that are equal but distinct are
        // both kept.
        attachedChildSet = Collections.newSetFromMap(new IdentityHashMap<>());
        identityListeners = Collections.newSetFromMap(new IdentityHashMap<>());
        final UiScheduler uiScheduler = Objects.requireNonNull(scheduler, "scheduler");
        finishStage = ReceiptFuture.of(closedFuture, uiScheduler);
        final DiagnosticSink diag = Objects.requireNonNull(diagnostics, "diagnostics");
        final SemanticId appId = Objects.requireNonNull(applicationId, "applicationId");
        final String trace = appId.canonicalForm();
        dispatcher = new FrameScope(uiScheduler, diag, trace);
        batchContext = new UiContext(this);
        this.diagnostics = diag;
        clock = new TaskLaneBridge(this, diag, uiScheduler);
        if (diagnosticHolder != null) {
            diagnosticHolder.bind(this);
        }
        // Diagnostics count as attached when the sink is any instance other than
        // DiagnosticSink.none(). They are enabled only when attached and the sink also reports
        // itself enabled.
        diagnosticsAttached = this.diagnostics != DiagnosticSink.none();
        diagnosticsEnabled = diagnosticsAttached && this.diagnostics.isEnabled();
        paintContext = Objects.requireNonNull(textMeasurer, "textMeasurer");
        this.clipboard = Objects.requireNonNull(clipboard, "clipboard");
        this.applicationId = appId;
        // Null, empty and whitespace-only names are all rejected.
        if (applicationName == null || applicationName.isBlank()) {
            throw new IllegalArgumentException("applicationName must not be blank");
        }
        this.applicationName = applicationName;
        this.root = Objects.requireNonNull(root, "root");
        // Commands are validated first because the bindings are validated against them.
        deferredWork = validateCommands(commands);
        appCommands = validateBindings(appBindings, deferredWork);
        activeBindings = appCommands;
        // Attached commands are tracked by reference, matching the identity-based removal during
        // rollback.
        attachedViews = Collections.newSetFromMap(new IdentityHashMap<>());
        // The focus key is always the application id.
        focusKey = Optional.of(this.applicationId);
        this.theme = Objects.requireNonNull(theme, "theme");
        // The thread that runs the constructor becomes the owner thread.
        ownerThread = Thread.currentThread();
        mountInitialTree(this.root);
        childKeys = List.of(this.root.semanticId());
        this.theme.apply(this.root);
        unmountSubtree(this.root, null, null, null);
        // Any failure below rolls back what was attached so far and rethrows.
        boolean rootAttached = false;
        int attachedCommandCount = 0;
        try {
        // A command is counted only after both attach and add succeed. A command whose attach
        // throws is therefore not detached again during rollback.
        for (final Command command : deferredWork) {
            command.attach(this);
            attachedViews.add(command);
            attachedCommandCount++;
        }
        applyInitialState();
        this.root.attachTo(this, null);
        rootAttached = true;

        // Empty initial frame, so reads see a complete committed state from the start.
        final List initialList = List.of();
        // The initial frame has revision 0, zero size, an empty list and an empty character array.
        final RenderSnapshot initialRender =
                new RenderSnapshot(0L, 0, 0, initialList, new char[0]);
        // The semantics pass must run first, because its dispatcher is an input to the
        // accessibility pass and to the committed frame.
        final SemanticsResult semantics = semanticsPass.run(0L, null);
        final Dispatcher semanticDispatcher = semantics.dispatcher();
        final AccessibilityResult accessibility =
                runAccessibilityPass(0L, initialRender, semanticDispatcher, null);
        final AccessibilityTree tree = accessibility.tree();
        final CompositionState composition = CompositionState.empty();
        committedFrame =
                new CommittedFrame(initialRender, semanticDispatcher, tree, composition);
        layoutResult = semantics;
        accessibilityResult = accessibility;
        // This final field is assigned inside the try. On failure the catch always rethrows, so no
        // instance with it unassigned escapes.
        layoutEngine = dispatcher.attach(this);
        dispatcher.addCollector(cleanupQueue);
        animations.pulse();
        attaching = false;
        } catch (final RuntimeException | Error creationFailure) {
            final Throwable rollback =
                    abortStartup(rootAttached, attachedCommandCount);
            // The attaching flag is cleared on both the success and the failure path, so a failed
            // window does not stay marked as attaching.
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
        // Every binding entry is applied before the router is derived, and the router is published
        // only after it is fully built.
        for (final BindingEntry e : appCommands.entries()) {
            e.binding().apply(this, e.state());
        }
        commandRouter = CommandBindings.fromCommands(deferredWork, appCommands);
        publishedState = commandRouter;
    }

    /// Rolls back a partially constructed window after a construction failure. If the root was
    /// attached and its lifetime is still active, that lifetime is ended; then every attached
    /// command is detached, in reverse order. Returns the failure of ending the root's lifetime,
    /// or `null`.
    private Throwable abortStartup(final boolean rootAttached, final int attachedCommandCount) {
        Throwable finalizationFailure = null;
        // The root's lifetime is ended only if the root was attached and that lifetime is still
        // active. A root that failed during attach is left alone.
        if (rootAttached && root.lifetime().isActive()) {
            finalizationFailure = endLifetime(
                    root, false);
        }
        final long restored = dispatcher.currentRevision();
        // Commands are detached in the reverse of their attach order. With a count of 3, the
        // indices visited are 2, 1 and 0, all at the revision current when rollback starts.
        for (int index = attachedCommandCount - 1; index >= 0; index--) {
            final Command command = deferredWork.get(index);
            command.detach(this, restored);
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
        release();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        // A window holds at most one application-menu claim at a time.
        if (menuPlacement != null) {
            throw new IllegalStateException(
                    "this window content already has an application-menu claim");
        }
        final BaseControl fallback = placement.fallback();
        final SemanticId fallbackId = fallback.semanticId();
        // This is an identity check: a different control that merely carries the same id is
        // rejected.
        if (root.findById(fallbackId) != fallback) {
            throw new IllegalArgumentException(
                    "application-menu fallback seat is not the exact descendant of this window content");
        }
        final MenuBar menuBar = placement.menuBar();
        final SemanticId menuId = menuBar.semanticId();
        if (root.findById(menuId) != menuBar) {
            throw new IllegalArgumentException(
                    "application menu is not the exact descendant of this window content");
        }

        final ApplicationMenuClaim claim = new ApplicationMenuClaim(this, placement);
        // The claim fields are set before publishing, so the claim is already active while the
        // collapse is published.
        menuPlacement = placement;
        menuClaim = claim;
        try {
            publishMenuCollapse(fallback, true);
            return claim;
        } catch (final RuntimeException | Error failure) {
            // On failure the claim is cleared and force-closed before the uncollapse is attempted.
            // A failure of that uncollapse is attached as suppressed rather than replacing the
            // original.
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
            final ActionCallback2 listener) {
        release();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        final ActionCallback2 validListener =
                Objects.requireNonNull(listener, "listener");
        // The placement must be the active one by identity, not by equality.
        if (menuPlacement != placement) {
            throw new IllegalStateException(
                    "application-menu publication listener requires the active exact claim");
        }
        // A claim takes one listener. The slot is freed only when the claim is cleared.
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
        release();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        final ApplicationMenuClaim validClaim =
                Objects.requireNonNull(claim, "claim");
        if (menuPlacement != placement || menuClaim != validClaim) {
            throw new IllegalStateException(
                    "application-menu release requires the active exact claim");
        }
        final BaseControl fallback = placement.fallback();
        // The uncollapse is only queued here and the claim stays active. The claim is cleared
        // later through finishApplicationMenuClaim or dismissApplicationMenuClaim.
        return dispatcher.post(
                "window-content.applicationMenuRelease",
                new FallbackSeatAction(fallback, false));
    }

    /// Aborts the active claim: publishes the fallback uncollapsed synchronously and always
    /// clears the claim, then rethrows any failure of the publication.
    void abortApplicationMenu(
            final ApplicationMenuPlacement request,
            final ApplicationMenuClaim claim) {
        release();
        final ApplicationMenuPlacement placement =
                Objects.requireNonNull(request, "placement");
        final ApplicationMenuClaim validClaim =
                Objects.requireNonNull(claim, "claim");
        if (menuPlacement != placement || menuClaim != validClaim) {
            throw new IllegalStateException(
                    "application-menu abort requires the active exact claim");
        }
        RuntimeException failure = null;
        try {
            publishMenuCollapse(placement.fallback(), false);
        } catch (final RuntimeException | Error e) {
            // An Error is rethrown at once. A RuntimeException is held until the finally block has
            // cleared the claim. The claim is cleared in both cases.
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
        release();
        if (menuPlacement == placement && menuClaim == claim) {
            clearApplicationMenuClaim(placement, claim);
        }
    }

    /// Clears the claim if it is still the active one; otherwise does nothing.
    void dismissApplicationMenuClaim(
            final ApplicationMenuPlacement placement,
            final ApplicationMenuClaim claim) {
        release();
        if (menuPlacement == placement && menuClaim == claim) {
            clearApplicationMenuClaim(placement, claim);
        }
    }

    private void clearApplicationMenuClaim(
            final ApplicationMenuPlacement placement,
            final ApplicationMenuClaim claim) {
        // The fallback's collapse is reset directly, without a publication. Listener, placement
        // and claim are then cleared before the claim is marked closed.
        placement.fallback().resetCollapse();
        menuListener = null;
        menuPlacement = null;
        menuClaim = null;
        claim.markClosed();
    }

    /// Publishes the collapsed state of the given control and waits for it; the publication must
    /// happen synchronously on the owner thread. Runtime exceptions and errors of the publication
    /// are rethrown unwrapped.
    private void publishMenuCollapse(final BaseControl control, final boolean collapsed) {
        UiFuture<Long> future = dispatcher.postNow("window-content.applicationMenuCollapse",
                new FallbackSeatAction(control, collapsed));
        // A publication that was queued rather than performed on the owner thread is rejected
        // before any join. The claim path never waits on a queued update.
        if (!future.isPublished()) {
            throw new IllegalStateException(
                    "application-menu claim did not publish synchronously on the owner thread");
        }
        try {
            future.stage().toCompletableFuture().join();
        } catch (final CompletionException failure) {
            // The CompletionException is unwrapped so callers see the original unchecked failure.
            // A checked cause is rethrown still wrapped.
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
        // Bindings are validated against this window's commands and checked for compatibility with
        // the published router on the calling thread. Invalid bindings therefore fail
        // synchronously instead of through the returned future.
        final ControlTree validated =
                validateBindings(appBindings, deferredWork);
        publishedState.checkCompatible(validated);
        final KeyRouter input = keyRouter;
        return enqueueUpdate(
                "window-content.commandBindings",
                new ActivateTarget(input, validated));
    }

    /// Returns this content's lifecycle state as seen by the frame scope.
    public WindowContentLifetime getWindowState() {
        // Closed is tested before closing, so a scope that reports both states is seen as CLOSED.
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
        release();
        awaitingLayout = true;
    }

    /// The render cache of this window.
    DisplayListRecorder getRenderCache() {
        release();
        return renderCache;
    }

    /// Returns the pending flush future, requesting a new one from the frame scope if none is
    /// pending; the waiters taken from the input dispatcher at that point are passed to
    /// `failAll` outside the lock.
    public UiFuture<Long> getAccessibilityFuture() {
        beginUpdate();
        List failed = List.of();
        UiFuture<Long> future;
        synchronized (inputLock) {
            // Only the caller that finds no pending future requests a flush and takes the waiters.
            // Later callers share the same future and pass an empty list to failAll.
            if (accessibilityFuture == null) {
                failed = inputDispatcher.takeWaiters();
                accessibilityFuture = dispatcher.requestFlush();
            }
            future = accessibilityFuture;
        }
        // The waiters are failed outside inputLock, so failure callbacks never run while the lock
        // is held.
        failAll(failed);
        return future;
    }

    /// Returns the stage of [#closedFuture] as observed on this window's scheduler.
    public CompletionStage<Long> whenStarted() {
        return finishStage;
    }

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
        final ScopedTask childScope = new ScopedTask(this, parentScope);
        final Callable<Result> callable = childScope.wrap(builder);
        // A pipeline task is submitted without a disposer and runs inside a child scope of the
        // given parent.
        return clock.submitScoped(callable, completion, null, executor, childScope);
    }
    void handleEvent(final FocusChange update) {
        // A frame action runs only when the clock accepts the update. If that action fails, the
        // clock is aborted before the failure is rethrown.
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
        final var action = new CompletionRunner<>(
                inputDispatcher, completion, result, failure);
        final var interaction = new DeliveryInteraction(
                inputDispatcher, action, true);
        return inputDispatcher.deliver(interaction);
    }

    void reportRefreshFailure(final Throwable failure) {
        final String trace = applicationId.canonicalForm();
        final String message = "refresh handler failed: " + failure;
        reportDiagnostic(
                DiagnosticType.UPDATE_FAILED, trace, message, 0L);
        reportUncaught(failure);
    }

    @Override
    public PopupHandle createSkinnedNode(final PopupSpec characteristic) {
        return errorSink.create(characteristic);
    }

    /// Counts one more pending external obligation of this window.
    void incrementPending() {
        // The counter is atomic, so pending obligations can be counted from any thread.
        mutationDepth.incrementAndGet();
    }

    void decrementPending() {
        mutationDepth.decrementAndGet();
    }

}
