/*
 * Batch of update items tied to one FrameScope, with an optional failure, handed over at most once
 * by submit; apply and fail notify every item's mutation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

final class PreparedUpdate {
	private final FrameScope context;
	private final List<UpdateItem> items;
	private final Throwable failure;
	private boolean submitted;

	void apply(long timeMillis) {
		// The blocking flag is gathered over the whole batch first, so each item receives the same
		// value: with items A (not blocking) and B (blocking), both get true.
		boolean blocking = false;
		for (UpdateItem item : items) {
			blocking |= item.mutation().isBlocking();
		}
		for (UpdateItem item : items) {
			item.mutation().onCompleted(timeMillis, blocking);
		}
	}

	void fail(Throwable cause) {
		for (UpdateItem item : items) {
			item.mutation().onFailed(cause);
		}
	}

	boolean hasPending() {
		for (UpdateItem item : items) {
			if (item.mutation().isReversible()) {
				return true;
			}
		}
		return false;
	}

	boolean isComplete() {
		for (UpdateItem item : items) {
			Mutation mutation = item.mutation();
			if (!mutation.isReversible() || mutation.needsRedraw()) {
				return false;
			}
		}
		// An empty batch is never complete.
		return !items.isEmpty();
	}

	PreparedUpdate(FrameScope context, List<UpdateItem> items, Throwable failure) {
		this.context = Objects.requireNonNull(context, "context");
		this.items = List.copyOf(items);
		this.failure = failure;
	}

	static PreparedUpdate create(FrameScope context, List<UpdateItem> items) {
		return new PreparedUpdate(context, items, null);
	}

	/**
	 * Hands the batch over once. A foreign context or a second submission yields a failed result instead of
	 * throwing.
	 */
	synchronized SubmitResult submit(FrameScope context) {
		// Contexts compare by identity, and this check precedes the submitted check, so a call
		// from a foreign context does not use up the batch.
		if (this.context != context) {
			return new SubmitResult(List.of(),
					new IllegalArgumentException("prepared update belongs to another UI context"));
		}
		if (submitted) {
			return new SubmitResult(List.of(), new IllegalStateException("prepared update was already submitted"));
		}
		submitted = true;
		return new SubmitResult(items, failure);
	}
}
