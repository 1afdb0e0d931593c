/*
 * Pairs the launch stage with a chosen-action stage that is released only after launch has
 * finished. The constructor drops the launch outcome, success or failure, then composes with
 * ChosenActionFlow over the raw chosen stage, so getChosenAction cannot complete before
 * getLaunchResult does.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;

import java.util.Objects;
import java.util.concurrent.CompletionStage;

public final class LaunchHandle {
	private final CompletionStage<SetupResult> launchResult;
	private final CompletionStage<Long> chosenAction;

	LaunchHandle(
			CompletionStage<SetupResult> launchResult,
			CompletionStage<Long> chosenAction) {
		CompletionStage<SetupResult> launchStage = Objects.requireNonNull(launchResult, "launchResult");
		CompletionStage<Long> chosenStage = Objects.requireNonNull(chosenAction, "chosenAction");
		this.launchResult = launchStage;
		this.chosenAction = launchStage
				.handle(new DiscardResult())
				.thenCompose(new ChosenActionFlow(chosenStage));
	}

	public CompletionStage<SetupResult> getLaunchResult() {
		return launchResult;
	}

	public CompletionStage<Long> getChosenAction() {
		return chosenAction;
	}
}
