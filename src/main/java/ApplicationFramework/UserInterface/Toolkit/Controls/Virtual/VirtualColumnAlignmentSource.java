/*
 * Gives the alignment to use for the column with a given key.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface VirtualColumnAlignmentSource extends OffsetMapper
{

	VirtualColumnAlignment getAlignment( long columnKey );
}
