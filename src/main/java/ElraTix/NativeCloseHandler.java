package ElraTix;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Answers the Toolkit's native-close notice: runs the close action and then
 * replies with the framed acknowledgement.
 */
final class NativeCloseHandler
		implements Function<byte[], CompletionStage<byte[]>> {

	private final CloseAction closeAction;

	NativeCloseHandler(final CloseAction closeAction) {

		this.closeAction = closeAction;
	}

	@Override
	public CompletionStage<byte[]> apply(final byte[] message) {

		final var reply = new CompletableFuture<byte[]>();

		try {

			// The notice must be exactly the two bytes 1, 3; anything else fails the reply without
			// running the close action.
			if ((message == null) || (message.length != 2)
					|| (message[0] != 1)
					|| (message[1] != 3))
				throw new IllegalArgumentException(
						"Toolkit progress returned an invalid native-close notice");

			try {

				// Any Throwable, Errors included, is swallowed so the acknowledgement is always
				// sent.
				this.closeAction.run();

			} catch (final Throwable cleanupFailure) {

				// A failing close action must not prevent the acknowledgement.
			}

			// The acknowledgement repeats the two notice bytes.
			reply.complete(new byte[] { 1, 3 });

		} catch (final RuntimeException failure) {

			reply.completeExceptionally(failure);
		}

		return reply;

	}

}
