/*
 * Keeps the last batch built by a builder it created. takeMatching returns that batch when
 * capacity, font and color fit, without removing it; createBuilder passes it to a new builder,
 * whose build replaces it.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/// One-entry cache holding the last batch built through `createBuilder`.
public final class TextBatchCache {
	private DrawTextBatch cachedBatch;
	public DrawTextBatch takeMatching(int entryCapacity, Font2 font, ArgbColor color) {
		if (entryCapacity <= 0) {
			throw new IllegalArgumentException("entryCapacity must be positive");
		}
		if (font == null) {
			throw new NullPointerException("font");
		}
		if (color == null) {
			throw new NullPointerException("color");
		}
		return TextBatchBuilder.isReusable(
			cachedBatch,
			entryCapacity,
			font,
			color
		) ? cachedBatch : null;
	}
	public TextBatchBuilder createBuilder(int entryCapacity, Font2 font, ArgbColor color) {
		return new TextBatchBuilder(
			entryCapacity,
			font,
			color,
			cachedBatch,
			this
		);
	}
	/**
	 * Called from TextBatchBuilder.build with the batch it returns.
	 */
	final void store(DrawTextBatch batch) {
		cachedBatch = batch;
	}
}
