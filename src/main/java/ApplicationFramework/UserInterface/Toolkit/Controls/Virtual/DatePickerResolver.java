package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Optional;

/**
 * Application resolver that opts one table cell into a picker-backed editor.
 */
public interface DatePickerResolver
{
	/**
	 * Resolves picker settings for a cell.
	 *
	 * @param cellContext context of the cell
	 * @return settings when the cell uses a date picker, otherwise empty
	 */
	Optional<DatePickerSettings> resolve(VirtualCellContext cellContext);
}
