/*
 * Stateless handler that ignores the setup result and any failure and returns null, so a stage
 * passed through it completes normally.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;

import java.util.function.BiFunction;

record DiscardResult() implements BiFunction<SetupResult, Throwable, Void> {
	@Override
	public Void apply(SetupResult result, Throwable failure) {
		return null;
	}
}
