package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * An optional key together with a sort direction; {@link #EMPTY} holds no key.
 */
final class OptionalCursor {

	/**
	 * In EMPTY, key and direction carry no meaning. Read them only when present is true.
	 */
	static final OptionalCursor EMPTY = new OptionalCursor(false, 0L, SortDirection.ASCENDING);

	final boolean present;

	final long key;

	final SortDirection direction;

	private OptionalCursor(final boolean present, final long key, final SortDirection direction) {
		this.present = present;
		this.key = key;
		this.direction = direction;
	}

	static OptionalCursor of(final long key, final SortDirection direction) {
		return new OptionalCursor(true, key, direction);
	}

	/**
	 * Targeting the current key again reverses the direction; any other target starts a cursor on it
	 * in ascending direction.
	 */
	private OptionalCursor seek(final long target) {
		// For example, a cursor on key 7 ascending gives key 7 with the reversed direction on
		// seek(7), and key 4 ascending on seek(4). From EMPTY, any target starts ascending.
		if (!this.present || target != this.key) {
			return of(target, SortDirection.ASCENDING);
		}
		final SortDirection reversed = this.direction.reverse();
		return of(this.key, reversed);
	}

	/** Resets the cursor when its key no longer names a live column, so it cannot point at an unknown column. */
	private OptionalCursor resetIfMissing(final ListTableColumns<?> source) {
		if (!this.present) {
			// An empty cursor has no key to check and is returned as is.
			return this;
		}
		// A negative column index means the key names no current column.
		if (source.columnIndexOf(this.key) < 0) {
			return EMPTY;
		}
		return this;
	}
}
// ~ End Type: OptionalCursor
