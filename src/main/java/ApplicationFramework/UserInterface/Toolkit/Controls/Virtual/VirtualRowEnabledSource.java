/*
 * Reports whether a logical row is enabled.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface VirtualRowEnabledSource extends OffsetMapper
{

	boolean isRowEnabled( long logicalRow );
}
