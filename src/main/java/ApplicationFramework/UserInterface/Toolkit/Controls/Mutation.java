package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * A mutation that can be added to a {@link UiBatch}.
 */
abstract class Mutation {

	/**
	 * By default a mutation is non-blocking, reversible, immediate and not nested, and its
	 * completion callbacks do nothing.
	 */
	abstract Outcome effectKind();

	boolean isBlocking() {
		return false;
	}

	boolean isReversible() {
		return true;
	}

	void onCompleted(long revision,
	                 boolean applied) {
	}

	void onFailed(Throwable failure) {
	}

	/**
	 * null means no handler, and UiBatch.findMutationResult skips it and moves on.
	 */
	PendingRequest handlerFor(BaseControl target) {
		return null;
	}

	boolean isTransient() {
		return false;
	}

	BaseControl targetControl() {
		return null;
	}

	boolean isDeferred() {
		return false;
	}

	/** Defaults to {@link #isBlocking()}. */
	boolean needsRedraw() {
		// Overriding only isBlocking also changes this result.
		return isBlocking();
	}

	boolean isNested() {
		return false;
	}

	/** Returns the history operation after this mutation; unchanged by default. */
	HistoryOperation applyTo(HistoryOperation current) {
		// HistoryOperation.foldOperations calls this once per entry, in batch order.
		return current;
	}
}
