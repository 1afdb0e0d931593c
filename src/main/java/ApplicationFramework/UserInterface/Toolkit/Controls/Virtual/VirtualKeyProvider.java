/*
 * Writes the keys for one row into the given buffer.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface VirtualKeyProvider extends OffsetMapper
{
	void fillKeys( long row, VirtualKeyBuffer buffer );
}
