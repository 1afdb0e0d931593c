package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;

/**
 * Bounded sparse representation of a virtual accessibility host.
 *
 * <p>The window holds the exposed items together with the host's full logical
 * item count. Item indexes and keys are unique within the window.</p>
 */
public final class VirtualAccessibilityWindow
{
	/** Maximum number of items retained for one window. */
	public final static int MAX_ITEMS = 4096;

	private final SemanticId owner;
	private final long totalItemCount;
	private final List<AccessibleItem> items;
	private final List<AccessibleItem> rowItems;
	private final List<AccessibleItem> cellItems;
	private final Map<Long, AccessibleItem> itemsByIndex;
	private final Map<Long, AccessibleItem> itemsByKey;
	private final Map<Long, Integer> positionsByKey;

	/** Validates the items and indexes them by logical index and key. */
	public VirtualAccessibilityWindow(final SemanticId owner, final long totalItemCount,
		final List<AccessibleItem> items)
	{
		this.owner = Objects.requireNonNull(owner, "ownerId");
		if (totalItemCount < 0)
			throw new IllegalArgumentException("totalItemCount must be non-negative");
		this.totalItemCount = totalItemCount;
		Objects.requireNonNull(items, "items");
		// Checked before copying so an oversized list is rejected without building indexes.
		if (items.size() > MAX_ITEMS)
			throw new IllegalArgumentException(
				"accessibility virtual window exceeds its " + MAX_ITEMS + " item budget");
		this.items = List.copyOf(items);

		final LinkedHashMap<Long, AccessibleItem> indexedItems = new LinkedHashMap<>();
		final LinkedHashMap<Long, AccessibleItem> keyedItems = new LinkedHashMap<>();
		final LinkedHashMap<Long, Integer> itemPositions = new LinkedHashMap<>();
		final List<AccessibleItem> exposedRows = new ArrayList<>();
		final List<AccessibleItem> exposedCells = new ArrayList<>();
		long previousIndex = -1;
		// Each item is checked in order: index within the total count, indexes strictly ascending,
		// keys unique.
		for (int position = 0; position < this.items.size(); ++position)
		{
			final AccessibleItem item = Objects.requireNonNull(this.items.get(position),
				"virtual accessibility item");
			final long index = item.index();
			if (index >= totalItemCount)
				throw new IllegalArgumentException(
					"virtual item index " + index + " is outside item count " + totalItemCount);
			// Strictly ascending indexes keep the snapshot ordered and the index map one-to-one.
			if (position > 0 && index <= previousIndex)
				throw new IllegalArgumentException(
					"virtual accessibility items must be ordered by unique logical index");
			previousIndex = index;
			if (indexedItems.put(index, item) != null)
				throw new IllegalArgumentException("duplicate virtual item index: " + index);
			final long key = item.key();
			if (keyedItems.put(key, item) != null)
				throw new IllegalArgumentException("duplicate virtual item key: " + key);
			// Positions count every item in items(), not only rows or cells.
			itemPositions.put(key, position);
			// An item may count as both a row and a cell.
			if (item.isRow())
				exposedRows.add(item);
			if (item.isCell())
				exposedCells.add(item);
		}
		this.itemsByIndex = Map.copyOf(indexedItems);
		this.itemsByKey = Map.copyOf(keyedItems);
		this.positionsByKey = Map.copyOf(itemPositions);
		this.rowItems = List.copyOf(exposedRows);
		this.cellItems = List.copyOf(exposedCells);
	}

	public SemanticId owner()
	{
		return this.owner;
	}

	/** Full logical item count covered by the host. */
	public long totalItemCount()
	{
		return this.totalItemCount;
	}

	public List<AccessibleItem> items()
	{
		return this.items;
	}

	public List<AccessibleItem> rowItems()
	{
		return this.rowItems;
	}

	public List<AccessibleItem> cellItems()
	{
		return this.cellItems;
	}

	/** Exact snapshot position, never an index or a key. */
	public Optional<AccessibleItem> itemAt(final int position)
	{
		// Out-of-range positions, including negatives, give empty instead of throwing.
		if (position < 0 || position >= this.items.size())
			return Optional.empty();
		return Optional.of(this.items.get(position));
	}

	/** Query by full logical index. */
	public Optional<AccessibleItem> itemByIndex(final long index)
	{
		return Optional.ofNullable(this.itemsByIndex.get(index));
	}

	/** Query by item key. */
	public Optional<AccessibleItem> itemByKey(final long key)
	{
		return Optional.ofNullable(this.itemsByKey.get(key));
	}

	public AccessibleItem requireItemByKey(final long key)
	{
		return itemByKey(key).orElseThrow(() ->
			new NoSuchElementException("No exposed virtual item key: " + key));
	}

	/** Returns the current snapshot position only when the key is exposed in this window. */
	public OptionalInt positionOfKey(final long key)
	{
		final Integer position = this.positionsByKey.get(key);
		return position == null ? OptionalInt.empty() : OptionalInt.of(position);
	}

	/**
	 * Returns an exposed item covering the given occurrence coordinates.
	 * If overlapping occurrences are exposed, the later exposed sibling is topmost.
	 */
	public Optional<AccessibleItem> findItemAtCell(final int rowOccurrence,
		final int columnOccurrence)
	{
		// Scanning backwards returns the last exposed row whose span covers the coordinates; only
		// row items are searched.
		for (int position = this.rowItems.size() - 1; position >= 0; --position)
		{
			final AccessibleItem item = this.rowItems.get(position);
			if (item.span().covers(rowOccurrence, columnOccurrence))
				return Optional.of(item);
		}
		return Optional.empty();
	}
}
