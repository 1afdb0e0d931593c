package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Continues a finished launch with the stage of the chosen action.
 */
record ChosenActionFlow(CompletionStage<Long> chosenAction) implements Function<Void, CompletionStage<Long>> {
	@Override
	public CompletionStage<Long> apply(Void ignored) {
		return chosenAction;
	}
}
