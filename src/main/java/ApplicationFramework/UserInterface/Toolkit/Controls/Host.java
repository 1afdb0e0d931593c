package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Hosts one window content: its control tree, focus, popups, application commands, deferred deliveries
 * and accessibility snapshots.
 */
public final class Host extends ControlPeer implements Engine, SemanticRequestHandler, CommitCallback {
    /**
     * Read once when the class loads. Boolean.getBoolean is true only when the system property
     * equals "true", ignoring case.
     */
    private static final boolean paintEveryControl = Boolean.getBoolean("toolkit.paint.everyControl");
    static final Set<SemanticRole> FIRST_FLAG_SET = Set.of(SemanticRole.PRIMARY);
    static final Set<SemanticRole> BOTH_FLAG_SET = Set.of(SemanticRole.PRIMARY, SemanticRole.SECONDARY);
    /**
     * The same paint-and-semantics invalidation that focus moves return.
     */
    static final Outcome DEFAULT_EXTENT = Outcome.invalidating(
            InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /**
     * Supplies the frame time for diagnostics and reports whether work is pending or running.
     */
    final FrameScope dispatcher;

    /**
     * The {@link UiContext} every {@link UiBatch} this Host hands out is bound to.
     */
    private final UiContext batchContext;

    final TargetHolder layoutEngine;

    /**
     * Receives control failures while {@link #diagnosticsAttached} is set.
     */
    private final DiagnosticSink diagnostics;

    /**
     * Supplies the timings recorded around focus observer calls.
     */
    final BackgroundTaskQueue clock;

    final boolean diagnosticsEnabled;

    /**
     * Whether failures are reported as diagnostics and passed to {@link #diagnostics}.
     */
    final boolean diagnosticsAttached;

    /**
     * While set, control failures are collected in {@link #dirtyNodes} and {@link #failures}.
     */
    private boolean committing;

    /**
     * The controls that failed while {@link #committing} was set, in order, with duplicates.
     */
    private final ArrayList<BaseControl> dirtyNodes = new ArrayList<>();

    /**
     * The throwables that {@link #dirtyNodes} refer to by index.
     */
    private final ArrayList<Throwable> failures = new ArrayList<>();

    /**
     * The semantic identifier of this Host, used as the subject of its own diagnostics.
     */
    final SemanticId applicationId;

    /**
     * The root control of this window content.
     */
    final BaseControl root;

    /**
     * Command and key bindings consulted before {@link #commandRouter}.
     */
    ControlTree appCommands;

    /**
     * Command and key bindings extended through {@link #applyValue}.
     */
    CommandBindings commandRouter = CommandBindings.EMPTY;

    /**
     * The application commands registered with this window content.
     */
    private final Set<Command> attachedViews;

    final Optional<SemanticId> focusKey;

    /**
     * Builds the accessibility snapshots.
     */
    private final AccessibilitySnapshotBuilder accessibilityPass = new AccessibilitySnapshotBuilder(this);

    /**
     * Holds the queued, deferred and pending targets reconciled after commits.
     */
    final GestureState focusManager = new GestureState(this);

    final DragController dragInput = new DragController(this);

    /**
     * Tracks detached subtrees.
     */
    final Nodes errorSink = new Nodes(this);

    private final FocusRouter keyRouter = new FocusRouter(this);

    private final ChangeCollector cleanupQueue = new ChangeCollector();

    /**
     * Deliveries scheduled through {@link #scheduleTask}, {@link #scheduleNamedTask} and {@link #queueDelivery}.
     */
    private final ArrayList<IntentTask> deferredActions = new ArrayList<>();

    /**
     * The command invocations recorded through {@link #recordEvent}.
     */
    private final ArrayList<CommandInvocation> cleanupActions = new ArrayList<>();

    /**
     * Scratch list for the accessibility pass; cleared after each non-reentrant pass.
     */
    private final ArrayList<AccessibilityContext> accessibilityActions = new ArrayList<>();

    /**
     * Scratch list for the accessibility pass; cleared alongside {@link #accessibilityActions}.
     */
    private final ArrayList<VirtualAccessibilityWindow> accessibilityEvents = new ArrayList<>();

    /**
     * Scratch list for the accessibility pass; cleared alongside {@link #accessibilityActions}.
     */
    private final ArrayList<AccessibilityTable> accessibilityLinks = new ArrayList<>();

    /**
     * Listeners notified of accessibility tree changes.
     */
    final CopyOnWriteArrayList<TreeChangeListener> accessibilityListeners = new CopyOnWriteArrayList<>();

    private Theme activeTheme;

    /**
     * Incremented when a child is removed from a dynamic container related to {@link #root} by
     * {@code isDescendantOf}.
     */
    private long focusCounter;

    /**
     * The focused control; null when nothing has focus.
     */
    BaseControl focusedControl;

    /**
     * When set, a newly focused control starts the scroll tween.
     */
    private boolean frameClearedTurn;

    final ArrayList<Registration> registrations = new ArrayList<>();

    final FaultLog faultLog = new FaultLog(this);

    private volatile HostState hostState = HostState.DEFAULT;

    /**
     * Counter advanced each time a {@link ControlHost} takes focus.
     */
    private long creationTime;

    /**
     * The {@link #creationTime} value of the focused {@link ControlHost}, or 0 when the focused control is none.
     */
    private long activeEventId;

    /**
     * Called with the previous and the new focused control after focus changed.
     */
    BiConsumer<? super BaseControl, ? super BaseControl> focusObserver;

    /**
     * The focused control as of the last {@link #notifyFocusObserver} call.
     */
    private BaseControl lastFocusedSeat;

    /**
     * Set while controls are being attached; focus requests are rejected meanwhile.
     */
    private volatile boolean attaching = true;

    /**
     * True while the accessibility pass is running; a reentrant call runs on fresh lists to avoid
     * corrupting the shared ones.
     */
    private boolean accessibilityRunning;

    /**
     * Set when a control's or command's state changed; cleared by {@link #resolvePendingFocusChange}.
     */
    private boolean dragging;

    /**
     * The focus target requested through {@link #invalidationOnDetach}; cleared when focus moves.
     */
    private BaseControl dragSeat;

    /**
     * Receives failures reported with a message while the window is open.
     */
    private volatile ErrorReporter errorHandler;

    /**
     * The rich-text blocks registered through {@link #applyFocus}, most recent last.
     */
    private final ArrayList<RichTextBlock> pendingListeners = new ArrayList<>();

    /**
     * Set when a focus change within one popup scope requests paint.
     */
    private boolean awaitingPaint;

    /**
     * Set when a focus change within one popup scope requests focus.
     */
    private boolean awaitingFocus;

    /**
     * The pass result handed to the builder for reuse by {@link #runAccessibilityPassFrom}.
     */
    private AccessibilityResult accessibilityResult;

    long nextId = 1L;
    /**
     * The open popups, published as a whole array.
     */
    volatile PopupHandle[] activeHosts = EMPTY_CHILDREN;
    final ArrayList<PopupHandle> childList = new ArrayList<>();
    /**
     * Notified when the application menu is published.
     */
    private ActionCallback2 menuListener;


    /**
     * Returns the index at which two paths first differ; when one is a proper prefix of the other, the shorter
     * path's length, and for identical paths {@code -1}.
     */
    private static int commonPrefixLength(List<BaseControl> a, List<BaseControl> b) {
        int shared = a.size();
        int length = b.size();
        int limit = Math.min(shared, length);
        for (int i = 0; i < limit; i++) {
            if (a.get(i) != b.get(i)) {
                return i;
            }
        }
        // Identical paths give -1 rather than their length, so a caller can tell "equal" from "one
        // is a prefix". For example, [r, x, y] against [r, x, z] gives 2, [r, x] against [r, x, y]
        // gives 2, and two empty lists give -1.
        return shared == length ? -1 : limit;
    }

    /**
     * Reports whether {@code node.isDescendantOf(root)} holds for any of the nodes.
     */
    private static boolean containsAny(BaseControl root, List<BaseControl> nodes) {
        for (BaseControl node : nodes) {
            if (node.isDescendantOf(root)) {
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
        release();
        BaseControl container = Objects.requireNonNull(dynamicParent, "dynamicParent");
        BaseControl child = Objects.requireNonNull(subtree, "subtree");
        boolean detached = errorSink.isDetached(child);
        // Any one of these conditions rejects the call before any state changes. Nothing is
        // counted, closed or ended for a rejected child.
        if (!(container instanceof ContainerElement) || !container.getLifecycle().isLive()
                || child == root || detached || !child.getLifecycle().isLive()
                || child.getParent() != container
                || !isReachable(child)) {
            throw new IllegalStateException(
                    "subtree is not the removable child of the supplied dynamic container: "
                            + child.getSemanticId());
        }
        // Counts only removals from a container that root is a descendant of.
        if (root.isDescendantOf(container)) {
            focusCounter++;
        }
        // At most one popup is closed, the first live one in activeHosts order whose trigger
        // relates to the child.
        for (PopupHandle popup : activeHosts) {
            if (Nodes.isLive(popup) && child.isDescendantOf(popup.getSpecification().first())) {
                closePopup(popup, true);
                break;
            }
        }
        return endLifetime(child, true);
    }

    @Override
    void applyFocus(RichTextBlock block) {
        release();
        // Removing first means a block that is already registered moves to the end instead of
        // being listed twice.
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
        requestFocus2(target);
        // A pending request from this method takes precedence over the actual focus. Requesting
        // the same target again returns NONE without invalidating.
        BaseControl seat = dragSeat == null ? focusedControl : dragSeat;
        if (seat == target) {
            return Outcome.NONE;
        }
        dragSeat = target;
        return Outcome.invalidating(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    @Override
    Outcome invalidationOnFocusChange(BaseControl from, BaseControl to) {
        release();
        BaseControl seat = dragSeat == null ? focusedControl : dragSeat;
        // Acts only when from is still the current requested or actual seat, so a stale transition
        // request changes nothing.
        if (seat != from) {
            return Outcome.NONE;
        }
        return invalidationOnDetach(to);
    }

    /**
     * Checks that focus may be requested now and that the control is mounted in this window content.
     */
    private BaseControl validateFocusTarget(BaseControl control) {
        // Checked before anything else, so a request made during attachment fails without touching
        // other state.
        if (attaching) {
            throw new IllegalStateException("controls cannot request focus while being attached");
        }
        release();
        BaseControl target = Objects.requireNonNull(control, "control");
        if (!target.getLifecycle().isLive() || !isReachable(target)) {
            throw new IllegalStateException(
                    "focus target is not mounted in this window content: " + target.getSemanticId());
        }
        return target;
    }

    @Override
    public void attach(BaseControl control) {
        release();
        BaseControl source = Objects.requireNonNull(control, "control");
        if (!isReachable(source)) {
            throw new IllegalStateException(
                    "state-changing control is not mounted in this window content: " + source.getSemanticId());
        }
        // Marks the tree for resolvePendingFocusChange, which clears this flag.
        dragging = true;
    }

    @Override
    UiBatch getPlacement() {
        return batchContext.newBatch();
    }

    @Override
    public void setPlacement(UiBatch batch) {
        // Only checks that the batch belongs to this Host's context. The batch is not otherwise
        // used.
        Objects.requireNonNull(batch, "batch").requireOwner(batchContext);
    }

    @Override
    public void onInstalled(Command command) {
        release();
        Command checked = Objects.requireNonNull(command, "command");
        // Has no effect beyond this check. onUninstalled and applyValue reuse it to validate the
        // command.
        if (!attachedViews.contains(checked)) {
            throw new IllegalArgumentException(
                    "application command is not registered with this window content: " + checked.getId());
        }
    }

    @Override
    public void onUninstalled(Command command) {
        onInstalled(command);
        dragging = true;
    }

    @Override
    void applyValue(Command command, Optional<CommandTarget> target) {
        onInstalled(command);
        // The new router is built from the current one, so registrations accumulate across calls.
        commandRouter = commandRouter.withCommand(command, target, appCommands);
    }

    KeyBinding resolveKeyBinding(KeyStroke stroke) {
        // appCommands always wins. commandRouter is consulted only when appCommands finds no
        // binding.
        KeyBinding own = appCommands.findBinding(stroke, focusedControl);
        return own != null ? own : commandRouter.findBinding(stroke, focusedControl);
    }

    Command resolveCommand(KeyName event) {
        Command own = appCommands.findCommand(event, focusedControl);
        return own != null ? own : commandRouter.findCommand(event, focusedControl);
    }

    @Override
    public void recordEvent(CommandInvocation invocation, boolean trace, String detail) {
        release();
        CommandInvocation start = Objects.requireNonNull(invocation, "start");
        String description = Objects.requireNonNull(detail, "detail");
        // A blank detail is rejected even when trace is false and no diagnostic would be written.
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
        // The label is set before the invocation is stored, so stored invocations always carry
        // one. It may be an empty string.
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
        // The volatile field is read once, so the null check and the call use the same handler.
        handler = errorHandler;
        // Checked before the window state, so a failure with no message or no handler is reported
        // as uncaught even when the window is closed.
        if (message == null || handler == null) {
            reportUncaught(failure);
            return;
        }
        // With a message and a handler, a failure that arrives after the window closed is dropped
        // without any report.
        if (!getWindowState().isOpen()) {
            return;
        }
        try {
            handler.report(message, failure);
        } catch (Throwable handlerFailure) {
            // Throwable.addSuppressed rejects adding a throwable to itself, which would happen if
            // the handler rethrew the failure it was given.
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
        // Collected whether or not reconcile is set. Both lists grow together, so index i of
        // dirtyNodes pairs with index i of failures.
        if (committing) {
            dirtyNodes.add(control);
            failures.add(failure);
        }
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
        // A throwing sink must not turn failure reporting into a new failure.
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
        release();
        Runnable deliver = Objects.requireNonNull(work, "delivery");
        // The diagnostic is written when the delivery is scheduled, not when it runs.
        reportDiagnostic(DiagnosticType.USER_INTENT, action, target, payload);
        // The command name is null here. Only scheduleNamedTask records one.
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
        release();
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
        release();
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
        // A nested pass gets its own lists and leaves the flag alone. The outer pass's finally
        // block is then the only place that clears the shared lists and resets the flag.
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
        // The flag is set before the try block, so the finally block resets it even when the
        // builder throws.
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
            // The lists are cleared on every exit, so the next pass starts with empty scratch
            // lists.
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
        // Read once, so nested and outer passes hand the builder the same result.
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
        // Iterates over a snapshot of the list. Listeners added or removed during notification do
        // not affect this round.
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
        BaseControl prev = lastFocusedSeat;
        BaseControl now = focusedControl;
        // Updated before the observer check, so focus changes made while no observer is installed
        // are never reported later.
        lastFocusedSeat = now;
        // The field is copied once, so a concurrent replacement cannot change the observer between
        // the check, the call and the timing record.
        BiConsumer focusObserver = this.focusObserver;
        if (prev == now || focusObserver == null) {
            return;
        }
        long start = clock.timings.now();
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
            // Reported as uncaught even when no diagnostic was written.
            reportUncaught(failure);
        } finally {
            // The timing is recorded whether the observer returned or threw.
            clock.timings.record(focusObserver, start);
        }
    }

    /**
     * Runs the registered menu listener. A failure is reported as a diagnostic when diagnostics are attached
     * and otherwise ignored.
     */
    private void notifyMenuListener(long frameTime) {
        ActionCallback2 listener = menuListener;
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

    /**
     * Moves focus to the control, or clears it for null. A target that is not focusable is refused; a target
     * covered by a popup is left unfocused. Open popups the target does not belong to are closed first.
     */
    Outcome focusControl(BaseControl control, boolean reachedViaTab) {
        // A control that cannot take focus is rejected even when a popup covers it.
        requireFocusable(control);
        if (control != null && popupCovers(control)) {
            return Outcome.NONE;
        }
        // A pending request is dropped even when focus does not move.
        dragSeat = null;
        if (focusedControl == control) {
            return Outcome.NONE;
        }
        // Popups are closed before focus changes, and the close outcome is merged first.
        return exitContainers(control).merge(
                changeFocus(control, reachedViaTab));
    }

    /**
     * Closes the topmost open popups until one is triggered by the target.
     */
    private Outcome exitContainers(
            BaseControl control) {
        Outcome outcome = Outcome.NONE;
        // The topmost popup is re-read after each close. The loop ends only once no popup is open
        // or the topmost popup's trigger is the target, so closePopup must leave the closed popup
        // neither open nor topmost.
        for (PopupHandle dialog = topmostLivePopup();
                dialog != null && isPopupOpen(dialog)
                        && control != dialog.getSpecification().first();
                dialog = topmostLivePopup()) {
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
        // Computed before focusedControl changes, because it compares the old control with the new
        // one.
        boolean sameModal = sharesFocusScope(previous, control);
        // Set before any callback runs, so setFocused and ancestor callbacks already see the new
        // focus.
        focusedControl = control;
        if (control != null && frameClearedTurn) {
            startScrollTween();
        }
        if (control instanceof ControlHost) {
            // incrementExact throws on overflow instead of wrapping. This keeps activeEventId from
            // ever colliding with 0, which stands for "no ControlHost".
            creationTime = Math.incrementExact(creationTime);
            activeEventId = creationTime;
        } else {
            activeEventId = 0L;
        }
        Outcome outcome = Outcome.invalidating(
                InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
        Throwable failure = null;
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
            // Notifies every ancestor up to the top of the tree, even when one of them throws.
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
        // By now focus has already moved and cannot be undone. The caller sees the failure only
        // after every notification has run.
        rethrowUnchecked(failure);
        // Within one popup scope, paint and focus requests are held in awaitingPaint and
        // awaitingFocus. The caller gets only HANDLED or NONE.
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
            // The first live popup whose surface relates to the first control decides the answer.
            // Later popups are not consulted.
            if (surface.isDescendantOf(first)) {
                return surface.isDescendantOf(second);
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
        // hasLayoutCapability is the enabled-and-focusable test used throughout focus handling.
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
        // Cleared at the start, so a state change made during this pass sets the flag again.
        dragging = false;
        Outcome outcome = Outcome.NONE;
        Throwable failure = null;

        // Popups are checked as a chain. Each popup that is kept makes its surface the scope that
        // the next popup's trigger must lie within.
        BaseControl scope = root;
        for (PopupHandle popup : activeHosts) {
            if (!Nodes.isLive(popup)) {
                // Checking stops at the first popup that is not live. Later entries are not
                // examined.
                break;
            }
            CalendarPopupSpec spec = popup.getSpecification();
            BaseControl trigger = spec.first();
            BaseControl dialog = spec.second();
            boolean accessible = trigger.getLifecycle().isLive() && scope.isDescendantOf(trigger) && isFullyEnabled(trigger);
            boolean revealed = isInteractive(dialog);
            if (!accessible || !revealed) {
                try {
                    outcome = outcome.merge(closePopup(popup, true));
                } catch (RuntimeException | Error e) {
                    failure = e;
                }
                // At most one popup is closed per call. Popups above it are left for a later pass.
                break;
            }
            scope = dialog;
        }

        // The node is taken before its callback, so it is no longer queued even if onPopupRelease
        // throws.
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
        // Uses GestureState's own interactivity check rather than the check used for the other
        // targets.
        if (focusManager.pendingNode != null
                && !GestureState.isInteractive(focusManager.pendingNode)) {
            // Read before the node is taken, so onIdle runs only when the target was pending at
            // that point.
            boolean focused = focusManager.isPending();
            BaseControl source = focusManager.takePendingNode();
            outcome = outcome.merge(Outcome.HANDLED);
            try {
                outcome = outcome.merge(focused ? source.onIdle() : Outcome.NONE);
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
        }

        // These steps share one catch block, so a failure in commitPendingNode skips
        // showForCurrentContent and updateLayout.
        try {
            outcome = outcome.merge(focusManager.commitPendingNode());
            outcome = outcome.merge(faultLog.showForCurrentContent());
            updateLayout();
        } catch (RuntimeException | Error e) {
            failure = mergeFailure(failure, e);
        }
        if (focusedControl != null && !hasLayoutCapability(focusedControl)) {
            BaseControl source = focusedControl;
            try {
                outcome = outcome.merge(source.onPointerEnter());
            } catch (RuntimeException | Error e) {
                failure = mergeFailure(failure, e);
            }
            // onPointerEnter may have moved focus itself. Focus is cleared only if it still points
            // at the control that lost its capability.
            if (focusedControl == source) {
                focusedControl = null;
                // creationTime is left unchanged, so later ControlHost ids keep increasing.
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
        // There is no failure collection here. The first exception propagates and skips every
        // later step.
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
            // The fault log is cleared before the pending node is taken and notified.
            Outcome cleared = faultLog.clearFor(pending);
            Outcome idled = focusManager.takePendingNode().onIdle();
            outcome = outcome.merge(Outcome.HANDLED).merge(cleared).merge(idled);
            updateLayout();
        }
        BaseControl focused = focusedControl;
        if (focused != null && focused.isUnarranged()) {
            // A focused control that reports isUnarranged is resolved last, and its outcome is
            // merged into the result.
            return outcome.merge(resolveScrollTarget(focused));
        }
        return outcome;
    }

}
