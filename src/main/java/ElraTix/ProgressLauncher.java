package ElraTix;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Launches one updater-progress worker run.
 */
interface ProgressLauncher {

	/**
	 * Starts the Toolkit worker with the controller function.
	 *
	 * @return the completion stage of the Toolkit worker.
	 * @throws InterruptedException when the launch is interrupted.
	 */
	CompletionStage<?> launch(
			String[] arguments,
			Function<byte[], CompletionStage<byte[]>> controller) throws InterruptedException;

}
