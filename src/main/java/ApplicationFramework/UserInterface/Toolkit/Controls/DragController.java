/*
 * Tracks at most one drag per window: the drag this window's content starts (source control,
 * offer, registry id), and the control that currently accepts a drag passing over the window,
 * whether local or delivered by the system. startDrag claims the pressed control, registers the
 * content with TransferRegistry and, if a system handler is set, hands the transfer to it.
 * moveDrag and drop then serve a drag the window runs itself; dispatchDragOver, leaveTarget and
 * dropAt serve drags delivered from outside; finishDrag and cancelDrag settle a drag the handler
 * took over. Every target change goes through updateDropTarget or clearDropTarget, which publish a
 * DragSession snapshot, and endDrag, drop, finishDrag and cancelDrag all end through endDragWith.
 * Every method returns an Outcome that callers merge.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContentBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

final class DragController {

    /**
     * Key under which every drag-and-drop diagnostic from this class is reported.
     */
    private static final String DRAG_DROP_KEY = "window-content.drag-and-drop";

    private static final ControlDragOverResult EMPTY_RESULT = ControlDragOverResult.empty();

    /**
     * Snapshot published before any drag-over: revision 0 and an empty result. The one instance is
     * shared by all controllers.
     */
    private static final DragSession IDLE_STATE = new DragSession(0L, EMPTY_RESULT);

    final WindowContent window;

    /**
     * Counter behind nextSequence, which increments before returning, so the first call returns 1,
     * then 2, and so on.
     */
    private final AtomicLong sequence = new AtomicLong();

    /**
     * The system transfer handler. A null value means the window runs drags itself. startDrag
     * reads it once into a local, so a change during a start has no effect on that start.
     */
    private volatile TransferHandler dragHandler;

    /**
     * True from a successful startDrag until endDragWith resets it, and it blocks a second
     * startDrag.
     */
    private boolean dragging;

    private BaseControl dragSource;

    private DragOffer dragData;

    /**
     * Id that TransferRegistry.register returns for the current drag. It is passed to the handler,
     * matched in cancelDrag and removed from the registry in endDragWith.
     */
    private long dragId;

    /**
     * The handler's answer from handleTransfer. While it is true, isDragging reports false and
     * only finishDrag or cancelDrag can end the drag.
     */
    private boolean dragEnded;

    /**
     * Control whose onDragOver accepted the latest drag-over, or null. It is set only in
     * updateDropTarget and is paired with dropResult.
     */
    private BaseControl dropTarget;

    private ControlDragOverResult dropResult = ControlDragOverResult.empty();

    /**
     * Highest submission number stored so far. Math.max in storeState ensures it never decreases.
     */
    private long lastRevision;

    /**
     * Snapshot for readers on other threads. Each update replaces the whole object rather than
     * changing it.
     */
    private volatile DragSession state = IDLE_STATE;

    DragController(WindowContent window) {
        this.window = window;
    }

    void setDragHandler(TransferHandler handler) {
        this.dragHandler = handler;
    }

    DragSession getState() {
        return this.state;
    }

    long nextSequence() {
        return this.sequence.incrementAndGet();
    }

    /**
     * A drag the system handler took over (dragEnded true) counts as not dragging here, even
     * though dragging is still true.
     */
    boolean isDragging() {
        return this.dragging && !this.dragEnded;
    }

    void startDrag(BaseControl control, DragOffer drag) {
        BaseControl dragSourceControl = Objects.requireNonNull(control, "control");
        DragOffer dragSrc = Objects.requireNonNull(drag, "drag");
        // Only one drag per window at a time. A new one may start only after endDragWith has
        // cleared dragging.
        if (this.dragging) {
            throw new IllegalStateException("a drag is already running in this window");
        }
        // The control must be the focus manager's queued node. takeQueuedNode runs only after both
        // checks pass, so a refused start leaves the queued node in place.
        if (this.window.focusManager.queuedNode != dragSourceControl) {
            SemanticId controlId = dragSourceControl.semanticId();
            throw new IllegalStateException(
                    "a control starts a drag only from the primary press it holds: " + controlId);
        }
        this.window.focusManager.takeQueuedNode();
        TransferContent content = dragSrc.content();
        this.dragging = true;
        this.dragSource = dragSourceControl;
        this.dragData = dragSrc;
        // Registration comes before the handler is consulted, so the id exists both for the system
        // path and for the window-run path.
        this.dragId = TransferRegistry.register(content);
        this.dragEnded = false;
        TransferHandler handler = this.dragHandler;
        // without a system handler the window runs the drag itself
        if (handler == null) {
            // With no handler, dragEnded stays false, so isDragging is true and moveDrag, drop and
            // endDrag drive the drag.
            return;
        }
        try {
            List formats = dragSrc.allowedModes();
            // The system receives a copy of the content. The original stays in dragData for a
            // window-run drop.
            TransferContent systemContent = content.copyTransferable();
            long revision = this.window.focusManager.startRevision;
            this.dragEnded = handler.handleTransfer(systemContent, formats, this.dragId, revision);
        } catch (RuntimeException ex) {
            String message = "the system refused the drag, so the window runs it: " + ex;
            this.window.reportDiagnostic(DiagnosticType.UPDATE_FAILED, DRAG_DROP_KEY, message, this.dragId);
        }
    }

    /**
     * Requires a running drag, since dragData is dereferenced. The request is always marked
     * in-window. It reuses lastRevision as its submission, so the published revision does not
     * advance on pointer moves.
     */
    Outcome moveDrag(PointerEvent event) {
        Optional transferMode = operationFromModifiers(event.modifiers());
        TransferOffer transferableOffer = this.dragData.content().offer();
        List supportedFormats = this.dragData.allowedModes();
        int pressx = event.x();
        int pressy = event.y();
        boolean inLocalWindow = true;
        DragOverRequest updateDropKind = new DragOverRequest(pressx, pressy, transferableOffer, supportedFormats, transferMode, inLocalWindow);
        long expectedRevision = this.lastRevision;
        return updateDropTarget(updateDropKind, expectedRevision);
    }

    /**
     * Runs one last drag-over at the release point. Only if a target then accepts is the content
     * dropped, and the result becomes the accepted action; otherwise it stays cancelled.
     */
    Outcome drop(PointerEvent event) {
        DragResult result = DragResult.cancelled();
        Outcome outcome = Outcome.NONE;
        try {
            outcome = outcome.merge(moveDrag(event));
            if (this.dropTarget != null && this.dropResult.isAccepted()) {
                TransferContent content = this.dragData.content();
                TransferMode operation = this.dropResult.getAction();
                int pressx = event.x();
                int pressy = event.y();
                boolean inLocalWindow = true;
                outcome = outcome.merge(dropOnTarget(this.dropTarget, content, operation, pressx, pressy, inLocalWindow));
                result = DragResult.ofAction(operation);
            }
        } catch (Throwable failure) {
            outcome.merge(endDragWith(result));
            throw failure;
        }
        return outcome.merge(endDragWith(result));
    }

    /**
     * Returns NONE when no drag runs or when the handler took the drag over. Otherwise the drag
     * ends as cancelled.
     */
    Outcome endDrag() {
        if (!isDragging()) {
            return Outcome.NONE;
        }
        return endDragWith(DragResult.cancelled());
    }

    /**
     * Handles a drag-over from outside, tagged with a submission number that orders snapshots.
     */
    Outcome dispatchDragOver(long submission, int x, int y, TransferOffer data, List<TransferMode> targets,
            Optional<TransferMode> target, long revision) {
        // While input is blocked, the target is cleared but the snapshot still records this
        // submission, so readers see the newest number with an empty result.
        if (this.window.isInputBlocked()) {
            Outcome invalidation = clearDropTarget();
            storeState(submission, this.dropResult);
            return invalidation;
        }
        // A nonzero revision still known to TransferRegistry marks a registered drag; its
        // registered offer replaces the passed data and the request counts as in-window. Revision
        // 0 or an unknown id uses the data as given.
        TransferContent systemContent = revision == 0L ? null : TransferRegistry.lookup(revision);
        boolean inLocalWindow = systemContent != null;
        TransferOffer dropData = inLocalWindow ? systemContent.offer() : data;
        return updateDropTarget(new DragOverRequest(x, y, dropData, targets, target, inLocalWindow), submission);
    }

    Outcome leaveTarget() {
        return clearDropTarget();
    }

    /**
     * Handles a drop from outside. Content comes from the registry when the revision is
     * registered, otherwise the passed content is used. Here inLocalWindow is true for any nonzero
     * revision, whether or not the registry still holds it.
     */
    Outcome dropAt(int x, int y, TransferContent droppedContent, TransferMode operation, long revision) {
        TransferContent systemContent = revision == 0L ? null : TransferRegistry.lookup(revision);
        boolean inLocalWindow = revision != 0L;
        TransferContent content = systemContent != null ? systemContent : droppedContent;
        // The result stays overtaken unless a target's onDrop returns normally, in which case it
        // becomes the dropped operation.
        DragResult result = DragResult.overtaken();
        Outcome invalidation = Outcome.NONE;
        try {
            if (this.window.isInputBlocked()) {
                invalidation = invalidation.merge(clearDropTarget());
            } else {
                TransferOffer dropData = content.offer();
                // Hit testing is re-run with the dropped operation as the only allowed mode, so a
                // target that accepts with any other mode throws in updateDropTarget.
                List targetOffer = List.of(operation);
                Optional<TransferMode> transferMode = Optional.of(operation);
                invalidation = invalidation.merge(updateDropTarget(
                        new DragOverRequest(x, y, dropData, targetOffer, transferMode, inLocalWindow),
                        this.lastRevision));
            }
            BaseControl targetControl = this.dropTarget;
            // The target receives only the formats it asked for. If none of them is present, the
            // filtered content is empty and the drop is only reported, as is a drop with no
            // accepting target.
            TransferContent targetContent = filterTransfer(content, this.dropResult.getFormats());
            if (targetControl == null || !this.dropResult.isAccepted() || targetContent.isEmpty()) {
                String message = "a drop of " + content.describe() + " found nothing to take it at " + x + ", " + y;
                this.window.reportDiagnostic(DiagnosticType.UPDATE_FAILED, DRAG_DROP_KEY, message, revision);
            } else {
                Outcome targetInvalidation = Objects.requireNonNull(
                        targetControl.onDrop(new DropRequest(x, y, targetContent, operation, inLocalWindow)),
                        "drop invalidation");
                invalidation = invalidation.merge(targetInvalidation);
                result = DragResult.ofAction(operation);
            }
        } catch (Throwable failure) {
            // For a drag with a nonzero revision, the registry learns how the drop ended even when
            // delivery fails, before the failure is rethrown.
            if (inLocalWindow) {
                notifyWindowDragEnded(revision, result);
            }
            invalidation.merge(clearDropTarget());
            throw failure;
        }
        if (inLocalWindow) {
            notifyWindowDragEnded(revision, result);
        }
        // The target is always cleared after a drop, so the next drag-over starts with no target
        // and the old target receives its exit.
        return invalidation.merge(clearDropTarget());
    }

    /**
     * Settles a drag the system handler took over. The call returns NONE unless a drag is running
     * and dragEnded is true.
     */
    Outcome finishDrag(Optional<TransferMode> target) {
        if (!this.dragging || !this.dragEnded) {
            return Outcome.NONE;
        }
        this.window.focusManager.active = false;
        long coalescingKey = this.window.environment.now();
        this.window.errorLog.mark(false, coalescingKey);
        // When bindSource returns true, the drag is left running and nothing ends yet.
        if (TransferRegistry.bindSource(this.dragId, this.window)) {
            return Outcome.NONE;
        }
        // Result precedence: first a result the registry already holds, then the mode the system
        // reports, then cancelled. For example, with no stored result and a reported MOVE, the
        // source receives MOVE.
        DragResult completedResult = TransferRegistry.remove(this.dragId);
        DragResult result;
        if (completedResult != null) {
            result = completedResult;
        } else if (target.isPresent()) {
            result = DragResult.ofAction(target.get());
        } else {
            result = DragResult.cancelled();
        }
        return endDragWith(result);
    }

    /**
     * Only the handed-off drag whose id matches is cancelled, so an id from an earlier drag
     * returns NONE. A result already in the registry wins over overtaken.
     */
    Outcome cancelDrag(long revision) {
        if (!this.dragging || !this.dragEnded || revision != this.dragId) {
            return Outcome.NONE;
        }
        DragResult result = TransferRegistry.remove(revision);
        return endDragWith(result != null ? result : DragResult.overtaken());
    }

    /**
     * A drop target inside the given control is cleared without an onDragExited call.
     */
    void onControlRemoved(BaseControl control) {
        if (this.dropTarget != null && control.containsControl(this.dropTarget)) {
            this.dropTarget = null;
        }
        // Losing the source of a drag the window still runs posts an EndDragAction instead of
        // ending it here, so the source's onDragFinished is skipped because dragSource is already
        // null. A drag held by the system is left to finishDrag or cancelDrag.
        if (this.dragSource != null && control.containsControl(this.dragSource)) {
            this.dragSource = null;
            if (!this.dragEnded) {
                EndDragAction cancel = new EndDragAction(this);
                this.window.inputDispatcher.post("input.dragSourceGone", cancel);
            }
        }
    }

    /**
     * The first attached, live ancestor that accepts wins. Accepting with a mode the
     * request disallows throws. The old target gets an exit only when the target changes.
     */
    Outcome updateDropTarget(DragOverRequest request, long submission) {
        int x = request.x();
        int y = request.y();
        BaseControl nextTarget = this.window.focusManager.hitAt(x, y);
        BaseControl matchedTarget = null;
        ControlDragOverResult matchedResult = ControlDragOverResult.empty();
        Outcome invalidation = Outcome.NONE;
        BaseControl hitTarget = nextTarget;
        // walk up from the hit control until one accepts the drag
        while (hitTarget != null) {
            // A control that is detached or not live is skipped, but its parents are still tried.
            if (canAccept(hitTarget)) {
                ControlDragOverResult dropResult = Objects.requireNonNull(hitTarget.onDragOver(request), "drag-over result");
                if (dropResult.isAccepted()) {
                    TransferMode operation = dropResult.getAction();
                    if (!request.allows(operation)) {
                        SemanticId controlId = hitTarget.semanticId();
                        throw new IllegalStateException(
                                controlId + " took a drag with " + operation + ", which its source does not allow");
                    }
                    matchedTarget = hitTarget;
                    matchedResult = dropResult;
                    invalidation = invalidation.merge(dropResult.getInvalidation());
                    break;
                }
            }
            hitTarget = hitTarget.parentControl();
        }
        // If onDragOver throws, nothing below runs, so dropTarget and the published snapshot keep
        // their previous values.
        if (matchedTarget != this.dropTarget) {
            invalidation = invalidation.merge(clearDropTarget());
        }
        this.dropTarget = matchedTarget;
        this.dropResult = matchedResult;
        // The snapshot is published even when no control accepts, so readers see an empty result
        // for this submission.
        storeState(submission, matchedResult);
        return invalidation;
    }

    private void storeState(long submission, ControlDragOverResult result) {
        // Math.max keeps the published revision from moving back. For example, storing 5 after 7
        // still publishes 7.
        this.lastRevision = Math.max(this.lastRevision, submission);
        this.state = new DragSession(this.lastRevision, result);
    }

    /**
     * The fields are reset before onDragExited is called, so code reached from that callback
     * already sees no target. The exit goes only to a control still attached to this window.
     */
    private Outcome clearDropTarget() {
        BaseControl exitControl = this.dropTarget;
        this.dropTarget = null;
        this.dropResult = ControlDragOverResult.empty();
        storeState(this.lastRevision, this.dropResult);
        Outcome invalidation = Outcome.NONE;
        if (exitControl != null && exitControl.isAttachedTo(this.window)) {
            Outcome exitInvalidation = exitControl.onDragExited();
            invalidation = Objects.requireNonNull(exitInvalidation, "drag-exited invalidation");
        }
        return invalidation;
    }

    /**
     * The target receives a copy filtered to the formats its drag-over result listed, not the full
     * content.
     */
    private Outcome dropOnTarget(BaseControl target, TransferContent data, TransferMode operation, int x, int y, boolean inLocalWindow) {
        List formats = this.dropResult.getFormats();
        TransferContent dropData = filterTransfer(data, formats);
        Outcome invalidation = target.onDrop(new DropRequest(x, y, dropData, operation, inLocalWindow));
        return Objects.requireNonNull(invalidation, "drop invalidation");
    }

    /**
     * clearDropTarget runs in try and the reset runs in finally, so even when an exit callback
     * throws, the drag fields are reset and the registry entry is removed before the failure
     * propagates.
     */
    private Outcome endDragWith(DragResult result) {
        Outcome invalidation = Outcome.NONE;
        try {
            invalidation = clearDropTarget();
        } finally {
            // The source is captured before the reset, and onDragFinished is called only after
            // every field is cleared, so during that callback the controller reports no drag. A
            // source no longer attached here is not notified.
            BaseControl sourceControl = this.dragSource;
            // The registry entry is removed only for a drag that was running. With no drag
            // running, the call only clears the target.
            if (this.dragging) {
                TransferRegistry.remove(this.dragId);
            }
            this.dragging = false;
            this.dragSource = null;
            this.dragData = null;
            this.dragEnded = false;
            if (sourceControl != null && sourceControl.isAttachedTo(this.window)) {
                Outcome sourceInvalidation = sourceControl.onDragFinished(result);
                invalidation = invalidation.merge(Objects.requireNonNull(sourceInvalidation, "drag-finished invalidation"));
            }
        }
        return invalidation;
    }

    /**
     * Records the result in the registry. If the registry returns a window content, that window is
     * told through systemDragSettled with the same id.
     */
    private static void notifyWindowDragEnded(long id, DragResult result) {
        WindowContent store = TransferRegistry.complete(id, result);
        if (store != null) {
            store.systemDragSettled(id);
        }
    }

    private boolean canAccept(BaseControl control) {
        return control.isAttachedTo(this.window) && Host.isLive(control);
    }

    /**
     * The result holds only the listed formats that data has. Absent formats are skipped, so an
     * empty list or no overlap yields empty content.
     */
    static TransferContent filterTransfer(TransferContent data, List<TransferFormat<?>> formats) {
        TransferContentBuilder result = TransferContent.builder();
        for (TransferFormat format : formats) {
            copyFormat(data, format, result);
        }
        return result.build();
    }

    private static <V> void copyFormat(TransferContent data, TransferFormat<V> format, TransferContentBuilder destination) {
        Optional<V> value = data.find(format);
        if (value.isEmpty()) {
            return;
        }
        destination.with(format, value.get());
    }

    /**
     * Copy key alone gives COPY, move key alone gives MOVE, both together give LINK, and neither
     * gives empty. For example, without a Mac menu bar Control plus Shift gives LINK; with one,
     * Alt alone gives COPY.
     */
    static Optional<TransferMode> operationFromModifiers(Modifiers modifiers) {
        // platforms with a Mac menu bar use other modifier keys
        boolean mac = OperatingSystem.current().hasMacMenuBar();
        boolean copyRequested = mac ? modifiers.isAltDown() : modifiers.isControlDown();
        boolean moveRequested = mac ? modifiers.isMetaDown() : modifiers.isShiftDown();
        if (copyRequested && moveRequested) {
            return Optional.of(TransferMode.LINK);
        }
        if (copyRequested) {
            return Optional.of(TransferMode.COPY);
        }
        if (moveRequested) {
            return Optional.of(TransferMode.MOVE);
        }
        return Optional.empty();
    }
}
