/*
 * Item source that also reports a column count, an icon for each index and an icon label written
 * into a text sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface IconSource extends ItemSource {

	public int columns();

	public ImageSource iconAt(long index);

	public void writeIconLabel(long index, TextSink sink);
}
