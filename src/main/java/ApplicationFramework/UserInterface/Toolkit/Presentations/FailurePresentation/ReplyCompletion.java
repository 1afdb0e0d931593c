package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import java.util.function.BiConsumer;

/**
 * Hands the endpoint's reply, or its failure, to the dispatcher that sent the action.
 */
final class ReplyCompletion implements BiConsumer<byte[], Throwable> {
	private final ActionDispatcher dispatcher;

	ReplyCompletion(ActionDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void accept(byte[] reply, Throwable failure) {
		dispatcher.recordReply(reply, failure);
	}
}
