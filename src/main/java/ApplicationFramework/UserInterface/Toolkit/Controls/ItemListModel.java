/*
 * Presents a frozen copy of the hidden breadcrumb locations as a flat item source, mapping row
 * positions to item keys and back, and writing each row's label into a text sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.List;

/**
 * Item source over a snapshot of the hidden breadcrumbs.
 */
final class ItemListModel
implements ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource {

	/** Immutable menu snapshot. */
	private final List<BreadcrumbLocation> items;

	ItemListModel(List<BreadcrumbLocation> hidden) {
		// Later changes to the caller's list do not show here; a null list or element throws
		// NullPointerException.
		items = List.copyOf(hidden);
	}

	@Override
	public long rootKey() {
		return 1L;
	}

	@Override
	public long size() {
		return items.size();
	}

	@Override
	public long keyAt(long index) {
		int i = Math.toIntExact(index);
		return items.get(i).getKey();
	}

	@Override
	public long indexOf(long key) {
		// Linear scan: with duplicate keys the first index wins, and -1 means absent.
		for (int i = 0; i < items.size(); ++i)
			if (items.get(i).getKey() == key)
				return i;
		return -1;
	}

	@Override
	public void writeLabel(long index, TextSink sink) {
		int i = Math.toIntExact(index);
		TextSource label = items.get(i).getLabel();
		sink.begin();
		label.writeTo(sink);
	}
}
