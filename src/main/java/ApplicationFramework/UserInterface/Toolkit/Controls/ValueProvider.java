/*
 * An Outcome source advanced to an epoch deadline, with frame-need and current-value queries.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

public interface ValueProvider {
	Outcome advanceTo(long epochDeadline);

	boolean needsFrame();

	Outcome currentValue();
}
