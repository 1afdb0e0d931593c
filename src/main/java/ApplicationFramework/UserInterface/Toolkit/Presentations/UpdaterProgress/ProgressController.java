package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Resolves the progress presentation and window and answers framed progress
 * requests, one request at a time.
 *
 * <p>Every request returns a stage; failures are returned as failed stages,
 * bound to the window's revision stage once the controller was resolved.
 */
final class ProgressController implements Function<byte[], CompletionStage<byte[]>> {

	/**
	 * Guards every mutable field below; all reads and writes of them happen under this lock.
	 */
	private final Object lock = new Object();
	private ProgressScreen presentation;
	private Window2 applicationWindow;
	private CompletionStage<Long> revisionStage;
	private boolean resolved;
	private boolean closed;
	/**
	 * Set when a request is accepted and cleared by release(); once the controller is closed it
	 * stays set, so no further request is accepted.
	 */
	private boolean requestInFlight;

	ProgressController() {
		super();
	}

	/**
	 * Records the resolved presentation and window and captures the window's
	 * revision stage.
	 *
	 * @param screen the presentation that renders the frame.
	 * @param window the application window that receives the rendered content.
	 */
	void resolve(final ProgressScreen screen, final Window2 window) {

		final ProgressScreen checkedScreen = Objects.requireNonNull(screen, "value");
		final Window2 checkedWindow = Objects.requireNonNull(window, "applicationWindow");

		synchronized (this.lock) {

			// The controller resolves once; a controller closed before resolving cannot be
			// resolved later either.
			if (this.resolved || this.closed)
				throw new IllegalStateException("updater-progress controller is already resolved");

			this.presentation = checkedScreen;
			this.applicationWindow = checkedWindow;
			// Captured so that failures returned after resolving are bound to the window's
			// revision stage.
			this.revisionStage = checkedWindow.getWindowContent().whenStarted();
			this.resolved = true;

		} //synchronized

	}

	/**
	 * Marks the controller finished.
	 */
	void close() {

		this.markClosed();

	}

	/**
	 * Marks the controller finished.
	 */
	void shutdown() {

		this.markClosed();

	}

	/**
	 * Tells whether the controller is resolved and not yet finished.
	 *
	 * @return {@code true} once resolved and until the controller is finished.
	 */
	boolean isActive() {

		synchronized (this.lock) {

			return (this.resolved && !this.closed);

		} //synchronized

	}

	/**
	 * Decodes one frame and dispatches its update or close job.
	 *
	 * @param request the framed progress request.
	 * @return the stage whose result encodes the acknowledgement of the request.
	 */
	@Override
	public CompletionStage<byte[]> apply(final byte[] request) {

		try {

			// A frame that fails to decode is answered before any claim is taken, so it never
			// blocks the next request.
			final ProgressRequest decoded = FrameCodec.decode(request);
			final PendingUpdate pending = this.beginRequest(decoded);

			// The presentation and window come from the snapshot taken under the lock, so a
			// concurrent close that drops the fields does not affect this request.
			return (decoded.isClose() ? this.sendClose(pending.applicationWindow())
			                          : this.sendUpdate(pending.presentation(), decoded.snapshot()));

		} catch (final RuntimeException | LinkageError failure) {

			return this.failed(failure);

		} //try

	} //apply

	/**
	 * Checks and claims under one lock, so two concurrent requests cannot both pass the in-flight
	 * check.
	 */
	private PendingUpdate beginRequest(final ProgressRequest request) {

		final ProgressRequest checkedRequest = Objects.requireNonNull(request, "request");

		synchronized (this.lock) {

			if (!this.resolved || this.closed || this.presentation == null || this.applicationWindow == null)
				throw new IllegalStateException("updater-progress controller is unavailable");

			if (this.requestInFlight)
				throw new IllegalStateException("updater-progress controller already has one request in flight");

			this.requestInFlight = true;

			// A close request finishes the controller before dispatch, so any later request is
			// rejected even if the close job fails.
			if (checkedRequest.isClose())
				this.closed = true;

			return new PendingUpdate(this.presentation, this.applicationWindow);

		} //synchronized

	}

	private CompletionStage<byte[]> sendUpdate(final ProgressScreen screen, final ProgressSnapshot snapshot) {

		try {

			final var ticket = screen.render(snapshot);
			final var stage = ProgressController.updateStage(ticket);

			// Kind 1 acknowledges an update; the releaser runs on success and on failure, so a
			// failed render does not keep the claim.
			return stage.thenApply(new RevisionReply(1))
			            .whenComplete(new RequestReleaser(this));

		} catch (final RuntimeException | LinkageError failure) {

			// No stage was created that would release the request claim, so it
			// is released here.
			this.release();
			return this.failed(failure);

		} //try

	}

	private CompletionStage<byte[]> sendClose(final Window2 window) {

		try {

			final var ticket = window.close();
			final var stage = ProgressController.closeStage(ticket);

			// Kind 2 acknowledges the close; no releaser is attached because the controller is
			// already closed and release() would keep the claim anyway.
			return stage.thenApply(new RevisionReply(2));

		} catch (final RuntimeException | LinkageError failure) {

			return this.failed(failure);

		} //try

	}

	/**
	 * Releases the request claim unless the controller is finished.
	 */
	void release() {

		synchronized (this.lock) {

			// After close the claim is never cleared, which keeps every later request rejected.
			if (!this.closed)
				this.requestInFlight = false;

		} //synchronized

	}

	/**
	 * Marks the controller finished and drops the presentation and window.
	 */
	private void markClosed() {

		synchronized (this.lock) {

			this.closed = true;
			this.presentation = null;
			this.applicationWindow = null;

		} //synchronized

	}

	private static CompletionStage<Long> updateStage(final UiFuture<Long> ticket) {

		return Objects.requireNonNull(
				Objects.requireNonNull(ticket, "ticket").getStage(),
				"updater-progress update stage");

	}

	private static CompletionStage<Long> closeStage(final UiFuture<Long> ticket) {

		return Objects.requireNonNull(
				Objects.requireNonNull(ticket, "ticket").getStage(),
				"updater-progress close stage");

	}

	/**
	 * Returns a failed stage, bound to the revision stage when one was captured.
	 */
	private <Value> CompletionStage<Value> failed(final Throwable failure) {

		final var failed = CompletableFuture.<Value>failedFuture(Objects.requireNonNull(failure, "failure"));

		synchronized (this.lock) {

			// Before resolve() there is no revision stage, so the failure is returned as a plain
			// minimal stage.
			return (this.revisionStage == null ? failed.minimalCompletionStage()
			                                   : ReceiptFuture.ofAffinity(failed, this.revisionStage));

		} //synchronized

	}

}
