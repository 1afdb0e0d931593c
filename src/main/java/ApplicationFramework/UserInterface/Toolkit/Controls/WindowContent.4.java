package ApplicationFramework.UserInterface.Toolkit.Controls;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FailureDetail;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticResponses;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

public final class WindowContent extends ControlPeer
        implements Engine, SemanticRequestHandler, CommitCallback {
    static final Set<SemanticRole> ROOT_ROLES = Set.of(SemanticRole.ROOT);
    static final Set<SemanticRole> WINDOW_ROLES = Set.of(SemanticRole.ROOT, SemanticRole.DIALOG);
    static final Outcome COMBINED_INVALIDATION = Outcome.of(InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS);
    final Context revisionKind = Context.create();
    final FrameScope dispatcher;
    private final UiContext batchContext;
    private boolean committing;
    private boolean closing;
    private final ArrayList<BaseControl> dirtyNodes = new ArrayList<>(); private final ArrayList<Throwable> failures = new ArrayList<>(); final SemanticId applicationId; final BaseControl root;
    private final List<Command> deferredWork;
    private final Set<Command> attachedViews;
    final List<SemanticId> childKeys;
    private final PopupProjector commandBridge = new PopupProjector(this);
    final Nodes errorSink = new Nodes(this); private final FocusRouter keyRouter = new FocusRouter(this);
    /**
     * Read once at class initialisation; Boolean.getBoolean yields false when the property is
     * absent or is anything but "true".
     */
    private static final boolean verifyLayoutChanges =
            Boolean.getBoolean("toolkit.layout.verifyChanges");
    private final DisplayListRecorder renderCache = new DisplayListRecorder(4096, 256);
    private final ArrayList<IntentTask> deferredActions = new ArrayList<>();
    private final ArrayList<CommandInvocation> cleanupActions = new ArrayList<>();
    private final ArrayList<AccessibilityContext> accessibilityActions = new ArrayList<>();
    private final ArrayList<VirtualAccessibilityWindow> accessibilityEvents = new ArrayList<>();
    private final ArrayList<AccessibilityTable> accessibilityLinks = new ArrayList<>();
    private final Object lock = new Object();
    final Object inputLock = new Object();
    private final Object inputLock2 = new Object(); final ContentHost inputDispatcher = new ContentHost(this);
    private final CompletionStage<Long> finishStage;
    /**
     * Copy-on-write, so listeners can be iterated while teardown or other threads clear or add
     * entries.
     */
    final CopyOnWriteArrayList<TreeChangeListener> accessibilityListeners =
            new CopyOnWriteArrayList<>();
    private final Thread ownerThread;
    int height; final ArrayList<ValueProvider> pendingEvents = new ArrayList<>();
    final TooltipController faultLog = new TooltipController(this);
    final PopupTracker focusTracker = new PopupTracker(this);
    private volatile ControlPointerShape renderState = ControlPointerShape.ORDINARY;
    private volatile RepaintListener defaultCallback = WindowContent::defaultCallbackAction;
    private volatile Runnable defaultRunnable = WindowContent::defaultRunnableAction; private volatile boolean accessibilityEnabled;
    private volatile SectionToggleListener eventDispatcher = new NoOpObserver();
    BiConsumer<? super BaseControl, ? super BaseControl> focusObserver;
    private BaseControl hoverSeat; private InputListener inputHandler = new InputQueueSubmitter();
    private boolean compositionLocked;
    volatile CommittedFrame committedFrame;
    private volatile boolean hasCapture;
    private volatile boolean accessibilityStale;
    private boolean accessibilityRunning;
    boolean active;
    private BaseControl dragSeat;
    long nextId = 1L; final ArrayList<PopupHandle> childList = new ArrayList<>();
    private ApplicationMenuPlacement menuPlacement;
    private ApplicationMenuClaim menuClaim;
    private ActionCallback2 menuListener;

    public UiFuture<Long> requestFocusHandler(
            BiConsumer<? super BaseControl, ? super BaseControl> consumer) {
        return lookupLong("window-content.focus-handler", new SetConsumerOperation(this, consumer));
    }

    public void setCompositionGate(InputListener gate) {
        // Null is rejected before taking the lock, so a bad argument leaves the installed gate
        // untouched.
        var nextGate = Objects.requireNonNull(gate, "gate");
        InputListener previousInput;
        synchronized (inputLock) {
            assertOwnerThread();
            // Once a composition-sensitive submission has captured the current gate, swapping it
            // would leave that submission holding a gate no longer installed, so the change is
            // refused.
            if (compositionLocked) {
                throw new IllegalStateException("text composition gate cannot change "
                        + "after a composition-sensitive submission captured an installed gate");
            }
            previousInput = inputHandler;
            inputHandler = nextGate;
        }
        // The old gate gets onIdle outside inputLock, and only when the instance really changes;
        // reinstalling the same gate does not idle it.
        if (previousInput != nextGate) {
            previousInput.onIdle();
        }
    }

    public UiFuture<Long> scrollLines(int i, int i1, int i2) {
        if (accessibilityEnabled) return blockedResult("input.blocked.scrollLines");
        return inputDispatcher.scrollLines(i, i1, i2);
    }

    public UiFuture<Long> wheelScrolled(int i, int i1, int i2, int i3) {
        if (accessibilityEnabled) return blockedResult("input.blocked.wheelScrolled");
        return inputDispatcher.wheelScrolled(i, i1, i2, i3, false, 0);
    }

    public UiFuture<Long> wheelNavigated(int i, int i1, int i2, int i3, int i4) {
        // The direction is checked before the accessibility block, so an out-of-range value throws
        // even while input is blocked.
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
        return submitTextFrom(l, ImmutableText.of2(text), TextEditOrigin.TYPED);
    }

    public UiFuture<Long> submitTextFrom(
            long l, ImmutableText text, TextEditOrigin origin) {
        if (l <= 0) throw new IllegalArgumentException("session must be positive");
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(origin, "origin");
        // Arguments are validated before the block check. A blocked call still goes through
        // lookupLong with a no-op, so callers always get a future back.
        if (accessibilityEnabled) return blockedResult("input.blocked.text");
        return lookupLong("input.text", new TextMeasureRunAction(keyRouter, l, text, origin));
    }

    public UiFuture<Long> composeText(
            long l, TextSource committed, TextSource composed,
            int selectionStart) {
        return submitComposition(l,
                ImmutableText.of2(committed),
                TextComposition.of(
                        ImmutableText.of2(composed), selectionStart));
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

    /**
     * Unlike the other input entry points, cancellation is not blocked while accessibilityEnabled
     * is set.
     */
    public UiFuture<Long> cancelComposition(long l) {
        if (l <= 0) throw new IllegalArgumentException("session must be positive");
        return lookupLong("input.composition.cancel", new DeferredWindowState(keyRouter, l));
    }

    /**
     * The string is the lookup key, so blocked calls stay distinguishable by kind.
     */
    private UiFuture<Long> blockedResult(String str) {
        return lookupLong(str, new NoOpOperation());
    }


    @Override
    public UiFuture<Response> subscribe(Context revision,
            long command, RequestResult payload) {
        return SemanticResponses.singleScheduled(revision, command, payload,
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
        var commandObject = Objects.requireNonNull(request, "request");
        var contextValue = commandObject.context();
        // A request from another view instance is not run. It gets a stale result stamped with the
        // current revision, so the caller can resync.
        if (!revisionKind.equals(contextValue)) {
            var currentRevision = committedFrame.dispatcher().revision();
            var failurePayload =
                    RequestResult.stale("semantic view instance was replaced");
            return subscribe(revisionKind, currentRevision, failurePayload);
        }
        return invokeSemanticRequest(request.request());
    }

    @Override
    public UiFuture<QueryResult> handle(TableSelectionRequest tableRequest) {
        var request = Objects.requireNonNull(tableRequest, "request");
        var queryState = committedFrame.dispatcher();
        var currentRequest = queryState.currentRequest();
        var queryRequest = request.sourceRequest();
        var queryContext = queryRequest.context();
        // Checks run cheapest and most final first: view identity, then liveness, then revision.
        // Only a request passing all three is queued.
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
        // The query runs on the dispatcher. The caller's future completes on the same scheduler.
        dispatcher.submit(new TableQueryOperation(this, request, result));
        return UiFuture.ofScheduled(result, dispatcher.scheduler());
    }

    public UiFuture<Response> invokeSemanticRequest(Identified response) {
        var command = Objects.requireNonNull(response, "command");
        var payload =
                new AtomicReference<RequestResult>();
        // Each semantic command gets its own key from the id's canonical form. The adapter fills
        // payload, which observeClosed reads once the lookup completes.
        var result = lookupLong("semantic."
                + command.getSemanticId().canonicalForm(),
                commandBridge.createAdapter(command, payload));
        // If the content closes first, the response becomes closedError instead of the payload.
        return SemanticResponses.observeClosed(revisionKind, result, payload::get,
                batchContext::currentVersion, WindowContent::closedError);
    }

    private QueryResult queryTable(TableSelectionRequest request) {
        // Pending dispatcher work is drained first so committedFrame reflects it. That is also why
        // the view and revision checks from handle are repeated here: they may have changed since
        // the query was queued.
        dispatcher.drain();
        var queryState = committedFrame.dispatcher();
        var currentRequest = queryState.currentRequest();
        var queryRequest = request.sourceRequest();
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
        var targetControl = resolveTarget(request.target());
        if (targetControl == null) {
            return tableQueryFailure(request, currentRequest,
                    TableContentStatus.GONE,
                    "semantic table target is gone");
        }
        // Only a VirtualTable answers row queries. Any other live target gets NOT_SUPPORTED rather
        // than GONE.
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
        // The flag is cleared in finally, so it is reset on both the success and the failure path.
        committing = true;
        try {
            teardownCommit(command, payload);
        } catch (RuntimeException | Error failure) {
            // On a thrown failure, earlier recorded control failures are dropped in favour of the
            // thrown one. Cleanup actions still run and deferred actions are discarded before
            // rethrowing.
            clearFailures();
            errorSink.record(failure);
            errorSink.flush(failure);
            runCleanupActions(failure);
            deferredActions.clear();
            throw failure;
        } finally {
            committing = false;
        }
        // Recorded control failures from a normal commit surface as one exception carrying the
        // first. This requires failures to be non-empty whenever dirtyNodes is, because getFirst
        // throws on an empty list.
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
        // Cancellation passes no failure, so drain and endLifetime below see successful as true.
        release();
        teardown(token, null);
    }

    @Override
    public void onFailed(long token, Throwable failure) {
        teardown(token, Objects.requireNonNull(failure, "schedulingFailure"));
    }

    /**
     * Resets all per-window state, then rethrows any failure raised during cleanup. The failure
     * passed in only reaches the diagnostic message.
     */
    private void teardown(long token, Throwable failure) {
        try {
            dragSeat = null;
            focusObserver = null;
            hoverSeat = null;
            InputListener previousInput;
            // Handlers are replaced under inputLock, the lock setCompositionGate uses, so a gate
            // change cannot interleave with teardown.
            synchronized (inputLock) {
                defaultCallback = WindowContent::defaultCallbackAction;
                defaultRunnable = WindowContent::defaultRunnableAction;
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
            // The first cleanup failure becomes the base. Later ones are merged into it, so every
            // step still runs after an earlier one fails.
            Throwable cleanupFailure = faultLog.releaseTooltip();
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
            // Deferred work is closed in reverse order, latest first, and each command is removed
            // from attachedViews as it closes.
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
            // The frame is replaced under lock. Render, query and accessibility snapshots are
            // kept, and only the composition is emptied. notifyAll wakes threads waiting on lock
            // for a frame change.
            synchronized (lock) {
                var previousFrame = committedFrame;
                var renderSnapshot = previousFrame.renderSnapshot();
                var queryState = previousFrame.dispatcher();
                var queryTree = previousFrame.accessibilityTree();
                var compositionSnapshot = CompositionState.empty();
                committedFrame = new CommittedFrame(renderSnapshot,
                        queryState, queryTree, compositionSnapshot);
                hasCapture = false;
                accessibilityStale = false;
                lock.notifyAll();
            }
            // The old input handler is idled last and outside every lock. Its failure is merged
            // rather than allowed to skip the diagnostic.
            try {
                previousInput.onIdle();
            } catch (Throwable inputFailure) {
                closeFailure = mergeFailure(closeFailure, inputFailure);
            }
            // The closed diagnostic is always logged before any cleanup failure is rethrown.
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
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public void onFailedAsync(long token, Throwable failure,
            CompletionStage<Long> stage) {
        // Resources are released and the window detached right away. The rest runs only when stage
        // completes.
        releaseResources();
        WindowLifecycle.detachWindow(this);
        stage.whenComplete(new CompleteFutureConsumer(this, token, failure));
    }
}
