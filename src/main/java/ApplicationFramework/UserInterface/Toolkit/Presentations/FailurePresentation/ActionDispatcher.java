/*
 * Forwards a chosen action to an endpoint function, at most once, as a one-byte request, and
 * latches whether that request succeeded or failed. accept is the completion callback of the
 * chosen-action stage: it takes the endpoint out under the lock, so only the first completion can
 * dispatch, then calls it outside the lock. All three flags are read and written only under lock,
 * and once succeeded or failed is set, recordReply and markFailed leave both unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import java.util.Objects;
import java.util.concurrent.CompletionStage;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class ActionDispatcher implements BiConsumer<Long, Throwable> {
	private final Object lock = new Object();

	private Function<byte[], CompletionStage<byte[]>> endpoint;
	private boolean started;
	private boolean succeeded;
	private boolean failed;

	ActionDispatcher(Function<byte[], CompletionStage<byte[]>> endpoint) {
		this.endpoint = Objects.requireNonNull(endpoint, "endpoint");
	}

	boolean isStarted() {
		synchronized (lock) {
			return started;
		}
	}

	boolean isSucceeded() {
		synchronized (lock) {
			return succeeded;
		}
	}

	boolean isFailed() {
		synchronized (lock) {
			return failed;
		}
	}

	/**
	 * A reply succeeds only with no failure and exactly the single byte 1; for example {1}
	 * succeeds, while {2}, {1, 0}, an empty array or null fail.
	 */
	void recordReply(byte[] bytes, Throwable failure) {
		boolean success = failure == null
				&& bytes != null
				&& bytes.length == 1
				&& bytes[0] == 1;
		synchronized (lock) {
			if (succeeded || failed) {
				return;
			}
			this.succeeded = success;
			this.failed = !success;
		}
	}

	private void markFailed() {
		synchronized (lock) {
			if (!succeeded && !failed) {
				failed = true;
			}
		}
	}

	@Override
	public void accept(Long chosenAction, Throwable failure) {
		Function<byte[], CompletionStage<byte[]>> pending;
		synchronized (lock) {
			pending = endpoint;
			// Cleared before the checks, so a failed or null completion also uses up the endpoint
			// and no later call can dispatch.
			endpoint = null;
			if (pending == null || failure != null || chosenAction == null) {
				return;
			}
			started = true;
		}
		// byteValue keeps only the low eight bits; action 2 is sent as {2}.
		byte[] bytes = new byte[] { chosenAction.byteValue() };
		CompletionStage<byte[]> stage;
		try {
			// Applied outside the lock so status readers are not held up; a throw or a null stage
			// marks the request failed.
			stage = pending.apply(bytes);
		} catch (RuntimeException | LinkageError error) {
			markFailed();
			return;
		}
		if (stage == null) {
			markFailed();
			return;
		}
		ReplyCompletion completion = new ReplyCompletion(this);
		try {
			if (stage.whenComplete(completion) == null) {
				markFailed();
			}
		} catch (RuntimeException | LinkageError error) {
			markFailed();
		}
	}
}
