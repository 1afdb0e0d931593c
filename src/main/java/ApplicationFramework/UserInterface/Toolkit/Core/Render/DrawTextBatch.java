/*
 * Holds a batch of text draw entries that share one font and color, stored as eight parallel int
 * columns where entry i is the value at index i in each column. Every indexed getter checks the
 * index against the length of xs, so xs fixes the entry count and the other columns are read at
 * the same index. TextBatchBuilder fills these columns and also reads them directly to compare new
 * entries against a cached batch. equals and hashCode compare column contents, so two batches
 * built separately from identical values are equal and hash alike.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Arrays;

/// Immutable batch of text draws that share one font and color.
///
/// Each entry holds a position, a text range given by `textOffset` and `textLength`,
/// and a clip rectangle.
public final class DrawTextBatch implements RenderCommand {
	final Font2 font;
	final ArgbColor color;
	/**
	 * The length of this column is the entry count reported by getEntryCount and used for every
	 * index check.
	 */
	final int[] xs;
	final int[] baselineYs;
	final int[] textOffsets;
	final int[] textLengths;
	final int[] clipXs;
	final int[] clipYs;
	final int[] clipWidths;
	final int[] clipHeights;

	/**
	 * The arrays are stored as passed, without copying, so whatever fills them must stop writing
	 * once the batch exists.
	 */
	DrawTextBatch(
		Font2 font,
		ArgbColor color,
		int[] xs,
		int[] baselineYs,
		int[] textOffsets,
		int[] textLengths,
		int[] clipXs,
		int[] clipYs,
		int[] clipWidths,
		int[] clipHeights
	) {
		this.font = font;
		this.color = color;
		this.xs = xs;
		this.baselineYs = baselineYs;
		this.textOffsets = textOffsets;
		this.textLengths = textLengths;
		this.clipXs = clipXs;
		this.clipYs = clipYs;
		this.clipWidths = clipWidths;
		this.clipHeights = clipHeights;
	}
	public Font2 getFont() {
		return font;
	}
	public ArgbColor getColor() {
		return color;
	}
	public int getEntryCount() {
		return xs.length;
	}
	public int getX(int entryIndex) {
		// The explicit check throws with the offending index in its message before any column is
		// read.
		checkEntryIndex(entryIndex);
		return xs[entryIndex];
	}
	public int getBaselineY(int entryIndex) {
		checkEntryIndex(entryIndex);
		return baselineYs[entryIndex];
	}
	public int getTextOffset(int entryIndex) {
		checkEntryIndex(entryIndex);
		return textOffsets[entryIndex];
	}
	public int getTextLength(int entryIndex) {
		checkEntryIndex(entryIndex);
		return textLengths[entryIndex];
	}
	public int getClipX(int entryIndex) {
		checkEntryIndex(entryIndex);
		return clipXs[entryIndex];
	}
	public int getClipY(int entryIndex) {
		checkEntryIndex(entryIndex);
		return clipYs[entryIndex];
	}
	public int getClipWidth(int entryIndex) {
		checkEntryIndex(entryIndex);
		return clipWidths[entryIndex];
	}
	public int getClipHeight(int entryIndex) {
		checkEntryIndex(entryIndex);
		return clipHeights[entryIndex];
	}
	/// Returns whether the given entry holds exactly these values.
	public boolean matchesEntry(
		int entryIndex,
		int x,
		int baselineY,
		int textOffset,
		int textLength,
		int clipX,
		int clipY,
		int clipWidth,
		int clipHeight
	) {
		checkEntryIndex(entryIndex);
		// Comparison stops at the first column that differs; every column is read at the same
		// index that was just checked.
		return xs[entryIndex] == x
			&& baselineYs[entryIndex] == baselineY
			&& textOffsets[entryIndex] == textOffset
			&& textLengths[entryIndex] == textLength
			&& clipXs[entryIndex] == clipX
			&& clipYs[entryIndex] == clipY
			&& clipWidths[entryIndex] == clipWidth
			&& clipHeights[entryIndex] == clipHeight;
	}
	private void checkEntryIndex(int entryIndex) {
		if (entryIndex < 0 || entryIndex >= xs.length) {
			throw new IndexOutOfBoundsException("entryIndex: " + entryIndex);
		}
	}
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// The pattern match rejects null and other types, and binds the cast batch for the field
		// comparisons below.
		if (!(other instanceof DrawTextBatch command)) {
			return false;
		}
		// Arrays.equals compares contents element by element, not array identity, so separately
		// allocated columns with the same values match.
		return font.equals(command.font)
			&& color.equals(command.color)
			&& Arrays.equals(xs, command.xs)
			&& Arrays.equals(baselineYs, command.baselineYs)
			&& Arrays.equals(textOffsets, command.textOffsets)
			&& Arrays.equals(textLengths, command.textLengths)
			&& Arrays.equals(clipXs, command.clipXs)
			&& Arrays.equals(clipYs, command.clipYs)
			&& Arrays.equals(clipWidths, command.clipWidths)
			&& Arrays.equals(clipHeights, command.clipHeights);
	}
	@Override
	public int hashCode() {
		// Fields are folded in the same order equals compares them, multiplying by 31 at each
		// step, so batches that are equal get equal hashes.
		int result = font.hashCode();
		result = 31 * result + color.hashCode();
		result = 31 * result + Arrays.hashCode(xs);
		result = 31 * result + Arrays.hashCode(baselineYs);
		result = 31 * result + Arrays.hashCode(textOffsets);
		result = 31 * result + Arrays.hashCode(textLengths);
		result = 31 * result + Arrays.hashCode(clipXs);
		result = 31 * result + Arrays.hashCode(clipYs);
		result = 31 * result + Arrays.hashCode(clipWidths);
		return 31 * result + Arrays.hashCode(clipHeights);
	}
	@Override
	public String toString() {
		// Arrays.toString prints each column's contents rather than its identity.
		return "DrawTextBatch["
			+ "font=" + font
			+ ", color=" + color
			+ ", xs=" + Arrays.toString(xs)
			+ ", baselineYs=" + Arrays.toString(baselineYs)
			+ ", textOffsets=" + Arrays.toString(textOffsets)
			+ ", textLengths=" + Arrays.toString(textLengths)
			+ ", clipXs=" + Arrays.toString(clipXs)
			+ ", clipYs=" + Arrays.toString(clipYs)
			+ ", clipWidths=" + Arrays.toString(clipWidths)
			+ ", clipHeights=" + Arrays.toString(clipHeights)
			+ "]";
	}
}
