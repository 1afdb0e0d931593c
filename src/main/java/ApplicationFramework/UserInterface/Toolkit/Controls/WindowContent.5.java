package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTreeComparator;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipPlan;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RunStore;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticFlag;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticTreeComparator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetric;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Window-owned control tree, projections, and retained frame.
 *
 * <p>Commits an invalidation-scoped rebuild and publishes it:
 * </p>
 * <ul>
 *   <li>Layout runs for touched controls only where a cached measurement allows it.</li>
 *   <li>Paint rebuilds the frame, or copies untouched parts of the retained one.</li>
 *   <li>Frame, semantics, accessibility and focus state publish as one generation.</li>
 * </ul>
 */
public final class WindowContent extends ControlPeer
        implements Engine, SemanticRequestHandler, CommitCallback {

    static final Set<SemanticFlag> STATE_FLAGS = Set.of(SemanticFlag.SELECTED, SemanticFlag.CHECKED);

    static final Outcome LAYOUT_AND_PAINT = Outcome.of(InvalidationKind.PAINT, InvalidationKind.LAYOUT);

    final CallbackGuard callbackGuard;

    final HostServices host;

    final boolean verboseDiagnostics;

    final boolean diagnosticsEnabled;

    private boolean forceRepaint;

    private volatile boolean pixelSnapping = true;

    private final ArrayList<BaseControl> incompleteControls = new ArrayList<>();

    private final TextMeasurer2 textMeasurer;

    final SemanticId semanticId;

    final BaseControl root;

    private final List<Attachment> attachments;

    WindowState pendingState;

    private volatile WindowState publishedState;

    WindowMode pendingMode = WindowMode.DEFAULT;

    private volatile WindowMode publishedMode = WindowMode.DEFAULT;

    private final PopupProjector projector = new PopupProjector(this);

    final PopupLayer popupLayer = new PopupLayer(this);

    private final FocusRouter focusRouter = new FocusRouter(this);

    /**
     * These flags are read once, when the class loads.
     */
    private static final boolean VERIFY_LAYOUT_CHANGES = Boolean.getBoolean("toolkit.layout.verifyChanges");

    private static final boolean PAINT_EVERY_CONTROL = Boolean.getBoolean("toolkit.paint.everyControl");

    private static final boolean VERIFY_PAINT_COPIES = Boolean.getBoolean("toolkit.paint.verifyCopies");

    private ChildList retainedCache = new ChildList();

    private ChildList spareCache = new ChildList();

    private RunStore lastRunStore;

    private boolean lastHighContrast;

    private float lastProgress;

    private int reuseStamp;

    private int paintStamp;

    private int lastPaintCount;

    private final ChangeCollector changes = new ChangeCollector();

    private final DisplayListRecorder recorder = new DisplayListRecorder(4096, 256);

    private final ArrayList<IntentTask> pendingIntents = new ArrayList<>();

    private final ArrayList<CommandInvocation> pendingCommands = new ArrayList<>();

    private final ArrayList<AccessibilityContext> accessibilityContexts = new ArrayList<>();

    private final Object publishLock = new Object();

    private final Object stageLock = new Object();

    Theme theme;

    private Theme lastTheme;

    int width;

    int height;

    private ShortcutHistory history;

    BaseControl focused;

    private boolean highContrast;

    final ArrayList<PendingAction> pendingActions = new ArrayList<>();

    private final StepAnimation animation = new StepAnimation();

    final OwnerTracker owners = new OwnerTracker();

    final TooltipController tooltips = new TooltipController(this);

    private volatile ControlPointerShape pointerShape = ControlPointerShape.DEFAULT;

    /**
     * Until a listener is set, damage is discarded.
     */
    private volatile RepaintListener repaintListener = WindowContent::discardDamage;

    volatile CommittedFrame committedFrame;

    private volatile boolean hasFocusedElement;

    volatile FocusState focusState = FocusState.NO_FOCUS;

    private volatile boolean popupsOpen;

    private boolean focusChangePending;

    private BaseControl stagedFocus;

    private boolean strictVerification;

    private boolean popupLayoutPending;

    private boolean arranged;

    private boolean semanticsIncrementalPending;

    private SemanticsResult semanticsResult;

    private AccessibilityResult accessibilityResult;

    volatile PopupHandle[] popups = WindowContent.NO_POPUPS;

    final ArrayList<PopupHandle> stagedPopups = new ArrayList<>();

    /**
     * Runs on the owning thread. l is the commit revision. The staged focus target is taken and
     * cleared up front, so a failing commit does not stage it again.
     */
    private void commit(long l, Outcome in) {
        checkThread();
        Objects.requireNonNull(in, "invalidation");
        BaseControl focusTarget = this.stagedFocus;
        this.stagedFocus = null;

        InvalidationSource input = changes.snapshot();
        boolean input2 = input.structureChanged();
        boolean changed = input.repaintRequested();

        List<BaseControl> layoutTouched = null;
        Throwable failure = null;

        try {
            if (focusChangePending) {
                Outcome focusOutcome = resolvePendingFocusChange();
                in = in.union(focusOutcome);
                input2 |= focusOutcome.needsLayout();
                changed |= focusOutcome.needsPaint();
            } else if (focused != null && !hasLayoutCapability(focused)) {
                Outcome focusOutcome = focus((BaseControl) null);
                in = in.union(focusOutcome);
                input2 |= focusOutcome.needsLayout();
                changed |= focusOutcome.needsPaint();
            }
        } catch (RuntimeException | Error e) {
            failure = e;
        }

        // Focus is granted only if the staged target is still focusable, reachable and able to
        // take layout at this point. Otherwise the refusal is only logged.
        boolean focusCommit =
                focusTarget != null
                        && focusTarget.focusTraits().isFocusable()
                        && isReachable(focusTarget)
                        && hasLayoutCapability(focusTarget);

        if (focusCommit) {
            try {
                Outcome focusOutcome = focusControl(focusTarget, false);
                in = in.union(focusOutcome);
                input2 |= focusOutcome.needsLayout();
                changed |= focusOutcome.needsPaint();
            } catch (RuntimeException | Error e) {
                failure = merge(failure, e);
            }
        } else if (focusTarget != null) {
            String oId = focusTarget.semanticId().text();
            logDiagnostic(
                    l,
                    DiagnosticType.SEMANTICS,
                    oId,
                    "focus refused: staged target is not focus-eligible at publication",
                    0);
        }

        try {
            Outcome focusOutcome = focusRouter.resolve();
            in = in.union(focusOutcome);
            input2 |= focusOutcome.needsLayout();
            changed |= focusOutcome.needsPaint();
            updatePointerTarget();
        } catch (RuntimeException | Error e) {
            failure = merge(failure, e);
        }

        // Any focus failure widens the commit to everything, so the whole window is arranged and
        // settled before the failure is handed on.
        if (failure != null) {
            in = Outcome.ALL;
            input2 = true;
            changed = true;
        }

        // Popups cannot be arranged alone before the window has had one whole arrangement, so a
        // pending popup-layer change forces layout.
        if (popupLayoutPending && !arranged) {
            in = in.union(Outcome.LAYOUT);
            input2 = true;
        }

        boolean layoutNeeded = in.needsLayout();
        // Without a full layout, a pending popup-layer change is arranged on its own.
        boolean verifyArrangement = popupLayoutPending && !layoutNeeded;
        boolean dirtyPaint = changed | popupLayoutPending;
        popupLayoutPending = false;

        boolean doPaint = in.needsPaint();
        // The committed frame must already exist before the first commit.
        RenderSnapshot previousRetained = committedFrame.render();
        RenderSnapshot currentRetained = previousRetained;
        // Damage stays full unless a paint completes with an unchanged theme.
        ClipPlan damage = ClipPlan.full();

        try {
            if (layoutNeeded) {
                List<BaseControl> touched = input.layoutTouched();
                List<BaseControl> fastPath =
                        (!input2 && arranged) ? arrangeTouched(touched, l, in) : null;

                layoutTouched = fastPath;
                if (fastPath == null) {
                    // A whole arrangement marks paint as dirty, and dirty paint turns off frame
                    // reuse in canReuseFrame.
                    dirtyPaint = true;
                    arrangeWindow();
                    if (verboseDiagnostics) {
                        // Math.addExact throws ArithmeticException on overflow. That exception is
                        // caught below as a commit failure.
                        int metric =
                                Math.addExact(
                                        Math.addExact(
                                                countSubtree(this.root, l),
                                                countAllControls(l)),
                                        tooltips.controlCount());
                        String oId = semanticId.text();
                        logDiagnostic(l, DiagnosticType.LAYOUT, oId, width + "x" + height, metric);
                    } else if (diagnosticsEnabled) {
                        countSubtree(this.root, l);
                        countAllControls(l);
                    }
                } else if (verboseDiagnostics) {
                    countSubtree(this.root, l);
                    countAllControls(l);
                    int metric = 0;
                    for (BaseControl u : fastPath) {
                        metric = Math.addExact(metric, countControls(u));
                    }
                    String oId = semanticId.text();
                    logDiagnostic(l, DiagnosticType.LAYOUT, oId, width + "x" + height, metric);
                }
            } else if (verifyArrangement) {
                verifyPopupLayer(l, in);
            }

            Outcome windowOutcome = settle(l);
            in = in.union(windowOutcome);
            // A layout need reported by settle voids the fast-path list, so the reuse check does
            // not depend on it.
            if (windowOutcome.needsLayout()) {
                layoutTouched = null;
                dirtyPaint = true;
            }
            dirtyPaint |= windowOutcome.needsPaint();

            Outcome roomOutcome = applyPendingReveals(l);
            // The reveal for the newly focused control is added only when focus really moved to it
            // in this commit.
            if (focusCommit && focused == focusTarget) {
                roomOutcome = roomOutcome.union(revealDeltaFor(focusTarget));
            }
            in = in.union(roomOutcome);
            dirtyPaint |= roomOutcome.needsPaint();
            if (roomOutcome.needsLayout()) {
                arrangeWindow();
            }
            // doPaint is read again because settle and pending reveals may have added paint.
            doPaint = in.needsPaint();
        } catch (RuntimeException | Error e) {
            // Pending reveals are dropped on failure, so none carries into the next commit.
            discardPendingReveals();
            failure = merge(failure, e);
        }

        // Failures gathered from the focus steps and from layout are handed on here, before paint
        // and publication begin.
        rethrowUnchecked(failure);

        boolean paintRebuilt = false;
        if (doPaint) {
            // The recorder starts each paint from the previous retained snapshot, limited to the
            // current size.
            recorder.restoreSnapshotWithLimits(previousRetained, width, height);
            boolean paintCompleted = false;
            try {
                float progress = animation.progress();
                boolean invalidated = forceRepaint;
                forceRepaint = false;

                boolean geometryChanged = dirtyPaint || invalidated;
                boolean allowReuse =
                        canReuseFrame(input, layoutTouched, geometryChanged, previousRetained, progress);

                // The frame is painted into the spare cache because the retained cache is the
                // source that untouched parts are copied from; painting into it would overwrite
                // what is being copied. The two caches swap only after the frame finishes.
                ChildList committedRoot = spareCache;
                int incompleteResources = incompleteControls.size();
                PaintContext2 result = paintFrame(committedRoot, allowReuse, progress);
                // The reuse pass is kept only if every touched control was either repainted in
                // this pass or still has a slot in the retained cache. Otherwise the recorder is
                // restored again, which drops the partial recording, and the whole frame is
                // painted without copies.
                if (allowReuse && !canSkipRepaint(input, layoutTouched, committedRoot)) {
                    allowReuse = false;
                    recorder.restoreSnapshotWithLimits(previousRetained, width, height);
                    result = paintFrame(committedRoot, false, progress);
                }
                // If the number of incomplete controls changed while painting, the next commit is
                // forced to repaint without reuse.
                if (incompleteControls.size() != incompleteResources) {
                    forceRepaint = true;
                }

                paintRebuilt = !allowReuse;
                // Incomplete controls add PAINT to the outcome that is recorded for this commit.
                if (result.hasIncomplete() || !incompleteControls.isEmpty()) {
                    in = in.union(Outcome.PAINT);
                }

                RenderSnapshot renderSnapshot = recorder.finishFrame(l, width, height, previousRetained);
                spareCache = retainedCache;
                retainedCache = committedRoot;
                lastRunStore = renderSnapshot.runStore();
                lastHighContrast = highContrast;
                lastProgress = progress;
                lastPaintCount = result.paintedCount();

                if (allowReuse && (strictVerification || VERIFY_PAINT_COPIES)) {
                    renderAndVerify(l, in, renderSnapshot, progress);
                }

                currentRetained =
                        renderSnapshot.withBorder(
                                        theme.getTokens().get(ThemeMetric.BORDER_THICKNESS).toPixels())
                                .withLayers(owners.snapshotLayers());
                owners.commitFrame(currentRetained);
                // A theme change repaints everything; otherwise only the difference is damaged.
                if (lastTheme == theme) {
                    damage =
                            ClipPlan.between(previousRetained, currentRetained)
                                    .clippedTo(currentRetained);
                }
                lastTheme = theme;
                paintCompleted = true;
            } finally {
                // If painting threw, the recorder is reset and the caches have not been swapped,
                // so the next paint still starts from the last finished frame. The exception
                // propagates, and nothing is published.
                if (!paintCompleted) {
                    recorder.reset();
                }
            }

            String commitId = semanticId.text();
            int paintCommit = currentRetained.commands().size();
            logDiagnostic(l, DiagnosticType.PAINT, commitId, "commands", paintCommit);
            int metric = recorder.getBlurRejections();
            if (metric != 0) {
                logDiagnostic(
                        l, DiagnosticType.PAINT, commitId, "blurredFillDegraded", metric);
            }
            metric = recorder.getTruncatedTextCount();
            if (metric != 0) {
                logDiagnostic(
                        l, DiagnosticType.PAINT, commitId, "frameTextDegraded", metric);
            }
        }

        SemanticTree previousSemanticTree = committedFrame.semantics();
        boolean semanticCommit = in.needsSemantics();
        // An incremental projection runs only when no full semantic rebuild was asked for. The
        // pending flag is cleared on both paths.
        boolean semanticIncremental = semanticsIncrementalPending && !semanticCommit;
        semanticsIncrementalPending = false;

        SemanticsResult semanticResult = this.semanticsResult;
        SemanticTree committedSemanticTree;
        if (semanticCommit) {
            semanticResult = projector.project(l, previousSemanticTree);
            committedSemanticTree = semanticResult.tree();
        } else if (semanticIncremental) {
            semanticResult = projector.projectIncremental(l, previousSemanticTree, this.semanticsResult);
            committedSemanticTree = semanticResult.tree();
        } else {
            committedSemanticTree = SemanticTree.carriedForward(l, previousSemanticTree);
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

        // Strict mode checks an incremental projection, or a carried-forward tree, against a
        // complete rebuild. A mismatch throws before publication.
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

        CompositionState precomposed = pointerSnapshot();

        // Frame, projection results, state, mode and focus are all swapped under one lock, so
        // readers see one generation. notifyAll wakes threads that wait on this lock for a new
        // frame.
        synchronized (publishLock) {
            committedFrame = new CommittedFrame(currentRetained, committedSemanticTree, committedAccessibility, precomposed);
            this.semanticsResult = semanticResult;
            this.accessibilityResult = accessibilityResult;
            publishedState = this.pendingState;
            publishedMode = pendingMode;
            hasFocusedElement = focusRouter.focusedElement() != null;
            popupsOpen = this.popupLayer.hasOpenPopups();
            focusState = focusRouter.state();
            publishLock.notifyAll();
        }

        // Observers and listeners run after publication and outside the lock.
        notifyFocusObserver(l);
        notifyAccessibilityListeners(previousAccessibility, committedAccessibility, l);
        notifyMenuListener(l);

        stagedPopups.clear();
        this.popupLayer.commit(l);

        String commitId = semanticId.text();
        int nodeCount = committedSemanticTree.nodes().size();
        logDiagnostic(l, DiagnosticType.SEMANTICS, commitId, "nodes", nodeCount);

        ShortcutHistory shortcuts = history;
        if (shortcuts != null) {
            shortcuts.record(l, in, verifyArrangement, semanticIncremental, input2,
                    input.layoutTouched(), layoutTouched, paintRebuilt, input.paintTouched(), doPaint, damage);
        }

        // A failing repaint listener, including one that throws an Error, is only logged. The
        // pending callbacks still run.
        if (doPaint) {
            try {
                repaintListener.handleDamage(damage);
            } catch (Throwable obsolete) {
                if (diagnosticsEnabled) {
                    String oId = semanticId.text();
                    String detail = describeError(obsolete);
                    String log =
                            "repaint request failed: " + detail;
                    logDiagnostic(l, DiagnosticType.FAILURE, oId, log, 0);
                }
            }
        }

        // Callbacks run inside the guard, and the guard is exited even when a callback throws.
        this.callbackGuard.enter();
        try {
            runPendingCallbacks(l);
        } finally {
            this.callbackGuard.exit();
        }
    }

    private void runPendingCallbacks(long l) {
        if (!pendingCommands.isEmpty()) {
            // The queue is copied and cleared first. Callbacks that queue new commands therefore
            // land in the next commit, and the loop never sees the list change under it.
            List<CommandInvocation> callbacks = List.copyOf(pendingCommands);
            pendingCommands.clear();
            for (CommandInvocation command : callbacks) {
                long start = host.profiler.now();
                // A failing handler is logged and reported, and the remaining handlers still run.
                // The profiler records every handler, whether or not it failed.
                try {
                    command.invoke();
                } catch (Throwable failure) {
                    if (diagnosticsEnabled) {
                        String oId = semanticId.text();
                        String detail = describeError(failure);
                        String log =
                                "application command handler failed: " + detail;
                        logDiagnostic(l, DiagnosticType.FAILURE, oId, log, 0);
                    }
                    reportHandlerFailure(command.owner(), failure);
                } finally {
                    CommandSource reported = command.source();
                    host.profiler.recordCommand(reported, start);
                }
            }
        }

        // Intents run only after every queued command has run.
        if (!pendingIntents.isEmpty()) {
            List<IntentTask> tasks = List.copyOf(pendingIntents);
            pendingIntents.clear();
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
                        logDiagnostic(l, DiagnosticType.FAILURE, intentId, log, frame);
                    }
                    reportHandlerFailure(task.owner(), failure);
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
                                       SemanticTree semantics,
                                       AccessibilityTree accessibility) {
        // Passing null as the previous tree projects from scratch, so the comparison does not
        // start from the tree being checked.
        SemanticTree rebuilt = projector.project(l, null).tree();
        String detail = SemanticTreeComparator.diff(semantics, rebuilt);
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
                                      SemanticTree semantics,
                                      AccessibilityTree accessibility) {
        SemanticTree rebuilt = projector.project(l, null).tree();
        String detail = SemanticTreeComparator.diff(semantics, rebuilt);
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
        // Unlike arrangeWindow, this uses a plain context rather than an authoritative one.
        ThemeTokens tokens = theme.getTokens();
        LayoutContext context = new LayoutContext(tokens, textMeasurer);
        context.setPixelSnapping(pixelSnapping);
        try {
            popupLayer.arrange(context);
            tooltips.arrange(context);
            context.complete(theme);
        } finally {
            context.close();
        }
        if (verboseDiagnostics) {
            int metric = Math.addExact(tooltips.controlCount(), countAllControls(l));
            String oId = semanticId.text();
            logDiagnostic(l, DiagnosticType.LAYOUT, oId, "popup layer " + width + "x" + height, metric);
        } else if (diagnosticsEnabled) {
            countAllControls(l);
        }
        if (strictVerification) {
            verifyPopupArrangement(l, in);
        }
    }

    /**
     * Checks that a whole arrangement leaves the bounds of every control in the
     * root and in the shown popups where the popup-only arrangement put them.
     */
    private void verifyPopupArrangement(long l, Outcome in) {
        // Bounds are captured before the whole arrangement, and the whole arrangement is kept
        // afterwards. Only popups in the published array that are shown are compared.
        ArrayList<BaseControl> controls = new ArrayList<>();
        collectSubtree(root, controls);
        for (PopupHandle surface : popups) {
            if (PopupLayer.isShown(surface)) {
                collectSubtree((BaseControl) surface.getSpecification().content(), controls);
            }
        }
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

    /**
     * Walks the tree depth-first, parent before children. Recursion depth equals the depth of the
     * tree.
     */
    private static void collectSubtree(BaseControl u, ArrayList<BaseControl> out) {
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
        ThemeTokens tokens = theme.getTokens();
        // The root area begins below the title bar, inside the margin. For example, a title inset
        // of 32 and a margin of 8 put its top-left at (8, 40).
        int margin = marginFor(tokens);
        int titleInset = titleBarHeight();
        int areaW = shrinkByPadding(width, margin);
        int areaH = shrinkByPadding(height - titleInset, margin);
        Rect fullArea = new Rect(margin, titleInset + margin, areaW, areaH);
        LayoutContext context =
                LayoutContext.authoritative(tokens, textMeasurer);
        context.setPixelSnapping(pixelSnapping);
        try {
            root.arrange(fullArea, context);
            // The window counts as arranged as soon as the root has been arranged, even if the
            // popup-layer arrangement after it throws.
            arranged = true;
            popupLayer.arrange(context);
            tooltips.arrange(context);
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
                LayoutContext.authoritative(theme.getTokens(), textMeasurer);
        context.setPixelSnapping(pixelSnapping);
        List<BaseControl> roots = new ArrayList<>();
        try {
            // For each touched control in the tree, walk up to the nearest
            // ancestor whose cached measurement can be reused.
            List<BaseControl> eligible = new ArrayList<>();
            // Touched controls that are neither in the root nor reachable are skipped. A reachable
            // one outside the root, or a walk that reaches the top without a reusable measurement,
            // forces a whole arrangement. The context is still closed.
            for (BaseControl peer : touched) {
                if (root.contains(peer)) {
                    BaseControl candidate = peer;
                    while (true) {
                        MeasurementCache certified = candidate.measurementCache();
                        if (certified != null && certified.canReuse(candidate, context)) {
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
            // Roots that have an eligible ancestor are dropped, as are duplicates, so each subtree
            // is arranged once and at its current bounds.
            for (BaseControl peer : eligible) {
                if (!hasAncestorIn(peer, eligible) && !roots.contains(peer)) {
                    roots.add(peer);
                }
            }
            for (BaseControl peer : roots) {
                peer.arrange(peer.bounds(), context);
            }
            popupLayer.arrange(context);
            tooltips.arrange(context);
            context.complete(theme);
        } finally {
            context.close();
        }

        if (strictVerification || VERIFY_LAYOUT_CHANGES) {
            verifyArrangement(l, in);
        }
        return roots;
    }

    /**
     * Checks strict ancestors only. The peer itself never counts.
     */
    private static boolean hasAncestorIn(BaseControl peer,
                                         List<BaseControl> roots) {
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
    private boolean canReuseFrame(InvalidationSource input2,
                                  List<BaseControl> layoutTouched,
                                  boolean structureChanged,
                                  RenderSnapshot previous,
                                  float progress) {
        // The caller passes dirty paint, which includes forced repaints, as structureChanged. With
        // no touched controls, reuse is refused and the whole frame is painted.
        if (PAINT_EVERY_CONTROL || structureChanged) {
            return false;
        }
        List<BaseControl> touchedExisting = input2.paintTouched();
        int touchedNew = layoutTouched == null ? 0 : layoutTouched.size();
        if (touchedExisting.isEmpty() && touchedNew == 0) {
            return false;
        }
        // Copies are valid only against the same theme, the same run store instance, contrast,
        // animation progress and size as the frame they come from. Float.compare also tells NaN
        // and -0.0 apart.
        if (lastTheme != theme
                || lastRunStore == null
                || lastRunStore != previous.runStore()) {
            return false;
        }
        if (lastHighContrast != highContrast
                || Float.compare(lastProgress, progress) != 0) {
            return false;
        }
        if (previous.width() != width || previous.height() != height) {
            return false;
        }
        // The stamp skips zero when it wraps, so zero is never a live stamp. Touched controls are
        // marked only when reuse is granted.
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
     * Records a frame into the reusable recorder, copying from the retained
     * cache when {@code copyUntouched} is set.
     */
    private PaintContext2 paintFrame(ChildList cache, boolean copyUntouched, float progress) {
        PaintContext2 context = new PaintContext2(recorder, theme, textMeasurer, highContrast);
        context.setPixelSnapping(pixelSnapping);
        context.setProgress(progress);
        // The pass stamp skips zero in the same way. It lets canSkipRepaint tell which controls
        // were painted in this pass.
        paintStamp++;
        if (paintStamp == 0) {
            paintStamp = 1;
        }
        cache.setStamp(paintStamp);
        context.begin(cache, copyUntouched ? retainedCache : null, reuseStamp);
        renderFrame(context);
        return context;
    }

    private boolean canSkipRepaint(InvalidationSource input2,
                                   List<BaseControl> layoutTouched,
                                   ChildList cache) {
        int mark = cache.stamp();
        for (BaseControl peer : input2.paintTouched()) {
            if (isStale(peer, mark)) {
                return false;
            }
        }
        // With no fast-path list, only the paint-touched controls are checked.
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
        return retainedCache.lacks(owner, peer);
    }

    int paintCount() {
        return lastPaintCount;
    }
}
