package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/**
 * A read-only list source whose items are addressed by {@code long} keys.
 *
 * <p>Sources implement one name of each group (revision, count, key at a position, position of a
 * key, label); the other names of the group derive from it. A source that only offers the walk
 * ({@link #firstKey}, {@link #nextKey}) gets positions and the count by walking.
 */
public interface ItemSource {

	/** The first item — the key the walk starts from, or -1 when there are none. */
	public default long firstKey() {
		return itemCount() > 0L ? keyAt(0L) : -1L;
	}

	/**
	 * TimelineData.of accepts a cursor only when this count is from 0 to 256.
	 */
	public default long size() {
		return getCount();
	}

	/** The item after this one, or -1 after the last. */
	public default long nextKey(long currentKey) {
		long index = indexOfKey(currentKey);
		return index >= 0L && index + 1 < itemCount() ? keyAt(index + 1) : -1L;
	}

	/** The item before this one, or -1 before the first. */
	public default long previousKey(long currentKey) {
		long index = indexOfKey(currentKey);
		return index > 0L ? keyAt(index - 1) : -1L;
	}

	/** Writes the item's label into the given sink. */
	public default void writeLabel(long index, TextSink sink) {
		setLabel(index, sink);
	}

	// Revision: a newer source has a higher value; a fixed source keeps 0.

	public default long revision() {
		return getRevision();
	}

	public default long getRevision() {
		return rootKey();
	}

	public default long rootKey() {
		return getMinOffset();
	}

	public default long getMinOffset() {
		return getStart();
	}

	public default long getStart() {
		return 0L;
	}

	// Count of items.

	public default long itemCount() {
		return size();
	}

	public default long getCount() {
		return getEnd();
	}

	public default long getEnd() {
		return getMaxOffset();
	}

	public default long getMaxOffset() {
		long count = 0L;
		for (long key = firstKey(); key >= 0L; key = nextKey(key))
			count++;
		return count;
	}

	// Key of the item at a position.

	public default long keyAt(long index) {
		return getKeyAt(index);
	}

	public default long getKeyAt(long index) {
		return getValueAt(index);
	}

	public default long getValueAt(long index) {
		return toLocalOffset(index);
	}

	public default long toLocalOffset(long index) {
		long key = index >= 0L ? firstKey() : -1L;
		for (long i = 0L; i < index && key >= 0L; i++)
			key = nextKey(key);
		if (key < 0L)
			throw new IndexOutOfBoundsException(Long.toString(index));
		return key;
	}

	// Position of a key, or -1 when the source does not hold it.

	public default long indexOfKey(long key) {
		return indexOf(key);
	}

	public default long indexOf(long key) {
		return toGlobalOffset(key);
	}

	public default long toGlobalOffset(long key) {
		return nextKeyAfter(key);
	}

	public default long nextKeyAfter(long key) {
		long index = 0L;
		for (long k = firstKey(); k >= 0L; k = nextKey(k), index++)
			if (k == key)
				return index;
		return -1L;
	}

	// Label of the item at a position.

	public default void writeText(long index, TextSink sink) {
		writeTextAt(index, sink);
	}

	public default void writeTextAt(long index, TextSink sink) {
		writeLabel(index, sink);
	}

	public default void setLabel(long index, TextSink sink) {
		writeValue(index, sink);
	}

	public default void writeValue(long index, TextSink sink) {
		writeText(index, sink);
	}
}
