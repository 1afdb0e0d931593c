/*
 * Messages enter through sendSnapshot or unmount. nextMessage, called under the lock, picks at
 * most one message to put in flight, and deliver calls the controller outside the lock. The
 * controller's stage reports back through AcknowledgeHandler into acknowledge and applyAck, which
 * free the in-flight slot and send the next message. A recorded failure stops further sends and,
 * once unmounting, fails the confirmation that unmount blocks on. Tag 1 marks snapshots and tag 2
 * the close command.
 */
package ElraTix;

import lombok.SneakyThrows;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

/**
 * Delivers progress messages to the Toolkit controller one at a time, keeping
 * only the newest pending snapshot, and confirms the final close exactly once.
 */
final class UnmountCoordinator {

	private final Object lock = new Object();
	private final Function<byte[], CompletionStage<byte[]>> controller;
	private final CompletableFuture<Void> confirmation =
			new CompletableFuture<>();
	/**
	 * At most one snapshot waits here; a newer one overwrites it, so intermediate snapshots are
	 * dropped while another is in flight.
	 */
	private ControlMessage pending;
	/**
	 * The message awaiting its acknowledgement; applyAck compares replies against it by identity,
	 * so stale or duplicate acknowledgements are ignored.
	 */
	private ControlMessage inFlight;
	private boolean unmounting;
	private boolean unmounted;
	private Throwable failure;

	UnmountCoordinator(final Function<byte[], CompletionStage<byte[]>> controller) {

		this.controller = Objects.requireNonNull(controller, "controller");
	}

	/**
	 * Keeps only the newest pending snapshot.
	 */
	void sendSnapshot(final ProgressSnapshot snapshot) {

		final var checkedSnapshot = Objects.requireNonNull(snapshot, "snapshot");

		final ControlMessage candidate;

		try {

			candidate = new ControlMessage(
					(byte) 1,
					ProgressProtocol.encodeSnapshot(checkedSnapshot));

		} catch (final Error failure) {

			// Encoding errors are recorded as the failure rather than thrown; only Error is caught
			// here.
			this.recordFailure(failure);
			return;
		}

		final ControlMessage message;

		synchronized (this.lock) {

			if (this.unmounting || this.unmounted || (this.failure != null))
				return;

			this.pending = candidate;
			message = this.nextMessage();
		}

		// The controller call and any synchronous completion of its stage run without this lock
		// held; a null message means nothing to send.
		this.deliver(message);

	} //sendSnapshot

	/**
	 * Replaces pending progress with the close command and waits for close
	 * confirmation.
	 */
	@SneakyThrows
	final void unmount() {

		final ControlMessage message;

		synchronized (this.lock) {

			// Only the first unmount call changes state; later calls retry nextMessage and wait on
			// the same confirmation.
			if (!this.unmounting && !this.unmounted) {

				this.unmounting = true;
				this.pending = null;

				// A failure recorded before unmounting fails the confirmation now, because
				// recordFailure and abandon complete it only once unmounting is set.
				if (this.failure != null)
					this.confirmation.completeExceptionally(this.failure);
			}

			// While a snapshot is still in flight this returns null, and the close is sent from
			// applyAck after that snapshot is acknowledged.
			message = this.nextMessage();
		}

		this.deliver(message);

		try {

			this.confirmation.get();

		} catch (final InterruptedException interrupted) {

			// Restore the interrupt status; the unmount stays unconfirmed.
			Thread.currentThread().interrupt();
			throw new IOException(
					"Toolkit progress cleanup was interrupted before confirmed unmount",
					interrupted);

		} catch (final ExecutionException failed) {

			final var cause = failed.getCause();

			// Example: an OutOfMemoryError cause is rethrown unchanged, while a LinkageError cause
			// ends up wrapped in an IOException.
			if ((cause instanceof Error error)
					&& !(error instanceof LinkageError))
				throw error;

			if (cause instanceof IOException ioFailure)
				throw ioFailure;

			throw new IOException(
					"Toolkit progress cleanup was not confirmed",
					cause);

		} //try

	} //unmount

	/**
	 * Takes the next message to deliver, if none is in flight, and marks it in
	 * flight; callers hold the lock.
	 */
	private ControlMessage nextMessage() {

		if (this.inFlight != null)
			return null;

		if (this.unmounted || (this.failure != null))
			return null;

		if (this.unmounting) {

			final var close = new ControlMessage(
					(byte) 2,
					ProgressProtocol.encodeClose());

			this.inFlight = close;
			return close;
		}

		if (this.pending == null)
			return null;

		final var snapshot = this.pending;
		this.pending = null;
		this.inFlight = snapshot;
		return snapshot;

	}

	private void deliver(final ControlMessage message) {

		if (message == null)
			return;

		final CompletionStage<byte[]> stage;

		try {

			// The array is cloned so the controller cannot alter the bytes kept in the in-flight
			// message.
			final var copy = message.payload().clone();
			stage = this.controller.apply(copy);

			if (stage == null)
				throw new IllegalStateException(
						"Toolkit progress controller returned no CompletionStage");

		} catch (final Throwable failure) {

			// Synchronous failures, including a null stage, take the same acknowledgement path as
			// a failed stage, which clears the in-flight slot.
			this.acknowledge(message, null, failure);
			return;

		} //try

		try {

			stage.whenComplete(new AcknowledgeHandler(this, message));

		} catch (final Throwable failure) {

			this.acknowledge(message, null, failure);

		}

	} //deliver

	/**
	 * Records the first failure and fails the confirmation once unmounting.
	 */
	private void recordFailure(final Throwable failure) {

		synchronized (this.lock) {

			if (this.failure == null)
				this.failure = failure;

			if (this.unmounting)
				this.confirmation.completeExceptionally(this.failure);
		}

	}

	private void abandon(
			final ControlMessage message,
			final Throwable failure) {

		synchronized (this.lock) {

			if (this.inFlight == message)
				this.inFlight = null;

			if (this.failure == null)
				this.failure = failure;

			if (this.unmounting)
				this.confirmation.completeExceptionally(this.failure);
		}

	}

	/**
	 * Accepts exactly one version/tag acknowledgement for the current message.
	 */
	final void acknowledge(
			final ControlMessage message,
			final byte[] reply,
			final Throwable replyFailure) {

		try {

			if (replyFailure != null) {

				this.applyAck(message, null, replyFailure);
				return;
			}

			if ((reply == null) || (reply.length != 2)) {

				this.applyAck(
						message,
						null,
						new IllegalStateException(
								"Toolkit progress controller returned an invalid acknowledgement"));

				return;
			}

			this.applyAck(message, reply.clone(), null);

		} catch (final Throwable throwable) {

			// Anything thrown while handling the acknowledgement still frees the slot and records
			// a failure, so a waiting unmount is failed rather than left blocked.
			this.abandon(message, throwable);

		} //try

	} //acknowledge

	private void applyAck(
			final ControlMessage message,
			final byte[] reply,
			final Throwable replyFailure) {

		final var tag = message.tag();
		final ControlMessage next;

		synchronized (this.lock) {

			// A reply for a message that is no longer in flight, such as a second acknowledgement,
			// is ignored.
			if (this.inFlight != message)
				return;

			this.inFlight = null;
			var cause = UnmountCoordinator.unwrap(replyFailure);

			if (cause == null) {

				try {

					UnmountCoordinator.checkAck(reply, tag);

				} catch (final RuntimeException invalid) {

					cause = invalid;
				}
			} //if

			if (cause != null) {

				this.failure = cause;

				if (this.unmounting)
					this.confirmation.completeExceptionally(cause);

				return;
			} //if

			// Example: a valid reply {1, 2} to the close message confirms the unmount and stops,
			// while a valid snapshot reply {1, 1} moves on to the next message.
			if (tag == 2) {

				this.unmounted = true;
				this.confirmation.complete(null);
				return;
			}

			next = this.nextMessage();
		} //synchronized

		this.deliver(next);

	} //applyAck

	private static Throwable unwrap(final Throwable throwable) {

		if ((throwable instanceof CompletionException completion)
				&& (completion.getCause() != null))
			return completion.getCause();

		return throwable;

	}

	private static void checkAck(
			final byte[] reply,
			final byte expectedTag) {

		// A valid acknowledgement is exactly two bytes: 1 followed by the tag of the message it
		// answers.
		if ((reply == null) || (reply.length != 2)
				|| (reply[0] != 1)
				|| (reply[1] != expectedTag))
			throw new IllegalStateException(
					"Toolkit progress controller returned an invalid acknowledgement");

	}

} //UnmountCoordinator
