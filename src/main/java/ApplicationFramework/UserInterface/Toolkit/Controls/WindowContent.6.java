package ApplicationFramework.UserInterface.Toolkit.Controls;
import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Promise;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipPlan;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Clipboard2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeValues;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Window-level peer that owns the control tree, its popups, drag input and published frames. Most
 * accessors call release() first, so they run only on the dispatcher's owner thread, or on the
 * owner thread while the content is still attaching.
 */
public final class WindowContent extends ControlPeer implements Engine, SemanticRequestHandler, CommitCallback {

    static final Set<SemanticRole> FIRST_FLAG_SET = Set.of(SemanticRole.WINDOW);
    static final Set<SemanticRole> BOTH_FLAG_SET = Set.of(
            SemanticRole.WINDOW, SemanticRole.DIALOG);
    static final Outcome DEFAULT_EXTENT = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    final DispatcherQueue dispatcher;
    final LayoutScheduler layoutEngine;
    final Clock clock;
    final boolean diagnosticsEnabled;
    private volatile boolean accepting = true;
    private final ArrayList<Throwable> failures = new ArrayList<>();

    private final TextMeasurer2 paintContext;
    private final Clipboard2 clipboard;
    final BaseControl root;
    private final List<Command> deferredWork;
    ControlTree appCommands;
    private volatile ControlTree activeBindings;
    CommandBindings commandRouter = CommandBindings.EMPTY;
    private volatile CommandBindings publishedState = CommandBindings.EMPTY;
    private final Set<Command> attachedViews;
    final List<SemanticId> childKeys;
    private final AccessibilitySnapshotBuilder accessibilityPass = new AccessibilitySnapshotBuilder(this);
    final DragController dragInput = new DragController(this);
    final PulseScheduler animations = new PulseScheduler(this);
    /**
     * Boolean.getBoolean reads the system property, so this is false unless the property is set to
     * "true".
     */
    private static final boolean verifyLayoutChanges = Boolean.getBoolean("toolkit.layout.verifyChanges");
    private DisplayListRecorder commandRecorder;
    private final ArrayList<CommandInvocation> cleanupActions = new ArrayList<>();
    private final ArrayList<AccessibilityContext> accessibilityActions = new ArrayList<>();
    final Object inputLock = new Object();
    private final Object inputLock2 = new Object();
    final ContentHost inputDispatcher = new ContentHost(this);

    private final Thread ownerThread;
    Theme theme;
    private long focusCounter;
    int width;
    int height;
    private volatile boolean disposed;
    private boolean invalidated;
    private ShortcutHistory frameObserver;
    BaseControl focusedControl;
    private boolean active2;
    final ArrayList<ValueProvider> pendingEvents = new ArrayList<>();
    private volatile ControlPointerShape renderState = ControlPointerShape.ORDINARY;
    private InputListener inputHandler = new InputQueueSubmitter();
    private boolean compositionLocked;
    /**
     * Read once into a local by readers, so a frame published meanwhile cannot be swapped in
     * between a null check and its use.
     */
    volatile CommittedFrame committedFrame;
    private volatile boolean attaching = true;
    /**
     * Holds the latest requested vocabulary. It can be read from any thread, while style is the
     * owner-thread copy.
     */
    private volatile TextEditingVocabulary pendingStyle = TextEditingVocabulary.getDefault();
    TextEditingVocabulary style = TextEditingVocabulary.getDefault();
    private volatile Caption failureVocabulary = Caption.getDefault();
    Caption failureVocabularyDefault = Caption.getDefault();
    private volatile ErrorReporter errorHandler;
    private boolean awaitingLayout;
    /**
     * Always replaced as a whole array and never changed in place. Loops that must agree take one
     * local copy of the reference.
     */
    volatile PopupHandle[] activeHosts = WindowContent.EMPTY_CHILDREN;
    private final AtomicInteger mutationDepth = new AtomicInteger();

    // Repaints the whole content and checks that the published snapshot matches a full repaint.
    private void renderAndVerify(long revision, Outcome requested, RenderSnapshot expected, float renderScale) {
        // Created lazily and reused across verifications.
        if (commandRecorder == null) {
            commandRecorder = new DisplayListRecorder(4096, 256);
        }
        DisplayListRecorder recorder = commandRecorder;
        recorder.restoreSnapshotWithLimits(expected, width, height);
        RenderSnapshot actual;
        try {
            PaintContext2 context = new PaintContext2(recorder, theme, paintContext, active2);
            context.setScale(renderScale);
            renderFrame(context);
            actual = recorder.finishFrame(revision, width, height);
        } finally {
            // Reset even when painting throws, so the next verification starts from an empty
            // recorder.
            recorder.reset();
        }

        ClipPlan plan = ClipPlan.between(expected, actual);
        // An empty plan means the partial publication matches a full repaint.
        if (plan.isEmpty()) {
            return;
        }

        List<?> expectedCommands = expected.getCommands();
        List<?> actualCommands = actual.getCommands();
        // A full clip still passes when both frames hold equal commands.
        if (plan.isFullClip() && expectedCommands.equals(actualCommands)) {
            return;
        }

        List<?> offending = plan.isFullClip() ? List.of() : plan.clipCommands();
        throw new IllegalStateException("strict publication verification failed for revision " + revision
                + ": the committed invalidation " + requested
                + " copied the commands of controls that paint otherwise now: " + offending);
    }

    // Re-runs a whole arrangement and checks that no control moves compared to the partial one.
    private void verifyArrangement(long revision, Outcome requested) {
        ArrayList<BaseControl> nodes = new ArrayList<>();
        // The bounds are captured in the same order as nodes, so index i pairs each control with
        // its bounds before the full layout.
        collectSubtree(root, nodes);
        int count = nodes.size();
        ArrayList<Rect> originalBounds = new ArrayList<>(count);
        for (BaseControl node : nodes) {
            originalBounds.add(node.getBounds());
        }

        layoutRoot();
        for (int i = 0; i < count; i++) {
            BaseControl node = nodes.get(i);
            Rect before = originalBounds.get(i);
            Rect after = node.getBounds();
            // Fails on the first control that moved. The controls after it are not checked.
            if (!before.equals(after)) {
                SemanticId id = node.getSemanticId();
                throw new IllegalStateException("strict publication verification failed for revision " + revision
                        + ": the committed invalidation " + requested
                        + " arranged only what changed, yet a whole arrangement moves "
                        + id + " from " + before + " to " + after);
            }
        }
    }

    private int resolveThemeMetric(ThemeValues theme1) {
        // Yields 0 once disposed or when the root has a leading meter; otherwise the theme's
        // spacing token.
        return disposed || MainWindowBands.hasLeadingMeter(root) ? 0 : theme1.get(ThemeTokens.spacing).intValue();
    }

    private void markInvalidated(int requestedMask, int resolvedMask) {
        // Only two zero masks leave the flag alone. Any nonzero mask sets it, and it is never
        // cleared here.
        if (requestedMask == 0 && resolvedMask == 0) {
            return;
        }
        synchronized (inputLock2) {
            invalidated = true;
        }
    }

    private void runCleanupActions(Throwable primary) {
        if (cleanupActions.isEmpty()) {
            return;
        }
        // The actions are snapshotted and cleared first, so actions queued while these run wait
        // for the next call.
        List<CommandInvocation> actions = List.copyOf(cleanupActions);
        cleanupActions.clear();
        for (CommandInvocation action : actions) {
            try {
                action.run();
            } catch (Throwable e) {
                // A throwable cannot suppress itself; Throwable.addSuppressed throws
                // IllegalArgumentException on self-suppression.
                if (e != primary) {
                    primary.addSuppressed(e);
                }
            }
        }
    }

    @Override
    Promise<Long> lookupLong(String description, Mutation mutation) {
        // Mutations are rejected during attachment, before any validation or submission.
        if (attaching) {
            throw new IllegalStateException("controls cannot submit mutations while being attached");
        }
        UiBatch.validateMutation(description, mutation);
        // The submission is a single-entry batch, folded the same way as multi-entry batches.
        List<BatchEntry> entries = List.of(new BatchEntry(description, mutation));
        return HistoryOperation.foldOperations(entries)
                .execute(this, dispatcher.createSubmission(entries));
    }

    @Override
    Promise<Long> lookupLongInContext(Object coalescingKey, String description, Mutation mutation) {
        if (attaching) {
            throw new IllegalStateException("controls cannot submit mutations while being attached");
        }
        // A coalescing key is required. Mutations with the same key go through the input
        // dispatcher's coalescing path.
        Objects.requireNonNull(coalescingKey, "coalescingKey");
        UiBatch.validateMutation(description, mutation);
        return inputDispatcher.submitCoalesced(coalescingKey, description, mutation);
    }

    InputListener inputHandler() {
        synchronized (inputLock) {
            // Once any handler other than the default submitter has been handed out, composition
            // stays locked. Nothing here unlocks it again.
            if (!(inputHandler instanceof InputQueueSubmitter)) {
                compositionLocked = true;
            }
            return inputHandler;
        }
    }

    Promise<Long> lookupLong(
            String description,
            Mutation mutation,
            InputListener input) {
        return dispatcher.submitRaw(description, mutation, input, layoutEngine);
    }

    @Override
    public void release() {
        // While attaching, the owner thread skips the dispatcher's owner assertion. Every other
        // case is asserted.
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
        release();
        return theme;
    }

    public long getRevision() {
        release();
        return focusCounter;
    }

    @Override
    public SemanticPropertyMap getSemanticsFor(SemanticId id) {
        release();
        SemanticId key = Objects.requireNonNull(id, "id");
        CommittedFrame frame = committedFrame;
        if (frame == null) {
            return SemanticPropertyMap.empty();
        }

        Dispatcher dispatcher1 = frame.dispatcher();
        // An id with no node in the committed frame gives empty properties instead of an
        // exception.
        try {
            return dispatcher1.node(key).properties();
        } catch (NoSuchElementException ignored) {
            return SemanticPropertyMap.empty();
        }
    }

    @Override
    public TextMeasurer2 getRenderContext() {
        return paintContext;
    }

    @Override
    public Clipboard2 getTextContext() {
        release();
        return clipboard;
    }

    @Override
    void applyInput(BaseControl target, InputEvent input) {
        release();
        dragInput.startDrag(target, input);
    }

    public void startDrag(TransferHandler drag) {
        TransferHandler requested = Objects.requireNonNull(drag, "drag");
        synchronized (inputLock) {
            // Only the owner check runs under inputLock; the handler is installed after the lock
            // is released.
            assertOwnerThread();
        }
        dragInput.setDragHandler(requested);
    }

    public long submitDragOffer(
            int x, int y, TransferOffer offer, List<TransferMode> allowed,
            Optional<TransferMode> requestedAction, long semanticsRevision) {
        TransferOffer dragOffer = Objects.requireNonNull(offer, "offer");
        // List.copyOf throws NullPointerException on a null list or null element, and the copy is
        // isolated from later changes by the caller.
        List<TransferMode> allowedModes = List.copyOf(allowed);
        Optional<TransferMode> requested = Objects.requireNonNull(requestedAction, "requestedAction");
        // The sequence is taken before the event is queued and returned to the caller; this event
        // does not go through a promise.
        long sequence = dragInput.nextSequence();
        inputDispatcher.enqueue(new SystemDragOver(
                dragInput, sequence, x, y, dragOffer, allowedModes, requested, semanticsRevision));
        return sequence;
    }

    public Promise<Long> systemDragExited() {
        return inputDispatcher.enqueueNamed("input.systemDragExited", new SystemDragExit(dragInput));
    }

    public Promise<Long> systemDropped(
            int x, int y, TransferContent content, TransferMode action, long semanticsRevision) {
        TransferContent dropped = Objects.requireNonNull(content, "content");
        TransferMode mode = Objects.requireNonNull(action, "action");
        return inputDispatcher.enqueueNamed("input.systemDropped",
                new SystemDrop(dragInput, x, y, dropped, mode, semanticsRevision));
    }

    public Promise<Long> systemDragFinished(Optional<TransferMode> action) {
        Optional<TransferMode> completed = Objects.requireNonNull(action, "action");
        return inputDispatcher.enqueueNamed("input.systemDragFinished", new SystemDragFinish(dragInput, completed));
    }

    public DragSession getDragSession() {
        return dragInput.getState();
    }

    public void notifyRevision(long sessionRevision) {
        if (!dispatcher.isOpen()) {
            return;
        }
        // Ignored once the dispatcher is closed.
        TransferRegistry.attachWindow(sessionRevision, this);
    }

    void systemDragSettled(long sessionRevision) {
        inputDispatcher.enqueueNamed("input.systemDragSettled", new SystemDragSettle(dragInput, sessionRevision));
    }

    public TransferContent findTransferContent(long sessionRevision) {
        TransferContent content = TransferRegistry.lookup(sessionRevision);
        // An unknown session revision yields empty content, never null.
        return content == null ? TransferContent.empty() : content;
    }

    @Override
    public TextEditingVocabulary defaultState() {
        return pendingStyle;
    }

    @Override
    TextEditingVocabulary currentState() {
        release();
        return style;
    }

    public synchronized void setTextEditingVocabulary(TextEditingVocabulary words) {
        TextEditingVocabulary validated = Objects.requireNonNull(words, "words");
        // Compared by identity: an equal but distinct instance still submits a mutation.
        if (pendingStyle == validated) {
            return;
        }
        // Published before the mutation runs, so defaultState() shows the new value ahead of
        // currentState().
        pendingStyle = validated;
        lookupLong("window-content.textEditingVocabulary", new SetValueOperation(this, validated));
    }

    public Caption getFailureVocabulary() {
        return failureVocabulary;
    }

    @Override
    Caption defaultPresentation() {
        return failureVocabularyDefault;
    }

    public synchronized void setFailureVocabulary(Caption words) {
        Caption validated = Objects.requireNonNull(words, "words");
        // Compared with equals, unlike the text editing vocabulary.
        if (failureVocabulary.equals(validated)) {
            return;
        }
        failureVocabulary = validated;
        lookupLong("window-content.failureVocabulary", new SetShapeOperation(this, validated));
    }

    public void setErrorHandler(ErrorReporter handler) {
        errorHandler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public BaseControl getControl() {
        release();
        return focusedControl;
    }

    public Promise<Inspection> captureSnapshot() {
        InspectionCapture capture = new InspectionCapture(this);
        return uiTasks().submit(capture);
    }

    public Promise<Boolean> isReadyAsync() {
        ReadyCheck check = new ReadyCheck(this);
        return uiTasks().submit(check);
    }

    final Inspection buildSnapshot() {
        release();
        // Created on first snapshot and dropped by resetTreeDescriber(), which reports whether one
        // existed.
        if (frameObserver == null) {
            frameObserver = new ShortcutHistory();
        }

        ArrayList<InspectedControl> nodes = new ArrayList<>();
        // The 4096-node cap is shared by the root and all popups. Once it is reached, the
        // remaining popups are not described.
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
        var shortcuts = frameObserver.snapshot();
        return new Inspection(revisionFrame, nodes, truncated, focused, shortcuts);
    }

    final boolean resetTreeDescriber() {
        release();
        boolean existed = frameObserver != null;
        frameObserver = null;
        return existed;
    }

    // Returns true once the description limit is reached.
    private boolean collectDescriptions(BaseControl node, int level, List<InspectedControl> nodes) {
        // Pre-order walk. The limit counts every control described so far, so the 4097th control
        // and everything after it are omitted.
        if (nodes.size() >= 4096) {
            return true;
        }
        nodes.add(describeControl(node, level));
        if (node instanceof ContainerElement container) {
            for (BaseControl child : container.asCadence()) {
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
        release();
        return awaitingLayout;
    }

    void mountSubtree(BaseControl mountParent, BaseControl departing, BaseControl incomingSubtree) {
        release();
        BaseControl parent = Objects.requireNonNull(mountParent, "mountParent");
        // Only Region parents are accepted as mount points.
        if (!(parent instanceof Region)) {
            SemanticId id = parent.getSemanticId();
            throw new IllegalStateException("mount parent is not a mounted point in this window content: " + id);
        }
        replaceDynamicSubtree(parent, departing, Objects.requireNonNull(incomingSubtree, "incomingSubtree"));
        // The revision advances only when the root is a descendant of the mount parent.
        if (root.isDescendantOf(parent)) {
            focusCounter++;
        }
    }

    void replaceDynamicSubtree(BaseControl dynamicParent, BaseControl departing, BaseControl incomingSubtree) {
        release();
        BaseControl parent = Objects.requireNonNull(dynamicParent, "dynamicParent");
        if (!(parent instanceof ContainerElement) || !parent.getLifecycle().isMounting() || !isReachable(parent)) {
            SemanticId id = parent.getSemanticId();
            throw new IllegalStateException("dynamic parent is not a mounted container in this window content: " + id);
        }
        // At least one side must be given. A null departing subtree means a pure insertion, and a
        // null incoming subtree means a pure removal.
        if (departing == null && incomingSubtree == null) {
            throw new IllegalArgumentException("a dynamic control change requires a departing or incoming subtree");
        }
        if (departing != null
                && (!departing.getLifecycle().isMounting()
                || departing.getParent() != parent
                || !isReachable(departing))) {
            SemanticId id = departing.getSemanticId();
            throw new IllegalStateException("departing subtree is not mounted by the supplied parent: " + id);
        }
        SemanticId id = parent.getSemanticId();
        String scope = id.canonicalForm();
        Set<BaseControl> occupied = Collections.newSetFromMap(new IdentityHashMap<>());
        SemanticIdRegistry reserved = createRegistry();
        // Every live tree is scanned into the same identity set and id registry, so the incoming
        // subtree is checked against the whole window, root and popups alike.
        mountTree(this.root, departing, ControlMountState.MOUNTED, occupied, reserved, true, scope);
        // One array snapshot serves both the scan and the later unmount loop, so they visit the
        // same popups.
        PopupHandle[] popups = activeHosts;
        for (PopupHandle popup : popups) {
            if (Nodes.isLive(popup)) {
                mountTree(popup.getSpecification().surface(), departing, ControlMountState.MOUNTED,
                        occupied, reserved, true, scope);
            }
        }
        if (incomingSubtree != null) {
            SemanticIdAssigner pending = new SemanticIdAssigner();
            // Ids are assigned before mounting so the registry can detect clashes during
            // mountTree; they are applied only after that pass succeeds.
            pending.assignSemanticsFrom(incomingSubtree, id, 0L, null, null);
            reserved.track(pending);
            mountTree(incomingSubtree, null, ControlMountState.NOT_YET_MOUNTED, occupied, reserved, false, scope);
            pending.applyAll();
            theme.validateTree(incomingSubtree);
        }
        unmountSubtree(this.root, parent, departing, incomingSubtree);
        for (PopupHandle popup : popups) {
            if (Nodes.isLive(popup)) {
                unmountSubtree((BaseControl) popup.getSpecification().surface(), parent, departing, incomingSubtree);
            }
        }
    }

    Throwable updateDynamicChildren(ContainerElement dynamicParent, List<BaseControl> proposedChildrenSource) {
        release();
        ContainerElement parent = Objects.requireNonNull(dynamicParent, "dynamicParent");
        List<BaseControl> proposedChildren = Objects.requireNonNull(proposedChildrenSource, "proposedChildren");
        if (!parent.getLifecycle().isMounting() || !isReachable(parent)) {
            throw new IllegalStateException("dynamic parent is not a mounted container in this window content: "
                    + parent.getSemanticId());
        }

        List<BaseControl> current = parent.asCadence();
        int commonPrefix = commonPrefixLength(current, proposedChildren);
        // A negative prefix length leaves the children untouched and returns null, the same as
        // success with no failures.
        if (commonPrefix < 0) {
            return null;
        }

        // Identity sets are used, so distinct controls that compare equal are still counted
        // separately.
        Set<BaseControl> currentChildren = Collections.newSetFromMap(new IdentityHashMap<>());
        for (BaseControl child : current) {
            if (!currentChildren.add(child)) {
                throw new IllegalStateException("mounted dynamic child occurs more than once: " + child.getSemanticId());
            }
        }
        Set<BaseControl> proposedIdentity = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayList<BaseControl> insertedChildren = new ArrayList<>();
        // For example, current [a, b, c] and proposed [a, c, d] give inserted [d] and removed [b].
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
        // Validation and id assignment happen before any child is mounted, so a rejected proposal
        // changes nothing.
        SemanticIdAssigner incomingAssigner = beginDynamicUpdate(parent, proposedChildren, currentChildren, commonPrefix);
        for (BaseControl child : insertedChildren) {
            theme.validateTree(child);
        }

        ArrayList<BaseControl> mounted = new ArrayList<>(insertedChildren.size());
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
            for (PopupHandle popup : activeHosts) {
                // Only the first live popup anchored in a removed child is closed. A failure there
                // is kept and merged with later unmount errors.
                if (Nodes.isLive(popup) && isSubtreeOf(popup.getSpecification().control(), removedChildren)) {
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
            // Unmount failures are returned, not thrown.
            return aggregate;
        } finally {
            // Runs even when unmounting threw, so the container always ends up with the proposed
            // list and committed ids.
            parent.setChildrenUnchecked(proposedChildren);
            incomingAssigner.commitAll();
        }
    }

    boolean isSubtreeActive(BaseControl subtree) {
        release();
        BaseControl candidate = Objects.requireNonNull(subtree, "subtree");
        if (focusedControl == null) {
            return false;
        }
        PopupHandle[] hosts = activeHosts;
        int newestIndex = -1;
        // Finds the newest live popup whose surface is a descendant of the focused control. Older
        // popups are then checked from that one downward.
        for (int i = hosts.length - 1; i >= 0; i--) {
            PopupHandle host1 = hosts[i];
            PopupSurface popup = host1.getSpecification().surface();
            if (Nodes.isLive(host1) && popup.isDescendantOf(focusedControl)) {
                newestIndex = i;
                break;
            }
        }
        // If no popup matched, newestIndex stays -1 and the result is false.
        for (int i = newestIndex; i >= 0; i--) {
            if (candidate.isDescendantOf(hosts[i].getSpecification().control())) {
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
        // The last flag is true while a mutation is in progress (mutationDepth nonzero).
        incomingAssigner.assignSemantics(dynamicParent, proposedChildren, commonPrefix, mutationDepth.get() != 0);
        SemanticIdRegistry assignmentAssigner = createRegistry();
        assignmentAssigner.track(incomingAssigner);
        // Each live tree is validated against the proposal and checked by checkSwap. Ids are
        // applied only after all trees pass.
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
        // Children are unmounted in reverse mounting order.
        for (int i = insertedChildren.size() - 1; i >= 0; i--) {
            Throwable failure = unmountChild(insertedChildren.get(i));
            if (failure != null) {
                aggregate = mergeFailure(aggregate, failure);
            }
        }
        return aggregate;
    }

    /**
     * Never throws. Every failure, including a child that does not end up unmounting, is returned
     * merged into one throwable, or null.
     */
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
        // endLifetime may leave the child mounted or still mounting. Each case gets one further
        // step before the terminal state is checked.
        if (child.getLifecycle().isMounted()) {
            try {
                Throwable failure = child.finishUnmount();
                if (failure != null) {
                    aggregate = mergeFailure(aggregate, failure);
                }
            } catch (Throwable failure) {
                aggregate = mergeFailure(aggregate, failure);
            }
        } else if (child.getLifecycle().isMounting()) {
            try {
                Throwable failure = endLifetime(child, true);
                if (failure != null) {
                    aggregate = mergeFailure(aggregate, failure);
                }
            } catch (Throwable failure) {
                aggregate = mergeFailure(aggregate, failure);
            }
        }
        if (!child.getLifecycle().isUnmounting()) {
            aggregate = mergeFailure(aggregate, new IllegalStateException(
                    "dynamic child did not reach its terminal unmounted state: " + child.getSemanticId()));
        }
        return aggregate;
    }

}
