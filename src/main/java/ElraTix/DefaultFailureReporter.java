/*
 * Default reporter that forwards every report to FailurePresenter.logFailure, which writes to the
 * log and stderr.
 */
package ElraTix;

final class DefaultFailureReporter implements FailureReporter
{
	@Override
	public void log(UpdaterLog log, String message, Throwable error)
	{
		FailurePresenter.logFailure(log, message, error);
	}
}
