/*
 * One blocking wait bounded by a timeout; WindowIdleWaiter returns true once idle is confirmed and
 * false when time runs out.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.time.Duration;

public interface IdleWaiter {
	boolean waitUntilIdle(Duration timeout) throws InterruptedException;
}
