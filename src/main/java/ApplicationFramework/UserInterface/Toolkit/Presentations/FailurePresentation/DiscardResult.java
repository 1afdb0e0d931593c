package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Desktop.LaunchResult;

import java.util.function.BiFunction;

/**
 * Turns any launch outcome, including an exception, into a normal completion with null.
 */
record DiscardResult() implements BiFunction<LaunchResult, Throwable, Void> {
	@Override
	public Void apply(LaunchResult result, Throwable failure) {
		return null;
	}
}
