package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface TimelineCursor extends ItemSource {

	public double valueAt(long index);

	/**
	 * The default only calls begin on the sink and writes no text.
	 */
	public default void writeDefaultLabel(final long index, final TextSink sink) {
		sink.begin();
	}
}
// ~ End Type: TimelineCursor
