/*
 * Default terminal-recovery diagnostic: passes the log, message and failure to FailurePresenter.
 */
package ElraTix;

final class DiagnosticLogger implements DiagnosticOperation {
	@Override
	public void log(
			final UpdaterLog log,
			final String message,
			final Throwable failure) {

		FailurePresenter.logFailure(log, message, failure);
	}
} //DiagnosticLogger
