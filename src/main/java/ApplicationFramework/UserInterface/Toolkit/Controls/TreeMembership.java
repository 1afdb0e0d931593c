package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** Identity-based membership indexes of tracked items and their ancestors. */
final class TreeMembership {
	/** Tracked items, compared by identity. */
	private final Set<BaseControl> submittedItems = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Strict ancestors of tracked items. */
	private final Set<BaseControl> ancestors = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Adds the descriptors' items and their ancestor chains to the indexes, each at most once. */
	final void track(TrackedItems descriptors) {
		int count = descriptors.size();
		for (int i = 0; i < count; i++) {
			BaseControl item = descriptors.get(i).control();
			// Null controls are skipped. An item that is already tracked skips the ancestor walk.
			if (item == null || !submittedItems.add(item)) {
				continue;
			}
			// The walk stops at the first ancestor already recorded, since its chain above was
			// recorded with it. Each ancestor is therefore visited once.
			for (BaseControl ancestor = item.getParent(); ancestor != null && ancestors.add(ancestor);
					ancestor = ancestor.getParent()) {
			}
		}
	}

	/** Tests whether any descriptor's item is tracked, inside a tracked item, or encloses one. */
	final boolean isTracked(TrackedItems descriptors) {
		int count = descriptors.size();
		for (int i = 0; i < count; i++) {
			BaseControl item = descriptors.get(i).control();
			if (item == null) {
				continue;
			}
			// The item encloses a tracked item.
			if (ancestors.contains(item)) {
				return true;
			}
			// The walk starts at the item itself, so a directly tracked item also counts.
			for (BaseControl ancestor = item; ancestor != null; ancestor = ancestor.getParent()) {
				if (submittedItems.contains(ancestor)) {
					return true;
				}
			}
		}
		return false;
	}
}
