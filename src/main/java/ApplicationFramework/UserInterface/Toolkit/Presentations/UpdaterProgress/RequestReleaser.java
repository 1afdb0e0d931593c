package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import java.util.function.BiConsumer;

/**
 * Releases the controller's request guard once the acknowledgement stage
 * completes.
 */
final class RequestReleaser implements BiConsumer<byte[], Throwable> {

	private final ProgressController owner;

	RequestReleaser(final ProgressController owner) {

		super();
		this.owner = owner;

	}

	@Override
	public void accept(final byte[] ignoredDelivery, final Throwable ignoredFailure) {

		// Called whether the stage succeeded or failed; the arguments are not inspected.
		this.owner.release();

	}

}
