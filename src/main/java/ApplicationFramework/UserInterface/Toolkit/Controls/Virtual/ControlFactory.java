package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface ControlFactory
{
	// Creates the control description for one virtual cell.
	CellControlKind createCell( VirtualCellContext context );
}
