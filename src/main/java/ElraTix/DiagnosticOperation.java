/*
 * Writes one diagnosis; terminal recovery lets callers pass their own.
 */
package ElraTix;

@FunctionalInterface
interface DiagnosticOperation {

	void log(
			UpdaterLog log,
			String message,
			Throwable failure);

}
