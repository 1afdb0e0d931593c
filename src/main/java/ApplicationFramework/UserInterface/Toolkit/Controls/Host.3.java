package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Clock;
import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CollapseRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeValues;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class Host
        extends ControlPeer
        implements Engine, SemanticRequestHandler, CommitCallback {
    static final Set<SemanticRole> FIRST_FLAG_SET = Set.of(SemanticRole.SHOW_MENU);
    static final Set<SemanticRole> BOTH_FLAG_SET = Set.of(SemanticRole.SHOW_MENU, SemanticRole.DISMISS);
    /**
     * Repaint plus semantics refresh is the invalidation reported when a window command is
     * accepted.
     */
    static final Outcome DEFAULT_EXTENT = Outcome.of(
            InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    final FrameScope dispatcher;
    final TargetHolder layoutEngine;
    final BackgroundTaskQueue clock;
    final boolean diagnosticsEnabled;
    final SemanticId applicationId;
    final String applicationName;
    final BaseControl root;
    ControlTree appCommands;
    final Optional<SemanticId> focusKey;
    final GestureState focusManager = new GestureState(this);
    final DragController dragInput = new DragController(this);
    final PulseScheduler animations = new PulseScheduler(this);
    final Nodes errorSink = new Nodes(this);
    private final FocusRouter keyRouter = new FocusRouter(this);
    final Clock environment;
    private static final boolean verifyLayoutChanges =
            Boolean.getBoolean("toolkit.layout.verifyChanges");
    private static final boolean paintEveryControl =
            Boolean.getBoolean("toolkit.paint.everyControl");
    private static final boolean verifyPaintCopies =
            Boolean.getBoolean("toolkit.paint.verifyCopies");
    private ChildList currentFrame = new ChildList();
    private ChildList nextDirtyRegions = new ChildList();
    private final ArrayList<IntentTask> deferredActions = new ArrayList<>();
    private final ArrayList<CommandInvocation> cleanupActions = new ArrayList<>();
    final ArrayList<RevisionFuture> dirtyList = new ArrayList<>();
    private final Object lock = new Object();
    final Object inputLock = new Object();
    final CompletableFuture<Long> closedFuture = new CompletableFuture<>();
    private final CompletionStage<Long> finishStage;
    final CopyOnWriteArrayList<TreeChangeListener> accessibilityListeners =
            new CopyOnWriteArrayList<>();
    private final Thread ownerThread;
    Theme theme;
    private Theme activeTheme;
    BaseControl focusedControl;
    private boolean windowActive;
    final ArrayList<ValueProvider> pendingEvents = new ArrayList<>();
    boolean enabled = true;
    private final StepAnimation pendingQueue = new StepAnimation();
    final OwnerTracker canvasState = new OwnerTracker();
    private boolean flushing;
    final TooltipController faultLog = new TooltipController(this);
    final PopupTracker focusTracker = new PopupTracker(this);
    private volatile ControlPointerShape renderState = ControlPointerShape.ORDINARY;
    private long activeEventId;
    private volatile SectionToggleListener eventDispatcher = new NoOpObserver();
    volatile CommittedFrame committedFrame;
    MenuBar menuBar;
    final ArrayList<BaseControl> children = new ArrayList<>();
    boolean hasFocus;
    long nextId = 1;
    volatile PopupHandle[] activeHosts = EMPTY_CHILDREN;
    final ArrayList<PopupHandle> childList = new ArrayList<>();

    // Unmounts the subtree and returns the failures collected on the way, or null.
    Throwable endLifetime(BaseControl control, boolean immediate) {
        // A subtree without a mounted lifetime yields a returned exception, not a thrown one,
        // matching how every other failure of this method is reported.
        if (!control.beginUnmount(immediate)) {
            SemanticId name = control.semanticId();
            return new IllegalStateException(
                    "subtree has no mounted lifetime to end: " + name);
        }

        // Each cleanup step below runs even when an earlier one failed; failures are merged rather
        // than thrown, so one bad callback cannot leave focus or popup state pointing into a
        // removed subtree.
        Throwable failure = null;
        // This call sits outside the try, so an exception here propagates to the caller instead of
        // being collected.
        animations.onControlRemoved(control);
        try {
            faultLog.clearFor(control);
            focusTracker.onScopeRemoved(control);
            updateLayout();
        } catch (Throwable error) {
            failure = error;
        }

        if (focusManager.queuedNode != null
                && control.isDescendantOf(focusManager.queuedNode)) {
            BaseControl other = focusManager.takeQueuedNode();
            try {
                other.onPopupRelease();
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }
        dragInput.onControlRemoved(control);
        if (focusManager.deferredNode != null
                && control.isDescendantOf(focusManager.deferredNode)) {
            try {
                focusManager.runDeferred();
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }
        if (focusManager.pendingNode != null
                && control.isDescendantOf(focusManager.pendingNode)) {
            BaseControl other = focusManager.takePendingNode();
            try {
                other.onIdle();
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }
        if (control == root) {
            focusManager.clearSuppressed();
        }
        if (focusedControl != null
                && control.isDescendantOf(focusedControl)) {
            // The field is cleared and the event id reset before setFocused(false) runs, so the
            // callback and anything it triggers already see no focused control.
            BaseControl other = focusedControl;
            focusedControl = null;
            activeEventId = 0;
            try {
                other.setFocused(false);
            } catch (Throwable error) {
                failure = mergeFailure(failure, error);
            }
        }

        // Runs last, after every focus and gesture reference into the subtree has been dropped;
        // its error joins the merged failure rather than replacing it.
        Throwable lastError = control.finishUnmount();
        if (lastError != null) {
            failure = mergeFailure(failure, lastError);
        }
        return failure;
    }
    /**
     * Every open popup is closed from the top down before focus moves; the topmost popup is
     * re-read after each close because closing changes it.
     */
    private Outcome advanceFocus(boolean backward) {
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
    /**
     * Focus is refused for any control containing an open popup whose surface keeps its anchor's
     * focus.
     */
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
            PopupSurface surface = popup.spec().surface();
            if (Nodes.keepsAnchorFocus(popup)
                    && isPopupOpen(popup)
                    && surface.isDescendantOf(control)) {
                return true;
            }
        }
        return false;
    }
    Outcome popupChainOutcome(PopupHandle popup) {
        return popup == null ? Outcome.NONE : closePopup(popup, true);
    }

    /**
     * A point inside the topmost open popup's surface yields null; otherwise the focused control
     * answers.
     */
    BaseControl controlAt(int x, int y) {
        PopupHandle popup = topmostLivePopup();
        if (popup == null || !isPopupOpen(popup)) {
            return focusedControl;
        }
        PopupSurface surface = popup.spec().surface();
        return surface.hitTest(x, y) != null ? null : focusedControl;
    }
    boolean isOutsidePopup(BaseControl control) {
        if (control == null) {
            return false;
        }
        PopupHandle popup = topmostLivePopup();
        if (popup == null || !isPopupOpen(popup)) {
            return false;
        }
        return !popup.spec().surface().isDescendantOf(control);
    }
    static boolean isPopupOpen(PopupHandle popup) {
        CalendarPopupSpec spec = popup.spec();
        return spec.phase() == spec.openPhase();
    }
    /**
     * Targets come from the popup chosen for focus when there is one, otherwise from the whole
     * tree under the root.
     */
    private Outcome stepFocus(boolean backward) {
        ArrayList<BaseControl> list = new ArrayList<>();
        PopupHandle popup = popupForFocus();
        if (popup == null) {
            collectFocusable(root, list);
        } else {
            collectFocusable(popup.spec().surface(), list);
        }
        if (list.isEmpty()) {
            return focus((BaseControl) null);
        }
        int index = indexOfAncestor(focusedControl, list);
        int i;
        // When no ancestor of the focused control is in the list, forward starts at the first
        // target and backward at the last.
        if (index < 0) {
            i = backward ? list.size() - 1 : 0;
        } else {
            i = backward ? index - 1 : index + 1;
        }
        // Example with three targets: focus at index 2 moving forward gives i = 3. Inside a popup
        // that wraps to index 0; without one, focus is cleared and the boundary task is scheduled.
        if (i >= 0 && i < list.size()) {
            BaseControl target = list.get(i);
            target.onWindowFocus(backward);
            return focus(target);
        }
        if (popup != null) {
            BaseControl target = list.get(backward ? list.size() - 1 : 0);
            target.onWindowFocus(backward);
            return focus(target);
        }
        // Focus left the window content; report the boundary crossing to the listener.
        Outcome focusOutcome = focus((BaseControl) null);
        // The volatile listener is read once, so the scheduled task reports to the listener
        // current at scheduling time even if it is swapped later.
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
    /**
     * Walks upward from the control, so focus held inside a composite maps to the composite's own
     * index in the list; returns -1 for null or an unlisted chain.
     */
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
        if (!dispatcher.acceptsSubmissions()) {
            throw new SubmissionClosedException();
        }
    }
    private void releaseResources() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    /**
     * Only one CompletionException layer is removed, and one without a cause is returned
     * unchanged.
     */
    static Throwable unwrapCompletionFailure(Throwable error) {
        if (error instanceof CompletionException wrapped
                && wrapped.getCause() != null) {
            return wrapped.getCause();
        }
        return error;
    }
    /**
     * Skipping the identical throwable matters because Throwable.addSuppressed rejects
     * self-suppression with an IllegalArgumentException; the first failure stays primary and later
     * ones ride along as suppressed.
     */
    static Throwable mergeFailure(Throwable error, Throwable other) {
        if (error == null) {
            return other;
        }
        if (error != other) {
            error.addSuppressed(other);
        }
        return error;
    }
    /**
     * Only unchecked throwables are rethrown; a checked one falls through silently, so callers
     * must handle it themselves.
     */
    static void rethrowUnchecked(Throwable error) {
        if (error instanceof RuntimeException runtime) {
            throw runtime;
        }
        if (error instanceof Error fatal) {
            throw fatal;
        }
    }
    private static String describeFailures(Throwable error, Throwable other) {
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
    static boolean hasLayoutCapability(BaseControl control) {
        return control.providesLayout();
    }
    static boolean isInteractive(BaseControl control) {
        return isLive(control) && control.acceptsInput();
    }
    private static boolean isLive(BaseControl control) {
        return control.isMounted() && control.effectiveState().isActive();
    }
    /**
     * Focus-traversable, displayed controls receive keys even when they are not interactive.
     */
    static boolean acceptsKeys(BaseControl control) {
        if (isInteractive(control)) {
            return true;
        }
        return control.isFocusTraversable() && control.isDisplayed();
    }
    /**
     * Every ancestor must be enabled and locally active; the control's own effective state is
     * checked last.
     */
    static boolean isFullyEnabled(BaseControl control) {
        for (BaseControl other = control;
             other != null;
             other = other.getParent()) {
            if (!other.isEnabled() || !other.localState().isActive()) {
                return false;
            }
        }
        return control.effectiveState().isActive();
    }
    /**
     * Long arithmetic keeps twice the padding from overflowing. Length 10 with padding 3 gives 4;
     * padding 6 floors at 0. A large negative padding can exceed the int range and makes
     * toIntExact throw ArithmeticException.
     */
    private static int shrinkByPadding(int length, int padding) {
        return Math.toIntExact(Math.max(0, length - (long) padding * 2));
    }
    /**
     * An upper bound below the lower one collapses to the lower: value 50, low 10, high 5 gives
     * 10. Bounds outside the int range make toIntExact throw.
     */
    static int clampToRange(long value, long low, long high) {
        return Math.toIntExact(Math.max(low, Math.min(value, Math.max(low, high))));
    }
    /**
     * Both bounds shrink by the inset and floor at 0, and an unbounded maximum stays unbounded.
     * Minimum 20, maximum 100, inset 30 gives 0 and 70.
     */
    private static SizeRange insetSize(SizeRange range, long inset) {
        int minimum = Math.toIntExact(Math.max(0, (long) range.minimum() - inset));
        OptionalInt maximum = range.maximum();
        if (maximum.isEmpty()) {
            return SizeRange.of(minimum);
        }
        return SizeRange.of(minimum,
                Math.toIntExact(Math.max(0, (long) maximum.getAsInt() - inset)));
    }
    static boolean isEditable(Identified payload) {
        return payload instanceof ExpandCommand
                || payload instanceof CollapseRangeCommand;
    }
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
    /**
     * A payload with no role is never handled.
     */
    static boolean hasHandledRole(Identified payload) {
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole role = payload.getPayload();
        if (role == null) {
            return false;
        }
        return semanticRoles.contains(role);
    }
    /**
     * Each future gets its own exception instance; futures already complete are left as they are.
     */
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

    private static void defaultRunnableAction() {
    }

    private static void defaultCallbackAction() {
    }
    /**
     * Only the deferred, cleanup and dirty lists count; pending animations do not.
     */
    boolean hasPendingWork() {
        if (!deferredActions.isEmpty()) {
            return true;
        }
        if (!cleanupActions.isEmpty()) {
            return true;
        }
        return !dirtyList.isEmpty();
    }
    /**
     * While the error sink is capturing, every point counts as handled as long as some popup is
     * live.
     */
    boolean hasHandlerAt(int x, int y) {
        if (topmostLivePopup() == null) {
            return false;
        }
        if (errorSink.isCapturing()) {
            return true;
        }
        return errorSink.popupAt(x, y) != null;
    }
    /**
     * Closes popups from the top while the point lies outside each surface, stopping at the first
     * one that contains it.
     */
    Outcome walkPopupsAt(int x, int y) {
        Outcome outcome = Outcome.NONE;
        PopupHandle popup = topmostLivePopup();
        while (popup != null
                && isPopupOpen(popup)
                && popup.spec().surface().hitTest(x, y) == null) {
            outcome = outcome.combine(closePopup(popup, true));
            popup = topmostLivePopup();
        }
        return outcome;
    }
    Outcome hitOutcome(int x, int y) {
        return findPointerHandler(root.hitTest(x, y), x, y).outcome();
    }

    @Override
    HighlightRange createLayoutGroup(BaseControl control, int x, int y) {
        return findPointerHandler(Objects.requireNonNull(control, "origin"), x, y);
    }
    /**
     * Non-interactive controls are skipped, but the walk keeps going to their ancestors; the first
     * handled range wins.
     */
    private HighlightRange findPointerHandler(
            BaseControl control, int x, int y) {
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
    static void rethrowUncheckedError(Throwable error) {
        if (error instanceof RuntimeException runtime) {
            throw runtime;
        }
        if (error instanceof Error fatal) {
            throw fatal;
        }
    }
    @Override
    boolean acceptsValue(Command value) {
        release();
        Optional<Command> optional = appCommands.applicationCommand();
        return optional.isPresent()
                && optional.orElseThrow() == value;
    }
    /**
     * The stored state changes even with no focused control, but only a focused control yields
     * CHANGED; the tween starts only on activation.
     */
    Outcome setActive(boolean active) {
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
    /**
     * A duration of zero or less turns the tween off, as does a disabled host.
     */
    private void startScrollTween() {
        ThemeValues values = theme.values();
        int duration = values.get(ThemeKey.FOCUS_TWEEN_DURATION);
        if (duration <= 0 || !enabled) {
            return;
        }
        int steps = values.get(ThemeKey.FOCUS_TWEEN_STEPS);
        long now = environment.now();
        pendingQueue.start(now,
                duration,
                steps);
        addPendingItem(pendingQueue);
    }
    private void notifyPopupRemoved(PopupHandle popup) {
        CalendarPopupSpec spec = popup.spec();
        PopupSurface surface = spec.surface();
        WindowTitleBarVariant variant = spec.variant();
        boolean hadImage = surface.showsImage()
                || variant instanceof EmptyMarker;
        // Removal animation runs only during a flush of an enabled host, and only for popups that
        // showed an image or carry the empty variant.
        if (hadImage && flushing && enabled) {
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec animation =
                    theme.values().get(
                    ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey.POPUP_ANIMATION);
            ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot snapshot =
                    committedFrame.snapshot();
            long now = environment.now();
            if (canvasState.track(popup, snapshot, animation, false, now)) {
                addPendingItem(canvasState);
            }
        }
    }
    void startOverlayTween(
            OverlayWindow overlay) {
        if (!enabled) {
            return;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec animation =
                theme.values().get(
                ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey.OVERLAY_ANIMATION);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot snapshot =
                committedFrame.snapshot();
        long now = environment.now();
        if (canvasState.track(overlay, snapshot, animation, true, now)) {
            addPendingItem(canvasState);
        }
    }
    Outcome overlayOutcome() {
        return canvasState.currentOutcome();
    }
    Outcome overlayEndOutcome() {
        return canvasState.finalOutcome();
    }
    Outcome resolveKeyOutcome(InputEvent event) {
        ActionResult result = dispatchKeyPress(event);
        return result.isHandled() ? result.outcome() : Outcome.NONE;
    }
    /**
     * A control that handles Tab sees it first. Control without Alt forces a focus move out of it;
     * any other Control or Alt combination is ignored.
     */
    Outcome keyPressOutcome(InputEvent event) {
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
    /**
     * The window default command is tried only with no live popup and a plain forward key with no
     * Control or Alt.
     */
    Outcome defaultKeyOutcome(InputEvent event) {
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
    /**
     * An open menu on the menu bar keeps the pending popup dismissal in place for the access key.
     */
    Outcome accessKeyOutcome(InputEvent event) {
        MenuBar bar = menuBar;
        Outcome dismissal = bar != null && bar.hasOpenMenu()
                ? Outcome.NONE
                : takePopupDismissal();
        return dismissal.combine(keyRouter.routeAccessKey(event));
    }
    /**
     * The focused control answers first, then interactive ancestors in order; a null result from
     * either is rejected with a NullPointerException, and the last unhandled result is returned.
     */
    ActionResult dispatchKeyPress(InputEvent event) {
        BaseControl control = focusedControl;
        if (control == null || !acceptsKeys(control)) {
            return ActionResult.unhandled();
        }
        ActionResult result = Objects.requireNonNull(
                control.onKeyPress(event),
                "focused key-press result");
        if (result.isHandled()) {
            return result;
        }
        for (BaseControl other = control.getParent();
             other != null;
             other = other.getParent()) {
            if (!isInteractive(other)) {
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
    /**
     * Re-applying the same bar is allowed; only a different bar is refused.
     */
    @Override
    void applyBounds(MenuBar bar) {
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
    /**
     * A live popup or a missing application command suppresses the default pointer command
     * entirely.
     */
    @Override
    Outcome getInvalidation() {
        PopupHandle popup = topmostLivePopup();
        Optional<Command> optional = appCommands.applicationCommand();
        if (popup != null || optional.isEmpty()) {
            return Outcome.NONE;
        }
        return optional.orElseThrow()
                .invoke("invoke:window-default-pointer").accepted()
                ? DEFAULT_EXTENT
                : Outcome.NONE;
    }
    /**
     * One-shot: the first call after hasFocus was set reports CHANGED and clears it; later calls
     * report NONE.
     */
    Outcome takePopupDismissal() {
        if (!hasFocus) {
            return Outcome.NONE;
        }
        hasFocus = false;
        return Outcome.CHANGED;
    }
    /**
     * The walk stops with null at the first control that is not live, and skips controls that do
     * not accept input.
     */
    static TextInputTarget findTextInputAncestor(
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
    /**
     * The result reference is set exactly once on every path; the target id is checked first, then
     * that the command exists, then that it accepted the invocation.
     */
    Outcome invokeSemanticCommand(
            SemanticId target,
            Optional<Command> optional,
            String name,
            AtomicReference<RequestResult>
                    reference) {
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
                .invoke("invoke:window-" + name + "-semantic").accepted()) {
            reference.set(
                    RequestResult.unavailable(
                            name + " application command is unavailable"));
            return Outcome.NONE;
        }
        reference.set(RequestResult.success());
        return DEFAULT_EXTENT;
    }

    /**
     * Generic erasure lets a checked throwable escape without a throws clause; the declared return
     * type only lets callers write "throw rethrow$(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
