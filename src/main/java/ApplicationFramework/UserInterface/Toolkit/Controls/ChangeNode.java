package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/** The controls one recorded change touches, and the future that completes with the change. */
final class ChangeNode implements TrackedItems {
	private final List<TrackedItems.Item> items;
	private final CompletableFuture<Long> future;

	ChangeNode(List<? extends TrackedItems.Item> items, CompletableFuture<Long> future) {
		this.items = List.copyOf(items);
		this.future = Objects.requireNonNull(future, "future");
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public TrackedItems.Item get(int index) {
		return items.get(index);
	}

	CompletableFuture<Long> future() {
		return future;
	}
}
