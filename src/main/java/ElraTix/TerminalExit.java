/*
 * Exit hook that UpdaterThread calls with status 0 after a successful restart.
 */
package ElraTix;

@FunctionalInterface
interface TerminalExit extends ExitOperation
{
	@Override
	void exit(int status);
}
