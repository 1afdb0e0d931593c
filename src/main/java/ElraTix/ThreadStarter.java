/*
 * Starts the worker thread FailurePresenter builds; a failure to start goes to its open-failure
 * report.
 */
package ElraTix;

@FunctionalInterface
interface ThreadStarter
{
	void start(Thread thread);
}
