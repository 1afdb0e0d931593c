package ApplicationFramework.UserInterface.Toolkit.Controls;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputState;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticTrait;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Acts as the semantics engine, the handler for semantic requests and the commit callback for one
 * window's control tree.
 */
public final class Host extends ControlPeer
        implements Engine, SemanticRequestHandler,
                   ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback {

    /**
     * Only the primary trait.
     */
    static final Set<SemanticTrait> PRIMARY_TRAITS = Set.of(SemanticTrait.PRIMARY);

    /**
     * Both the primary and the secondary trait.
     */
    static final Set<SemanticTrait> ALL_TRAITS = Set.of(SemanticTrait.PRIMARY,
            SemanticTrait.SECONDARY);

    /**
     * Holds the same invalidation kinds as DEFAULT_BOUNDS: paint and semantics.
     */
    static final Outcome DEFAULT_EXTENT = Outcome.of(
            InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS
    );

    /**
     * closePopup merges this into every result, so closing a popup always asks for a repaint and a
     * semantics update.
     */
    static final Outcome DEFAULT_BOUNDS = Outcome.of(
            InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS
    );

    final WindowRuntime runtime;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics;
    final WindowConfiguration configuration;
    final boolean diagnosticsEnabled;
    final boolean diagnosticsAttached;
    private volatile boolean active = true;
    final SemanticId applicationId;
    final String applicationName;
    final BaseControl root;
    final List<SemanticId> declaredIds;
    final Optional<SemanticId> defaultFocusId;
    private final FrameScheduler frameScheduler = new FrameScheduler(this);
    final KeyboardRouter keyboardRouter = new KeyboardRouter(this);
    final AccessibilityBridge accessibilityBridge = new AccessibilityBridge(this);
    final PopupStack errorSink = new PopupStack(this);
    private final PointerRouter pointerRouter = new PointerRouter(this);
    final WindowContext context;

    /**
     * Read once when the class loads, from the system property toolkit.paint.everyControl; it is
     * false when the property is absent.
     */
    private static final boolean paintEveryControl = Boolean.getBoolean("toolkit.paint.everyControl");

    private final Object renderLock = new Object();
    final Object inputLock = new Object();
    private final Object stateLock = new Object();
    final CompletableFuture<Long> presented = new CompletableFuture<>();
    BaseControl focusedControl;
    final ArrayList<ValueProvider> pendingEvents = new ArrayList<>();
    private int pendingCount;
    private boolean flushing;
    final RetainedControlLedger clock = new RetainedControlLedger(this);
    private volatile WindowPhase phase = WindowPhase.IDLE;
    private long activeEventId;
    private final ArrayList<RichTextBlock> pendingListeners = new ArrayList<>();
    private boolean awaitingPaint;
    /**
     * Starts at 1. currentInputState treats an activeEventId of zero or below as no active event.
     */
    long nextId = 1;
    /**
     * Read through one local snapshot in the popup lookups, so a single loop never mixes two
     * arrays.
     */
    volatile PopupHandle[] activeHosts = Host.NO_POPUPS;

    // Runs at most three layout passes, then drops focus from a suppressed control.
    private Outcome settleLayout(long eventId) {
        Outcome result = Outcome.NONE;
        for (int pass = 0; pass < 3; pass++) {
            Outcome passResult = runLayoutPass();
            result = result.merge(passResult);
            // The request is captured and cleared on every pass, so each paint request is handled
            // by exactly one pass.
            boolean paintRequested = awaitingPaint;
            awaitingPaint = false;
            // A dirty pass schedules a relayout and loops. A clean pass returns at once unless a
            // paint was requested. In that case the popup layer is checked and another pass runs.
            if (passResult.isDirty()) {
                scheduleRelayout();
            } else {
                if (!paintRequested) {
                    return result;
                }
                verifyPopupLayer(eventId, result);
            }
        }
        // This point is reached only when all three passes were dirty or asked for a paint. A
        // suppressed control then loses focus.
        BaseControl focused = focusedControl;
        if (focused != null && focused.isSuppressed()) {
            Outcome focusResult = focus((BaseControl) null);
            // Cleared after the focus change, so the next settle starts with no pending paint
            // request.
            awaitingPaint = false;
            if (focusResult.isDirty()) {
                scheduleRelayout();
            }
            return result.merge(focusResult);
        }
        return result;
    }

    void reportUncaught(Throwable t) {
        if (!errorPolicy().reportsUncaught()) return;
        Thread current = Thread.currentThread();
        // For a live thread, this is the handler set on the thread or else its ThreadGroup, so it
        // is not null here.
        var lastResort = current.getUncaughtExceptionHandler();
        try {
            lastResort.uncaughtException(current, t);
        } catch (Throwable ignored) {
            // A failing handler is ignored.
        }
    }

    private InputState currentInputState() {
        if (focusedControl instanceof ControlHost host && activeEventId > 0L) {
            return host.inputStateFor(activeEventId);
        }
        return InputState.empty();
    }

    void logDiagnostic(long eventId, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType type,
                       String controlId, String message, long value) {
        // Events are sent when diagnostics are enabled, or when a sink is attached and the type
        // accepts this message.
        if (!diagnosticsEnabled
                && !(diagnosticsAttached && type.isEnabledFor(message))) return;
        try {
            ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent event = ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent.of(
                    eventId, type, controlId, message, value);
            diagnostics.report(event);
        } catch (Throwable ignored) {
            // Diagnostics are best-effort; a broken sink must not affect event processing.
        }
    }

    static String describeError(Throwable error) {
        try {
            // getMessage can be overridden and can throw. A null message or a throwing one both
            // fall back to the class name.
            String message = error.getMessage();
            return message == null ? error.getClass().getName() : message;
        } catch (Throwable secondThrowable) {
            return error.getClass().getName();
        }
    }

    static int countControls(BaseControl root) {
        if (root instanceof ContainerElement c) {
            int count = 1;
            for (BaseControl child : c.children()) {
                // addExact throws ArithmeticException instead of wrapping on a very large tree. A
                // leaf counts as 1.
                count = Math.addExact(count, countControls(child));
            }
            return count;
        }
        return 1;
    }

    private static List<Command> validateCommands(List<Command> suppliedCommands) {
        // List.copyOf rejects null elements and gives an unmodifiable snapshot, so later changes
        // to the caller's list have no effect.
        var result = List.copyOf(
                Objects.requireNonNull(suppliedCommands, "applicationCommands"));
        if (result.size() > 4_096) {
            throw new IllegalArgumentException(
                    "application command count exceeds " + 4_096);
        }
        // The identity set catches the same instance listed twice. The id set then catches
        // distinct instances that share an equal id.
        var instances = Collections.<Command>newSetFromMap(new IdentityHashMap<>());
        var ids = new HashSet<CommandName>();
        for (var command : result) {
            var id = command.id();
            // Checked before the lifetime test, so a repeated instance is reported as a duplicate
            // rather than as already registered.
            if (!instances.add(command)) {
                throw new IllegalArgumentException(
                        "application command instance occurs more than once: " + id);
            }
            if (!command.lifetime().isOpen()) {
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

    private static CommandBindings validateBindings(
            CommandBindings suppliedBindings,
            List<Command> registeredCommands) {
        var bindings = Objects.requireNonNull(suppliedBindings, "commandBindings");
        bindings.defaultCommand().ifPresent(command ->
                requireRegistered(command, registeredCommands, "default"));
        bindings.cancelCommand().ifPresent(command ->
                requireRegistered(command, registeredCommands, "cancel"));
        for (var binding : bindings.keyChords()) {
            requireRegistered(binding.command(), registeredCommands, "key-chord");
        }
        for (var shortcut : bindings.shortcuts()) {
            requireRegistered(shortcut.command(), registeredCommands, "shortcut");
        }
        return bindings;
    }

    /**
     * Matches by identity only, so a command that is equal but is a different instance is
     * rejected.
     */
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
        // Widened to long before adding, so the sum cannot overflow int. Example: 60000 observed
        // plus 6000 retained gives 66000, which is over 65536 and throws. Exactly 65536 passes.
        long total = (long) observed + clock.retainedControls();
        if (total > 65536L) {
            throw new IllegalArgumentException(
                    "WindowContent " + applicationId + " (" + applicationName
                            + ") exceeds safety ceiling 65536"
                            + "; observed at least " + total
                            + " retained controls; while mounting under "
                            + attemptedMutation);
        }
    }

    /**
     * Counts the main tree plus every live popup surface. Returns false at 65536 itself.
     */
    boolean withinControlCeiling() {
        int count = countControls(root);
        for (PopupHandle popup : activeHosts) {
            if (PopupStack.isLive(popup)) {
                count += countControls(popup.parts().surface());
            }
        }
        return count < 65536;
    }

    private int countAllControls(long eventId) {
        // Only live popup surfaces are counted here; the main root is not included.
        int count = 0;
        for (PopupHandle popup : activeHosts) {
            if (PopupStack.isLive(popup)) {
                count = Math.addExact(count, countSubtree(popup.parts().surface(), eventId));
            }
        }
        return count;
    }

    private int countSubtree(BaseControl root, long eventId) {
        int count = 1;
        if (root instanceof ContainerElement c) {
            for (BaseControl child : c.children()) {
                count += countSubtree(child, eventId);
            }
        }
        // The node itself is excluded. Only a virtualized viewport with more than 32768
        // descendants is logged, and logging never stops the count.
        int descendants = count - 1;
        if (root instanceof ScrollViewport p
                && descendants > 32768
                && p.isVirtualized()) {
            String id = p.semanticId().asString();
            logDiagnostic(eventId, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType.LARGE_SCROLL_SUBTREE,
                    id, "scroll subtree exceeds half of window safety ceiling 65536", descendants);
        }
        return count;
    }

    private void mountInitialTree(BaseControl root) {
        var operation = "initial tree";
        var subtree = Collections.<BaseControl>newSetFromMap(new IdentityHashMap<>());
        var owner = createRegistry();
        var rootRegistration = new SemanticIdAssigner();
        // The root registration is opened before the mountTree walk and closed after it, so it
        // spans the whole walk. A null ignoredRoot means no node is skipped.
        rootRegistration.begin(root, applicationId, 0L, null, null);
        owner.attach(rootRegistration);
        mountTree(root, null, ControlMountState.NOT_YET_MOUNTED, subtree, owner, false, operation);
        rootRegistration.end();
    }

    SemanticIdRegistry createRegistry() {
        var owner = new SemanticIdRegistry();
        owner.setOwner(applicationId, applicationName);
        return owner;
    }

    static boolean isFocusableIn(BaseControl node, BaseControl target, boolean inheritedEnabled) {
        // Enablement is passed down the tree, so a hidden, disallowed or unshown ancestor makes
        // the target unfocusable. A target outside node's subtree gives false.
        boolean enabled = inheritedEnabled && node.isVisible() && node.interaction().isAllowed()
                && node.isShown();
        if (node == target) {
            return enabled && node.isFocusable() && node.isFocusEnabled();
        }
        if (node instanceof ContainerElement c) {
            for (BaseControl child : c.children()) {
                if (isFocusableIn(child, target, enabled)) return true;
            }
            return false;
        }
        return false;
    }

    ControlHost findActiveDialog(long eventId) {
        // Only the event now being processed can see the dialog.
        if (eventId != activeEventId) return null;
        return focusedControl instanceof ControlHost host && isInteractive(focusedControl)
                ? host
                : null;
    }

    private Outcome resolveScrollTarget(BaseControl start) {
        BaseControl scrollable = null;
        // The nearest ancestor's candidate wins. Candidates that are unreachable, lack layout
        // capability or are suppressed are skipped, and the walk goes on upward.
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
            // && binds tighter than ||. Focus is cleared when start itself is focused, or when the
            // focused control is suppressed.
            if (focusedControl == start || focusedControl != null && focusedControl.isSuppressed()) {
                result = result.merge(focus((BaseControl) null));
            }
            return result;
        }
        return focus(scrollable);
    }

    private Outcome applyPendingReveals(long eventId) {
        var result = Outcome.NONE;
        // Entries that are unmounted, belong to another host or no longer have a pending reveal
        // are skipped without a log. The list is cleared in every case.
        for (var node : pendingListeners) {
            if (node.mountState().isMounted()
                    && node.host() == this && node.hasPendingReveal()) {
                var target = node.presentedSegment();
                if (target == null) {
                    String id = node.semanticId().asString();
                    logDiagnostic(eventId, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType.REVEAL_DROPPED, id,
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

    static Outcome revealDeltaFor(BaseControl node) {
        return revealDelta(node, node.bounds(), false);
    }

    /**
     * With fromTree, each viewport clips the range, and the walk stops once the range is empty, so
     * outer viewports are not asked. Without it, each outer viewport reveals the whole bounds of
     * the inner viewport. previous is always the nearest viewport below, not an intermediate
     * container.
     */
    private static Outcome revealDelta(BaseControl node, Rect range, boolean fromTree) {
        var result = Outcome.NONE;
        var previous = node;
        var current = node.parent();
        while (current != null) {
            if (current instanceof ScrollViewport p) {
                result = result.merge(p.reveal(previous, range));
                previous = p;
                if (fromTree) {
                    range = p.clip(range);
                    if (range.isEmpty()) break;
                } else {
                    range = p.bounds();
                }
            }
            current = current.parent();
        }
        return result;
    }

    Outcome closePopup(PopupHandle requested, boolean duringFlush) {
        release();
        BaseControl current;
        if (duringFlush) {
            errorSink.markClosing(requested);
        }
        // pendingCount is the nesting depth of closePopup. Only the outermost call sets flushing,
        // and it is true only when the requested popup is on top.
        if (pendingCount == 0) flushing = errorSink.top() == requested;
        // Captured before the popups above are closed, because that can change which popup holds
        // focus.
        boolean isTop = errorSink.holdsFocus(requested);
        Outcome result = Outcome.NONE;
        Throwable thrown = null;
        PopupHandle above = errorSink.above(requested);
        pendingCount++;
        try {
            while (above != null) {
                try {
                    result = result.merge(closePopup(above, true));
                } catch (RuntimeException | Error error) {
                    result = Outcome.FAILED;
                    thrown = mergeFailure(thrown, error);
                }
                // The stack is queried again after each close. If the same popup is still above,
                // no progress was made. Throwing here stops an endless loop.
                PopupHandle nextAbove = errorSink.above(requested);
                if (nextAbove == above) {
                    Throwable blocked = mergeFailure(thrown, new IllegalStateException(
                            "a popup above the closing popup could not close"));
                    if (duringFlush) errorSink.recordFailure(requested, blocked);
                    rethrowUnchecked(blocked);
                }
                above = nextAbove;
            }
        } finally {
            // Restored even when the loop throws, so the depth stays correct for later calls.
            pendingCount--;
        }
        synchronized (inputLock) {
            // If a nested call has already removed the popup, it is only marked closed and
            // teardown is skipped. Errors gathered so far are still rethrown.
            if (errorSink.isStacked(requested)) {
                requested.setLifetime(WindowPopupLifetime.CLOSE_PENDING);
                errorSink.remove(requested);
                requested.setLifetime(WindowPopupLifetime.CLOSED);
            } else {
                requested.setLifetime(WindowPopupLifetime.CLOSED);
                rethrowUnchecked(thrown);
                return result;
            }
        }
        notifyPopupRemoved(requested);
        PopupSurface popupRoot = requested.parts().surface();
        // With nothing focused, this falls back to whether the popup held focus before the popups
        // above it closed.
        boolean isFocused = focusedControl == null
                ? isTop
                : popupRoot.contains(focusedControl);
        Throwable failure = null;
        if (popupRoot.mountState().isMounted()) {
            failure = endLifetime(popupRoot, true);
        }
        result = DEFAULT_BOUNDS.merge(result);
        BaseControl rememberedTarget = requested.focusReturnTarget();
        // The remembered target is used only while it is still reachable, mounted and
        // layout-capable. Otherwise the owner is tried.
        if (rememberedTarget != null && isReachable(rememberedTarget)
                && rememberedTarget.mountState().isMounted()
                && hasLayoutCapability(rememberedTarget)) {
            current = rememberedTarget;
        } else {
            current = resolveFocusTarget(requested);
        }
        if (isFocused && current != null) {
            // Focus restore and descendant notification each run even if the step before failed.
            // All failures are merged and thrown at the end.
            try {
                result = result.merge(restoreFocus(current, false));
            } catch (RuntimeException | Error error) {
                failure = mergeFailure(failure, error);
            }
        }
        try {
            result = result.merge(closeDescendants(requested));
        } catch (RuntimeException | Error error) {
            failure = mergeFailure(failure, error);
        }
        // Failures are recorded on the stack only while flushing. Outside a flush they are only
        // rethrown.
        if (duringFlush && failure != null) {
            errorSink.recordFailure(requested, failure);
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
        var root = popup.parts().owner();
        var current = root.parent();
        // Unmounted ancestors are skipped. A failing ancestor does not stop the others from being
        // notified.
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
        var root = requested.parts().owner();
        // No target is returned when the owner lies in the main tree or is unreachable. The local
        // root here shadows the field.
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
        unmountRecursive(removed, replacementParent, replacementSubtree, replacement);
    }

    /**
     * Checks each container in the tree as it would look after the replacement. The replaced
     * subtree is skipped, and the replacement is walked as a child of its new parent.
     */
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
        int limit = container.dynamicLimit();
        if (limit < 0) return;
        // The count includes the container itself, hence the minus one. It stops once it passes
        // limit + 1, so the cost stays bounded. Example: with a limit of 3 the count stops at 5,
        // observed becomes 4, and that throws. A negative limit disables the check.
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
        if (node instanceof ContainerElement c) {
            checkSwapLimit(c, replacementTarget, replacementChildren);
            // The replacement target is checked with its proposed children instead of its current
            // ones.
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
                // An early return means the count is only a lower bound. That is enough to know
                // the limit is exceeded.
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
        if (node == ignoredRoot) return;
        // Every node must be in expectedState. An unmounted node gets its own exception type.
        if (node.mountState() != expectedState) {
            if (node.mountState().isUnmounted()) {
                throw new ControlUnmountedException(node.semanticId());
            }
            throw new IllegalStateException(
                    "control has already entered a mount lifetime: " + node.semanticId());
        }
        // The identity set rejects the same instance at two places in the tree. The ceiling is
        // checked after each node is added.
        if (!controls.add(node)) {
            throw new IllegalArgumentException(
                    "control instance occurs more than once in the mounted tree: "
                            + node.semanticId());
        }
        checkControlCeiling(controls.size(), context);
        registry.register(node);
        if (node instanceof ContainerElement c) {
            for (BaseControl child : c.children()) {
                // The parent link is checked only when requireParent is set, and never for the
                // skipped root.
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
        if (!node.mountState().isMounted()) {
            if (node.mountState().isUnmounted()) {
                throw new ControlUnmountedException(node.semanticId());
            }
            throw new IllegalStateException(
                    "control has no mounted lifetime in the proposed tree: "
                            + node.semanticId());
        }
        // Existing nodes must already be mounted and must have this container as their parent.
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
                // Under the replacement parent, a child absent from incoming must be not yet
                // mounted and have no parent. A child that is in incoming must already be mounted
                // under this container.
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
        // Shares one proposed set with the whole walk, so a node reached twice is rejected. The
        // ceiling counts every node registered so far.
        if (!proposed.add(node)) {
            throw new IllegalArgumentException(
                    "control instance occurs more than once in the proposed tree: "
                            + node.semanticId());
        }
        checkControlCeiling(proposed.size(), context);
        registry.register(node);
    }

    static boolean isDescendantOf(BaseControl ancestor, BaseControl node) {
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
        // Searches from the end of the array, so the last live entry wins.
        for (int i = snapshot.length - 1; i >= 0; i--) {
            PopupHandle candidate = snapshot[i];
            if (PopupStack.isLive(candidate)) return candidate;
        }
        return null;
    }

    private PopupHandle popupForFocus() {
        BaseControl desired = focusedControl;
        var snapshot = activeHosts;
        // Prefers the topmost live popup that contains the focused control. Falls back to the
        // topmost live popup.
        for (int i = snapshot.length - 1; i >= 0; i--) {
            PopupHandle candidate = snapshot[i];
            var candidateRoot = candidate.parts().surface();
            if (desired == null || !PopupStack.isLive(candidate)
                    || !candidateRoot.contains(desired)) continue;
            return candidate;
        }
        return topmostLivePopup();
    }

    PopupHandle findPopupById(InstanceId instanceId) {
        for (PopupHandle candidate : activeHosts) {
            if (candidate.instanceId().equals(instanceId)
                    && PopupStack.isLive(candidate)) return candidate;
        }
        return null;
    }

    boolean isReachable(BaseControl c) {
        if (root.contains(c)) {
            return true;
        }
        for (PopupHandle candidate : activeHosts) {
            var root = candidate.parts().surface();
            if (PopupStack.isLive(candidate) && root.contains(c)) {
                return true;
            }
        }
        return false;
    }

    BaseControl findControlByKey(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId key) {
        // The main tree is searched first, so if a key also exists in a popup, the main tree's
        // control is returned. Popups are then searched in array order.
        var result = root.find(key);
        if (result != null) return result;
        for (PopupHandle candidate : activeHosts) {
            if (PopupStack.isLive(candidate)) {
                result = candidate.parts().surface().find(key);
                if (result != null) return result;
            }
        }
        return null;
    }

}
