package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Runs a task after a delay.
 */
interface Deferral
{
	/**
	 * Schedules the task to run after the given delay.
	 *
	 * @param delayNanos The delay in nanoseconds.
	 * @param task The task to run.
	 */
	public abstract void schedule(long delayNanos, Runnable task);
}
