/*
 * Forwards a controller stage's outcome (its reply or its failure) to the coordinator, together
 * with the message that stage answers, so applyAck can match the reply to the message.
 */
package ElraTix;

import java.util.function.BiConsumer;

final class AcknowledgeHandler implements BiConsumer<byte[], Throwable> {
	private final UnmountCoordinator coordinator;
	private final ControlMessage message;

	AcknowledgeHandler(
			final UnmountCoordinator coordinator,
			final ControlMessage message) {

		this.coordinator = coordinator;
		this.message = message;

	} //AcknowledgeHandler

	@Override
	public void accept(final byte[] reply, final Throwable replyFailure) {

		this.coordinator.acknowledge(this.message, reply, replyFailure);

	} //accept

} //AcknowledgeHandler
