/*
 * Reads whether the window content reports idle on whichever thread runs it. It passes the answer,
 * or the failure, through a future that the waiting thread reads with a timeout.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.util.concurrent.CompletableFuture;

final class IdleCheckTask implements Runnable {
	private final WindowContent content;
	/**
	 * Completed once by run; the waiting thread reads it with a timeout.
	 */
	final CompletableFuture<Boolean> result = new CompletableFuture<>();

	IdleCheckTask(WindowContent content) {
		this.content = content;
	}

	@Override
	public void run() {
		try {
			result.complete(content.snapshotStats().isIdle());
		} catch (RuntimeException | Error failure) {
			result.completeExceptionally(failure);
			// Rethrown after being recorded, so the executor running the task also sees the
			// failure.
			throw failure;
		}
	}
}
