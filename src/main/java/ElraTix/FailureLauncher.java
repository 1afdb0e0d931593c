/*
 * Opens the failure presentation with its arguments and its action endpoint and returns the
 * completion stage; cleanup runs after an accepted action.
 */
package ElraTix;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

interface FailureLauncher
{
	CompletionStage<?> launch(String[] arguments,
		Function<byte[], CompletionStage<byte[]>> presentationHandler) throws ClassNotFoundException,
		IllegalAccessException;

	void cleanup();
}
