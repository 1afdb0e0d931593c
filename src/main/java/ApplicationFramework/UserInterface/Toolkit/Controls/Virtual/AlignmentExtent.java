/*
 * Supplies the content length that a column alignment subtracts from the available space.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface AlignmentExtent
{
	int getLength();
}
