/*
 * Validates the combination of fields at construction, so readers can rely on it. A shown result
 * always carries a non-negative revision and an UnmountCoordinator wrapped around the raw handler.
 * A failed result carries only its cause.
 */
package ElraTix;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * The outcome of launching the Toolkit progress worker: either shown, with a
 * revision and a controller, or failed, with its cause.
 */
final class LaunchResult {

	private final boolean shown;
	private final boolean cancelled;
	private final Long revision;
	private final Throwable failure;
	private final UnmountCoordinator handler;

	LaunchResult(
			final boolean shown,
			final boolean cancelled,
			final Long revision,
			final Throwable failure,
			final Function<byte[], CompletionStage<byte[]>> rawHandler) {

		// A shown result may not be cancelled, but a failed result may be cancelled or not, as
		// passed through failed(cancelled, failure).
		if (shown) {

			if (cancelled || (revision == null) || (revision.longValue() < 0)
					|| (failure != null) || (rawHandler == null))
				throw new IllegalArgumentException(
						"Invalid shown Toolkit progress launch result");

			// The coordinator is created only here, so getHandler returns null for every failed
			// result.
			this.handler = new UnmountCoordinator(rawHandler);
		} else {

			if ((revision != null) || (failure == null) || (rawHandler != null))
				throw new IllegalArgumentException(
						"Invalid failed Toolkit progress launch result");

			// Errors other than LinkageError are refused, which keeps a failed result's cause to
			// the two kinds that launch failures are reported as.
			if (!(failure instanceof Exception) && !(failure instanceof LinkageError))
				throw new IllegalArgumentException(
						"Toolkit progress launch failures must be Exception or LinkageError");

			this.handler = null;

		} //if

		this.shown = shown;
		this.cancelled = cancelled;
		this.revision = revision;
		this.failure = failure;

	} //LaunchResult

	static LaunchResult failed(final boolean cancelled, final Throwable failure) {

		return new LaunchResult(false, cancelled, null, failure, null);
	}

	boolean isShown() {

		return this.shown;
	}

	boolean isCancelled() {

		return this.cancelled;
	}

	Long getRevision() {

		return this.revision;
	}

	Throwable getFailure() {

		return this.failure;
	}

	UnmountCoordinator getHandler() {

		return this.handler;
	}

}
