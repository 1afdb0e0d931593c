/*
 * An Outcome source queried at an epoch deadline, with a readiness check.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

public interface TimedValueProvider {
	Outcome valueAt(long epochDeadline);

	boolean isReady();
}
