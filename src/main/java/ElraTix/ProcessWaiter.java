/*
 * Supplies the exit status UpdaterThread checks before touching any files; only EXITED lets it
 * continue.
 */
package ElraTix;

@FunctionalInterface
interface ProcessWaiter
{
	ExitStatus waitForOriginalProcess();
}
