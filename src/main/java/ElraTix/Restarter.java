/*
 * Starts the updated application again; an IOException from it becomes RESTART_FAILED in
 * UpdaterThread.
 */
package ElraTix;

import java.io.IOException;

@FunctionalInterface
interface Restarter
{
	void restart() throws IOException;
}
