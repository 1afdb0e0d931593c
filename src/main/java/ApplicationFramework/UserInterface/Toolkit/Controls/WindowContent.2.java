package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.ReleaseHandle;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Clock;
import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Completions;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeSnapshot;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

/**
 * Root content of a window: owns its popups, submits UI mutations and
 * measures the control tree against its theme insets.
 */
public final class WindowContent
		extends ControlPeer
		implements Engine, SemanticRequestHandler, CommitCallback
{
	static final Set<SemanticRole> TRACKED_ROLES = Set.of(SemanticRole.ROOT, SemanticRole.OVERLAY);
	static final Outcome LAYOUT_AND_PAINT = Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT);
	static final Outcome DEFAULT_BOUNDS = Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT);
	/**
	 * Read once when the class is initialised. Boolean.getBoolean is true only if the property
	 * equals "true", ignoring case.
	 */
	private static final boolean verifyLayoutChanges = Boolean.getBoolean("toolkit.layout.verifyChanges");

	private final Object           lock = new Object();
	final Object           inputLock = new Object();
	private final Object           inputLock2 = new Object();

	final ContentHost             inputDispatcher = new ContentHost(this);
	private final UiContext            batchContext;
	final CopyOnWriteArrayList<TreeChangeListener> accessibilityListeners = new CopyOnWriteArrayList<>();
	private final AccessibilitySnapshotBuilder accessibilityPass = new AccessibilitySnapshotBuilder(this);
	final PulseScheduler           animations = new PulseScheduler(this);
	final Nodes                  nodes = new Nodes(this);
	final Clock                  timeSource;

	Theme   theme;
	final Context   revisionKind = Context.current();
	int     width;
	int     height;
	final FrameScope dispatcher;
	final BackgroundTaskQueue               clock;
	final ArrayList<ValueProvider> pendingEvents = new ArrayList<>();
	final Set<ValueProvider> pendingEventSet;
	long               lastTime;

	final ArrayList<TimedValueProvider> listeners = new ArrayList<>();
	final Set<TimedValueProvider> listenerSet;
	boolean       active;

	private volatile           boolean              accepting = true;
	private final ArrayList<Throwable> failures = new ArrayList<>();
	private final TextMeasurer2 paintContext;
	final SemanticId applicationId;
	final String debugName;
	final ControlNode root;
	RootContent rootContent;
	private volatile RootContent pendingRootContent;
	final List<SemanticId> semanticIds;
	ControlNode activeControl;
	boolean layoutDirty = true;
	private volatile boolean busy;
	final RootTracker rootTracker = new RootTracker();
	final CanvasState canvasState = new CanvasState();
	private FrameCheckpoint checkpoint;
	private volatile boolean disposed;
	private boolean awaitingPaint;

	private volatile   ControlPointerShape    renderState = ControlPointerShape.DEFAULT;

	volatile   CommittedFrame      committedFrame;
	private volatile           boolean              attaching = true;
	private boolean     edgeToEdgeLocked;

	volatile  PopupHandle[] activeHosts = EMPTY_CHILDREN;
	final AtomicLong frameCounter = new AtomicLong();
	final ArrayList<PopupHandle> childList = new ArrayList<>();

	/**
	 * A call made while an open is already pending gets the same ticket back. This check comes
	 * before the owner-thread assertion.
	 */
	UiFuture<PopupRequest> openPopup(PopupHandle request) {
		request = nodes.resolve(request);
		synchronized (inputLock) {
			UiFuture<PopupRequest> pending = request.getPendingOpenTicket();
			if (pending != null)
				return pending;
			assertOwnerThread();
			var spec = request.getSpec();
			nodes.checkSpec(spec);
			if (!request.getLifetime().isUnopened()) {
				throw new IllegalStateException(
						"window popup cannot be opened after its terminal close boundary");
			}
			var completion = new CompletableFuture<PopupRequest>();
			var ticket = nodes.newTicket(completion);
			// Left empty here so the returned handle can link to the execution ticket once the
			// scheduled task fills it in.
			var executionTicket = new AtomicReference<UiFuture<Long>>();
			var handle = ticket.withSource(new ExecutionTicketLink(executionTicket::get));
			request.setOpenTicket(handle, completion);
			UiTask work;
			// The owner slot is taken and the lifetime moved to OPENING right away only when no
			// host is active. Otherwise the request is handed to the scheduled task still
			// unopened.
			if (activeHosts.length == 0) {
				nodes.occupy(request);
				request.setLifetime(WindowPopupLifetime.OPENING);
				work = new ExecuteTask(nodes, request, executionTicket);
			}
			else {
				work = new ClosePopupTask(nodes, request, executionTicket);
			}
			var execution = nodes.schedule(
					"window-popup.open",
					work).stage().toCompletableFuture();
			Completions.whenDone(execution,
					new PopupOpenCompletion(nodes, request, completion));
			return handle;
		}
	}

	/**
	 * Opens synchronously within the current UI mutation rather than scheduling a task. A request
	 * that is already pending or past unopened fails with an exception.
	 */
	Outcome openPopupInMutation(PopupHandle handle) {
		release();
		// Equal working and committed revisions mean no mutation is in progress.
		if (dispatcher.workingRevision() ==
				dispatcher.committedRevision()) {
			throw new IllegalStateException(
					"a control popup must open inside an active UI mutation");
		}
		PopupHandle request = nodes.resolve(handle);
		synchronized (inputLock) {
			assertOwnerThread();
			if (request.getPendingOpenTicket() != null ||
					!request.getLifetime().isUnopened()) {
				throw new IllegalStateException(
						"window popup has already entered its opening lifetime");
			}
			// When another host is active and the owner cannot be shared, the popup is marked
			// CLOSED and nothing is invalidated. It cannot be opened again afterwards.
			if (activeHosts.length != 0 &&
					!nodes.canShareOwner(request)) {
				request.setLifetime(
						WindowPopupLifetime.CLOSED);
				return Outcome.NONE;
			}
			nodes.occupy(request);
			request.setLifetime(WindowPopupLifetime.OPENING);
		}
		AtomicReference<UiFuture<Long>> execution =
				new AtomicReference<>();
		try {
			return nodes.openAttached(request, execution);
		} catch (RuntimeException | Error failure) {
			nodes.abandon(request, failure);
			throw failure;
		}
	}

	/**
	 * Replaces an open popup with an unopened one inside a mutation, keeping the anchor and moving
	 * the owner slot in a single locked step.
	 */
	Outcome transferPopup(PopupHandle departingHandle,
			PopupHandle replacementHandle) {
		release();
		if (dispatcher.workingRevision() ==
				dispatcher.committedRevision()) {
			throw new IllegalStateException(
					"a popup transfer must occur inside an active UI mutation");
		}
		PopupHandle departing =
				nodes.resolve(departingHandle);
		PopupHandle replacement =
				nodes.resolve(replacementHandle);
		if (departing == replacement) {
			throw new IllegalArgumentException(
					"a window popup cannot transfer to itself");
		}
		nodes.checkTransfer(departing, replacement);

		Outcome capture = Outcome.NONE;
		PopupHandle nativeParent = nodes.nativeParentOf(departing);
		if (nativeParent != null)
			capture = closePopupNow(nativeParent, true);
		nodes.releaseSlot(departing);

		PopupSurface oldSurface =
				departing.getSpec().getSurface();
		CalendarPopupSpec replacementSpec =
				replacement.getSpec();
		PopupSurface replacementSurface =
				replacementSpec.getSurface();
		replacement.setAnchor(
				departing.getAnchor());

		synchronized (inputLock) {
			assertOwnerThread();
			if (nodes.currentOwner() != departing ||
					!departing.getLifetime().isOpen()) {
				throw new IllegalStateException(
						"the exact departing popup is no longer open");
			}
			if (replacement.getPendingOpenTicket() != null ||
					!replacement.getLifetime().isUnopened()) {
				throw new IllegalStateException(
						"the replacement popup has already entered an opening lifetime");
			}
			// All four steps run under one lock, so no reader of inputLock sees the owner slot
			// empty or both popups open.
			departing.setLifetime(WindowPopupLifetime.CLOSING);
			replacement.setLifetime(WindowPopupLifetime.OPENING);
			nodes.assignOwner(replacement);
			departing.setLifetime(WindowPopupLifetime.CLOSED);
		}

		// A failure detaching the old surface is held back so the replacement still attaches. It
		// is thrown after the descendants are closed.
		Throwable ownerFailure = null;
		if (oldSurface.attachment().isActive()) {
			ownerFailure = detachSurface(oldSurface, true);
		}
		Outcome close = Outcome.NONE;
		Outcome focus;
		Outcome descendants;
		Outcome result;
		try {
			close = capture.combine(
					canvasState.flush());
			replacementSurface.bind(replacement);
			replacementSurface.attach(this, null);
			focus = resolveFocusTarget(replacementSpec.getInitialFocus());
			synchronized (inputLock) {
				// Attachment and focus resolution run outside the lock, so the owner slot is
				// checked again before the popup is marked OPEN.
				if (nodes.currentOwner() != replacement) {
					throw new IllegalStateException(
							"window popup lost its owner slot during transfer attachment");
				}
				replacement.setLifetime(
						WindowPopupLifetime.OPEN);
			}
			childList.add(replacement);
		} catch (RuntimeException | Error failure) {
			// Both failures are kept: the detach failure is added to the attach failure as
			// suppressed.
			if (ownerFailure != null && ownerFailure != failure)
				failure.addSuppressed(ownerFailure);
			nodes.abandon(replacement, failure);
			throw failure;
		}
		try {
			descendants = closeDescendants(departing);
		} catch (RuntimeException | Error failure) {
			ownerFailure = mergeFailure(ownerFailure, failure);
			descendants = Outcome.NONE;
		}
		// If this throws, the replacement stays OPEN and in childList, and no refocus is
		// requested.
		rethrowUnchecked(ownerFailure);
		requestRefocus();
		result = DEFAULT_BOUNDS
				.combine(focus).combine(close).combine(descendants);
		return result;
	}

	void requestRefocus() {
		release();
		awaitingPaint = true;
	}

	/**
	 * Repeat calls return the pending close ticket.
	 */
	UiFuture<Long> closePopup(PopupHandle handle) {
		handle = nodes.resolve(handle);
		synchronized (inputLock) {
			UiFuture<Long> pending = handle.getPendingCloseTicket();
			if (pending != null)
				return pending;
			var completion = new CompletableFuture<Long>();
			var ticket = nodes.newTicket(completion);
			handle.setCloseTicket(
					ticket, completion);
			var lifetime = handle.getLifetime();
			// While the dispatcher is closed, an unopened popup is marked CLOSED at once. The
			// ticket completes only once the dispatcher has started.
			if (!dispatcher.isOpen()) {
				if (lifetime.isUnopened()) {
					handle.setLifetime(
							WindowPopupLifetime.CLOSED);
				}
				Completions.whenDone(whenStarted(),
						new OwnerCloseCompletion(completion));
				return ticket;
			}
			if (lifetime.isClosed()) {
				// A popup that is closed but still has an unfinished open completes its close only
				// after that open finishes.
				if (handle.getPendingOpenTicket() != null) {
					var open = handle.getOpenCompletion();
					if (!open.isDone()) {
						open.whenComplete(
								new PopupOpenCallback(
										nodes,
										completion));
						return ticket;
					}
				}
				completion.complete(
						dispatcher.committedRevision());
				return ticket;
			}

			// Popups that were never opened skip the registration check.
			if (!lifetime.isUnopened() && !nodes.isRegistered(handle)) {
				throw new IllegalStateException(
						"window popup is not registered with its owner content");
			}
			var work = new DeferredOpen(
					nodes, handle);
			var execution = nodes.schedule(
					"window-popup.close",
					work).stage().toCompletableFuture();
			Completions.whenDone(execution,
					new PopupCloseCompletion(
							nodes, handle,
							ticket, work, completion));
			return ticket;
		}
	}

	/**
	 * Unregistered or hidden popups are ignored and produce no invalidation.
	 */
	Outcome hidePopup(PopupHandle handle) {
		release();
		PopupHandle request = nodes.resolve(handle);
		if (!nodes.isRegistered(request) ||
				!Nodes.isShown(request)) {
			return Outcome.NONE;
		}
		return closePopupNow(
				request, true);
	}

	public RenderSnapshot getRenderSnapshot() {
		return committedFrame.render();
	}

	public AccessibilityTree getAccessibilityTree() {
		return committedFrame.accessibility();
	}

	/**
	 * Reports an empty composition state while the dispatcher is not open, instead of reading the
	 * committed frame.
	 */
	public CompositionState getInputState() {
		if (!dispatcher.isOpen()) {
			return CompositionState.empty();
		}
		return committedFrame.input();
	}

	@Override
	public boolean isTransient() {
		release();
		return active;
	}

	public UiFuture<Long> collectAssistiveDescendants() {
		var action = new OneShotAction(this);
		return submitNamed(applicationId + ".accessibility.assistiveDescendants", action);
	}

	public ReleaseHandle addAccessibilityListener(TreeChangeListener listener) {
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

	/**
	 * Returns at once if the cursor's context differs from this content's, with the snapshot read
	 * before any lock or wait.
	 */
	@Override
	public NamedSnapshot await(WaitRequest cursor, Duration timeout)
			throws InterruptedException, TimeoutException
	{
		Objects.requireNonNull(cursor, "cursor");
		Objects.requireNonNull(timeout, "timeout");
		if (timeout.isNegative()) {
			throw new IllegalArgumentException("timeout must not be negative");
		}
		Dispatcher initialSnapshot =
				committedFrame.semantics();
		Context expectedKind =
				cursor.context();
		if (!revisionKind.equals(expectedKind)) {
			return NamedSnapshot.mismatched(initialSnapshot);
		}
		// Durations too large for a long of nanoseconds are clamped to Long.MAX_VALUE, so a huge
		// timeout behaves as an unbounded wait.
		long timeoutNanos;
		try {
			timeoutNanos = timeout.toNanos();
		} catch (ArithmeticException ignored) {
			timeoutNanos = Long.MAX_VALUE;
		}
		// This is the start time of the wait; each pass subtracts the time elapsed since it from
		// the timeout.
		long deadlineNanos = System.nanoTime();
		synchronized (lock) {
			Dispatcher current = committedFrame.semantics();
			long sinceRevision = cursor.revision();
			// A cursor past the committed revision can never be satisfied, so it is rejected
			// instead of waiting until timeout.
			if (sinceRevision > current.revision()) {
				throw new IllegalArgumentException(
						"semantic cursor is ahead of the current revision");
			}
			if (current.revision() > sinceRevision)
				return NamedSnapshot.advanced(current);
			if (dispatcher.isTerminated())
				return NamedSnapshot.terminated(current);
			while (true) {
				// The owner thread is the one that commits revisions, so waiting here from it
				// could never be woken by a new revision.
				if (dispatcher.owner().isCurrentThread()) {
					throw new IllegalStateException(
							"cannot wait for a future semantic revision from the UI owner thread");
				}
				long elapsedNanos = System.nanoTime() - deadlineNanos;
				long remainingNanos = timeoutNanos - elapsedNanos;
				if (remainingNanos <= 0L) {
					throw new TimeoutException(
							"no semantic revision after " +
									sinceRevision + "; latest revision is " +
									current.revision());
				}
				// Object.wait takes whole milliseconds plus a nanosecond part of 0 to 999999. For
				// example, 2_500_000 ns remaining becomes wait(2, 500000).
				long millis = remainingNanos / 1_000_000L;
				int nanos = (int) (remainingNanos % 1_000_000L);
				lock.wait(millis, nanos);
				// The committed frame is read again after each wake-up. A wake-up may be spurious
				// or may carry no new revision, and then the loop waits for what is left.
				current = committedFrame.semantics();
				if (current.revision() > sinceRevision)
					return NamedSnapshot.advanced(current);
				if (dispatcher.isTerminated())
					return NamedSnapshot.terminated(current);
			}
		}
	}

	/**
	 * Batches are rejected while controls are attaching, before the batch is bound to the batch
	 * context.
	 */
	UiFuture<Long> submitBatch(UiBatch batch) {
		if (attaching) {
			throw new IllegalStateException(
					"application batches cannot be submitted while controls are being attached");
		}
		UiBatch actions = Objects.requireNonNull(batch, "batch");
		actions.bind(batchContext);
		List operations = actions.actions();
		return HistoryOperation.of(operations)
				.submit(this, dispatcher.prepare(operations));
	}

	UiFuture<Long> submit(PreparedUpdate update) {
		// A non-null result means the input dispatcher has taken the update, and that ticket is
		// returned unchanged.
		var queued = inputDispatcher.intercept(update, false);
		if (queued != null)
			return queued;
		// While batching, an update submitted from outside input dispatch is deferred instead of
		// being submitted now.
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
		var immediate = getInputHandler();
		// Deferral during batching applies only when the input handler is an InputQueueSubmitter.
		// Other handlers submit immediately.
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
		var stage = Objects.requireNonNull(promise, "completion");
		var callback = Objects.requireNonNull(handler, "handler");
		var safeHandler = new SafeCompletionHandler<Result>(
				inputDispatcher, callback);
		// frameCounter is reported as pendingFutures by snapshotStats. It is decremented again if
		// registering the handler throws, so the count stays balanced.
		frameCounter.incrementAndGet();
		try {
			Completions.whenDone(stage, safeHandler);
		} catch (RuntimeException | Error failure) {
			frameCounter.decrementAndGet();
			throw failure;
		}
	}

	public ContentStats snapshotStats() {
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

	void closeWindow() {
		accepting = false;
	}

	/**
	 * Zero sizes are allowed. Invalidation is marked before the resize is submitted.
	 */
	public UiFuture<Long> resize(int newWidth, int newHeight) {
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

	/**
	 * Only allowed while edgeToEdgeLocked is unset. Once it is set, this throws.
	 */
	public void selectEdgeToEdge() {
		synchronized (inputLock2) {
			if (edgeToEdgeLocked) {
				throw new IllegalStateException(
						"edge-to-edge root layout must be selected before the first non-empty size");
			}
			disposed = true;
		}
	}

	public Size measure(Constraints constraints) {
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
		if (!dispatcher.isOpen()) {
			throw new SubmissionClosedException();
		}
		Objects.requireNonNull(constraints, "constraints");
		release();
		ThemeSnapshot currentTheme = theme.resolve();

		// The inset is doubled as a long so the doubling and the later additions do not overflow
		// int.
		long doubleInset = insetSize(currentTheme) * 2L;
		LayoutContext measureContext =
				createLayout(
						currentTheme,
						shrink(constraints.width(), doubleInset),
						clearRenderValidationScreenshots,
						minimalLineHeight);
		try {
			return measureWithLayout(measureContext, currentTheme, constraints);
		} finally {
			measureContext.dispose();
		}
	}

	// Measures the root inside the constraints minus the theme inset on both sides.
	private Size measureWithLayout(
			LayoutContext measureContext,
			ThemeSnapshot currentTheme,
			Constraints constraints) {
		long doubleInset = insetSize(currentTheme) * 2L;

		SizeRange widthRange = constraints.width();
		SizeRange heightRange = constraints.height();
		SizeRange contentWidthRange = shrink(widthRange, doubleInset);
		SizeRange contentHeightRange = shrink(heightRange, doubleInset);

		Constraints contentConstraints = new Constraints(
				contentWidthRange, contentHeightRange);

		Size contentSize = root.measure(measureContext, contentConstraints);

		return constraints.constrain(
				contentSize.width() + doubleInset,
				contentSize.height() + doubleInset);
	}

	/**
	 * Minimal line height takes priority. The direct layout is used only when the width range is
	 * unbounded.
	 */
	private LayoutContext createLayout(
			ThemeSnapshot currentTheme,
			SizeRange widthRange,
			boolean clearRenderValidationScreenshots,
			boolean minimalLineHeight) {
		if (minimalLineHeight)
			return LayoutContext.forMinimalHeight(
					currentTheme, paintContext);
		if (clearRenderValidationScreenshots &&
				!widthRange.isBounded())
			return LayoutContext.forDirect(
					currentTheme, paintContext);
		return new LayoutContext(
				currentTheme, paintContext,
				clearRenderValidationScreenshots);
	}

	public int measureHeight(int clientWidth) {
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
		// The height argument is passed as a width constraint, and the measured height is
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
		release();
		ThemeSnapshot currentTheme = theme.resolve();
		Constraints widthConstraint =
				Constraints.forWidth(clientHeight);
		// The fitting context records the fitted width during measurement. The measured size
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
		Theme theme = Objects.requireNonNull(newTheme, "newTheme");
		CommitOperation operation = new CommitOperation(this, theme);
		return inputDispatcher.submitNamed(
				"window-content.theme", operation);
	}

	/**
	 * While timed work is pending, the refresh goes through input dispatch and its result is
	 * relayed to the returned future.
	 */
	public UiFuture<Long> refreshStyle() {
		if (clock.hasTimedWork()) {
			var result = new CompletableFuture<Long>();
			var task = new CompleteRevisionTask(
					animations, result);
			var interaction = new DeliveryInteraction(
					inputDispatcher, task, true);
			Completions.whenDone(inputDispatcher.dispatch(interaction).stage(),
					new FutureRelay(result, true));
			return UiFuture.of(
					result, dispatcher.owner());
		}
		return animations.refresh();
	}

	/**
	 * Also reports busy while the task queue has timed work, even if the busy flag is clear.
	 */
	public boolean isBusy() {
		return busy || clock.hasTimedWork();
	}

	public UiFuture<Long> setHoverAnimations(boolean newHover) {
		ToggleActiveAction operation = new ToggleActiveAction(
				animations,
				newHover);
		return inputDispatcher.submitNamed(
				"window-content.hover-animations", operation);
	}

	public UiFuture<Long> setAtmosphereActive(boolean active) {
		PointerRelease operation = new PointerRelease(
				animations, active);
		return inputDispatcher.submitNamed(
				"window-content.atmosphere-active", operation);
	}
}
