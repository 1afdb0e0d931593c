package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/**
 * A read-only list source whose items are addressed by {@code long} keys.
 */
public interface ItemSource {

	/** The first item — the key the walk starts from. */
	public long firstKey();

	/**
	 * TimelineData.of accepts a cursor only when this count is from 0 to 256.
	 */
	public long size();

	/** The item after this one. */
	public long nextKey(long currentKey);

	/** The item before this one. */
	public long previousKey(long currentKey);

	/** Writes the item's label into the given sink. */
	public void writeLabel(long index, TextSink sink);
}
