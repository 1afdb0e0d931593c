/*
 * Immutable outcome of starting the updater: either a success, which is never retryable, or a
 * failure that carries a non-null cause and a retry flag.
 */
package ElraTix;

import java.util.Objects;

/**
 * Success or startup failure, retaining explicitly whether one retry is allowed.
 */
final class StartResult
{
	private final boolean success;
	private final boolean retryable;
	private final Throwable failure;

	private StartResult(boolean success, boolean retryable, Throwable failure)
	{
		// Guards the private constructor against both mismatches; for example, (true, false, null)
		// passes, while a success with a cause or a failure without one throws.
		if (success == (failure != null))
		{
			throw new IllegalArgumentException("Invalid updater start result");
		}
		this.success = success;
		this.retryable = retryable;
		this.failure = failure;
	}

	static StartResult success()
	{
		return new StartResult(true, false, null);
	}

	static StartResult failure(boolean retryable, Throwable throwable)
	{
		return new StartResult(false, retryable, Objects.requireNonNull(throwable, "failure"));
	}

	boolean isSuccess()
	{
		return success;
	}

	boolean isRetryable()
	{
		return retryable;
	}

	Throwable getFailure()
	{
		return failure;
	}
}
