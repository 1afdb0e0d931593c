/*
 * Looks up the fixed-choice control, if any, for a given cell context.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Optional;

public interface FixedChoiceFinder
{
	Optional<FixedChoiceControl> findFixedChoice( VirtualCellContext context );
}
