/*
 * Fills a DrawTextBatch entry by entry and hands it out once through build. When given a reusable
 * cached batch of the same capacity, font and color, it allocates no columns at first and only
 * compares each new entry with the cached entry at the same index. At the first mismatch it
 * allocates columns, copies the entries matched so far, and writes normally from then on. If every
 * entry matches, build returns the cached instance itself. After build the builder is closed and,
 * when it has an owning cache, the result is stored there.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/// Column-based builder for immutable text batches.
///
/// The caller must supply exactly `entryCapacity` entries. Text offsets, text lengths,
/// clip widths and clip heights must be non-negative.
///
/// A builder created by a TextBatchCache reuses the cached batch as long as every added
/// entry equals the cached one, copies the columns at the first differing entry, and
/// stores its result in that cache.
public final class TextBatchBuilder {
	private final Font2 font;
	private final ArgbColor color;
	private final int entryCapacity;
	private final TextBatchCache owner;
	private int[] xs;
	private int[] baselineYs;
	private int[] textOffsets;
	private int[] textLengths;
	private int[] clipXs;
	private int[] clipYs;
	private int[] clipWidths;
	private int[] clipHeights;
	/**
	 * Non-null only while every entry added so far equals the cached one; while it is set the
	 * column arrays are null.
	 */
	private DrawTextBatch reusedBatch;
	private int entryCount;
	/**
	 * Set by build; ensureOpen then rejects every later call.
	 */
	private boolean built;

	public TextBatchBuilder(int entryCapacity, Font2 font, ArgbColor color) {
		// With no reusable batch the constructor always allocates fresh columns.
		this(entryCapacity, font, color, null, null);
	}

	TextBatchBuilder(
		int entryCapacity,
		Font2 font,
		ArgbColor color,
		DrawTextBatch reusableBatch,
		TextBatchCache owner
	) {
		if (entryCapacity <= 0) {
			throw new IllegalArgumentException("entryCapacity must be positive");
		}
		if (font == null) {
			throw new NullPointerException("font");
		}
		if (color == null) {
			throw new NullPointerException("color");
		}
		this.font = font;
		this.color = color;
		this.entryCapacity = entryCapacity;
		this.owner = owner;
		// A cached batch of 3 entries offered to a builder of capacity 4 fails isReusable, so the
		// columns are allocated at once.
		if (isReusable(reusableBatch, entryCapacity, font, color)) {
			reusedBatch = reusableBatch;
		} else {
			allocateArrays();
		}
	}
	public void addEntry(
		int x,
		int baselineY,
		int textOffset,
		int textLength,
		int clipX,
		int clipY,
		int clipWidth,
		int clipHeight
	) {
		ensureOpen();
		// Capacity is an exact count, so entryCount also equals the index the next entry is
		// written to.
		if (entryCount >= entryCapacity) {
			throw new IllegalStateException("text batch already contains its exact entry count");
		}
		if (textOffset < 0) {
			throw new IllegalArgumentException("textOffset must be non-negative");
		}
		if (textLength < 0) {
			throw new IllegalArgumentException("textLength must be non-negative");
		}
		if (clipWidth < 0) {
			throw new IllegalArgumentException("clipWidth must be non-negative");
		}
		if (clipHeight < 0) {
			throw new IllegalArgumentException("clipHeight must be non-negative");
		}
		// A matching entry only advances the count; nothing is written because the cached batch
		// already holds these values.
		if (
			reusedBatch != null
			&& matchesReusedEntry(
				x,
				baselineY,
				textOffset,
				textLength,
				clipX,
				clipY,
				clipWidth,
				clipHeight
			)
		) {
			entryCount++;
			return;
		}
		// Example: entries 0 and 1 matched and entry 2 differs, so columns [0, 2) are copied and
		// entry 2 is written below; later entries are written even if they would have matched.
		if (reusedBatch != null) {
			copyFromReused();
		}
		xs[entryCount] = x;
		baselineYs[entryCount] = baselineY;
		textOffsets[entryCount] = textOffset;
		textLengths[entryCount] = textLength;
		clipXs[entryCount] = clipX;
		clipYs[entryCount] = clipY;
		clipWidths[entryCount] = clipWidth;
		clipHeights[entryCount] = clipHeight;
		entryCount++;
	}
	public DrawTextBatch build() {
		ensureOpen();
		// A batch with fewer entries than its capacity is rejected.
		if (entryCount != entryCapacity) {
			throw new IllegalStateException("text batch must contain its exact entry count");
		}
		// The reuse path returns the very same cached instance, so identical input produces no new
		// allocation.
		DrawTextBatch batch = reusedBatch != null
			? reusedBatch
			: new DrawTextBatch(
				font,
				color,
				xs,
				baselineYs,
				textOffsets,
				textLengths,
				clipXs,
				clipYs,
				clipWidths,
				clipHeights
			);
		// The columns now belong to the returned batch; dropping them here means this builder
		// cannot write into a batch it has handed out.
		built = true;
		reusedBatch = null;
		xs = null;
		baselineYs = null;
		textOffsets = null;
		textLengths = null;
		clipXs = null;
		clipYs = null;
		clipWidths = null;
		clipHeights = null;
		// The built or reused batch becomes the cache's entry, offered to the next builder that
		// cache creates.
		if (owner != null) {
			owner.store(batch);
		}
		return batch;
	}
	private boolean matchesReusedEntry(
		int x,
		int baselineY,
		int textOffset,
		int textLength,
		int clipX,
		int clipY,
		int clipWidth,
		int clipHeight
	) {
		// entryCount is below the capacity, which equals the cached batch's entry count, so these
		// reads stay in bounds.
		return reusedBatch.xs[entryCount] == x
			&& reusedBatch.baselineYs[entryCount] == baselineY
			&& reusedBatch.textOffsets[entryCount] == textOffset
			&& reusedBatch.textLengths[entryCount] == textLength
			&& reusedBatch.clipXs[entryCount] == clipX
			&& reusedBatch.clipYs[entryCount] == clipY
			&& reusedBatch.clipWidths[entryCount] == clipWidth
			&& reusedBatch.clipHeights[entryCount] == clipHeight;
	}
	/**
	 * Only the first entryCount entries are copied; the remaining slots are filled by later
	 * addEntry calls.
	 */
	private void copyFromReused() {
		allocateArrays();
		System.arraycopy(reusedBatch.xs, 0, xs, 0, entryCount);
		System.arraycopy(reusedBatch.baselineYs, 0, baselineYs, 0, entryCount);
		System.arraycopy(reusedBatch.textOffsets, 0, textOffsets, 0, entryCount);
		System.arraycopy(reusedBatch.textLengths, 0, textLengths, 0, entryCount);
		System.arraycopy(reusedBatch.clipXs, 0, clipXs, 0, entryCount);
		System.arraycopy(reusedBatch.clipYs, 0, clipYs, 0, entryCount);
		System.arraycopy(reusedBatch.clipWidths, 0, clipWidths, 0, entryCount);
		System.arraycopy(reusedBatch.clipHeights, 0, clipHeights, 0, entryCount);
		// Clearing this ends the comparison phase for good, so addEntry writes straight into the
		// new columns from now on.
		reusedBatch = null;
	}
	private void allocateArrays() {
		xs = new int[entryCapacity];
		baselineYs = new int[entryCapacity];
		textOffsets = new int[entryCapacity];
		textLengths = new int[entryCapacity];
		clipXs = new int[entryCapacity];
		clipYs = new int[entryCapacity];
		clipWidths = new int[entryCapacity];
		clipHeights = new int[entryCapacity];
	}
	/**
	 * Shared with TextBatchCache.takeMatching; a null batch is never reusable, and font and color
	 * are compared with equals.
	 */
	static boolean isReusable(
		DrawTextBatch batch,
		int entryCapacity,
		Font2 font,
		ArgbColor color
	) {
		return batch != null
			&& batch.getEntryCount() == entryCapacity
			&& batch.font.equals(font)
			&& batch.color.equals(color);
	}
	private void ensureOpen() {
		if (built) {
			throw new IllegalStateException("text batch builder is closed");
		}
	}
}
