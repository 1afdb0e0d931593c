/*
 * A TextSink that can also collect long keys, which are read back by index from 0 to size() - 1.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface VirtualKeyBuffer extends TextSink
{

	int size();

	long keyAt( int index );

	void append( long key );
}
