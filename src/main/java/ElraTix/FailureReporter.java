/*
 * Narrows DiagnosticOperation's log method for the reporters used by GuardedReporter and
 * TerminalRecovery.
 */
package ElraTix;

@FunctionalInterface
interface FailureReporter extends DiagnosticOperation
{
	@Override
	void log(UpdaterLog log, String message, Throwable error);
}
