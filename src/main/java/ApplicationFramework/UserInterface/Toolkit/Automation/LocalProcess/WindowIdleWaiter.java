/*
 * Waits for a window's content to become idle. It polls the content's snapshot from the calling
 * thread, at most every 2 ms. Once the snapshot reads idle, it confirms twice by running an
 * IdleCheckTask on the UI executor. It returns true only when the calling-thread check and both
 * UI-thread confirmations report idle, returns false once the timeout has passed, and throws
 * InterruptedException if interrupted between polls.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.LockSupport;

final class WindowIdleWaiter implements IdleWaiter {
	/**
	 * Poll interval of 2 ms, shortened when less time remains.
	 */
	private static final long POLL_NANOS = 2_000_000L;
	// Each confirmation on the UI thread is given at least this long to answer.
	private static final long MIN_ATTEMPT_NANOS = 250_000_000L;
	private static final int ATTEMPTS = 2;
	private final WindowContent content;
	private final Executor executor;

	WindowIdleWaiter(WindowContent content, Executor userInterfaceExecutor) {
		this.content = Objects.requireNonNull(content, "content");
		this.executor = Objects.requireNonNull(userInterfaceExecutor, "userInterfaceExecutor");
	}

	@Override
	public boolean waitUntilIdle(Duration timeout) throws InterruptedException {
		long timeoutNanos = Objects.requireNonNull(timeout, "timeout").toNanos();
		long start = System.nanoTime();
		for (;;) {
			// The cheap check on the calling thread runs first; the UI thread is asked only when
			// it reports idle.
			if (content.snapshotStats().isIdle() && idleWithin(start, timeoutNanos)) {
				return true;
			}
			// Measured from the original start, so time spent waiting on UI confirmations counts
			// against the timeout.
			long remaining = timeoutNanos - (System.nanoTime() - start);
			if (remaining <= 0) {
				return false;
			}
			LockSupport.parkNanos(Math.min(POLL_NANOS, remaining));
			// parkNanos returns on interrupt without throwing; Thread.interrupted clears the flag
			// and turns it into InterruptedException.
			if (Thread.interrupted()) {
				throw new InterruptedException("the wait for an idle window was interrupted");
			}
		}
	}

	private boolean idleWithin(long start, long timeoutNanos) throws InterruptedException {
		for (int i = 0; i < ATTEMPTS; i++) {
			boolean idle = idleOnUiThread(
				Math.max(MIN_ATTEMPT_NANOS, timeoutNanos - (System.nanoTime() - start)));
			if (!idle) {
				return false;
			}
		}
		return true;
	}

	private boolean idleOnUiThread(long timeoutNanos) throws InterruptedException {
		IdleCheckTask check = new IdleCheckTask(content);
		executor.execute(check);
		try {
			// A timeout counts as not idle; the submitted task may still run later and complete
			// its own future.
			return check.result.get(timeoutNanos, TimeUnit.NANOSECONDS);
		} catch (TimeoutException timedOut) {
			return false;
		} catch (ExecutionException failure) {
			// A failure inside the snapshot on the UI thread surfaces as IllegalStateException,
			// with the original failure as its cause.
			Throwable cause = failure.getCause();
			throw new IllegalStateException(
				"the window's background work could not be read on the UI thread", cause);
		}
	}
}
