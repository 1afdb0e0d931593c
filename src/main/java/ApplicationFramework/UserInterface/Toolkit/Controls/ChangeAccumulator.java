package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.ArrayList;

/**
 * Accumulates change records and their combined outcome.
 */
final class ChangeAccumulator {
	final ArrayList<ChangeRecord> changes = new ArrayList<>();
	/**
	 * The combined outcome starts EMPTY and merges each change's outcome in order.
	 */
	Outcome state = Outcome.EMPTY;
	private TreeMembership graph;

	private void addChange(ChangeRecord change) {
		changes.add(change);
		final Outcome contribution = change.outcome();
		state = state.merge(contribution);
		if (graph != null) {
			final ChangeNode mutation =
					change.node();
			graph.track(mutation);
		}
	}

	/** Lazily builds the membership from the changes recorded so far. */
	final TreeMembership getGraph() {
		// The membership is built once, from every change recorded so far, and later calls return
		// the same instance.
		if (graph == null) {
			graph = new TreeMembership();
			for (ChangeRecord change : changes) {
				final ChangeNode node =
						change.node();
				graph.track(node);
			}
		}
		return graph;
	}

	/** Returns whether {@code node} is tracked by the membership. */
	private boolean canReach(ChangeNode node) {
		return getGraph().isTracked(node);
	}

	private void failAll(Throwable failure) {
		for (ChangeRecord change : changes) {
			change.node().future().completeExceptionally(failure);
		}
	}
}
