/*
 * Default ThreadStarter, which starts the given thread directly with Thread.start.
 */
package ElraTix;

final class DefaultThreadStarter implements ThreadStarter
{
	@Override
	public void start(Thread thread)
	{
		thread.start();
	}
}
