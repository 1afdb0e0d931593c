/*
 * Wraps a FailureReporter for one presentation. report logs and swallows any throwable, while
 * reportOnce passes only its first call to TerminalRecovery.reportAndExit. The worker and the
 * dispatcher share one instance, so they reach the terminal path at most once between them.
 */
package ElraTix;

final class GuardedReporter
{
	private final FailureReporter reporter;
	private final UpdaterLog log;
	private final ExitOperation exitHandler;
	private boolean reported;

	GuardedReporter(FailureReporter reporter, UpdaterLog log, ExitOperation exitHandler)
	{
		this.reporter = reporter;
		this.log = log;
		this.exitHandler = exitHandler;
	}

	final void report(String message, Throwable error)
	{
		try
		{
			this.reporter.log(this.log, message, error);
		}
		catch (Throwable loggingFailure)
		{
			// Console/runtime logging must never interrupt the terminal path.
		}
	}

	final synchronized void reportOnce(String message, Throwable error)
	{
		if (this.reported)
		{
			return;
		}
		this.reported = true;
		TerminalRecovery.reportAndExit(this.log, message, error, this.reporter, this.exitHandler);
	}
}
