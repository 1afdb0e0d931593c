package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * <p>
 * The task that lets a {@link PropertyWatcher} raise its signal.
 * </p>
 */
final class DispatchTask implements Runnable
{

	/**
	 * The watcher whose signal is raised.
	 */
	private final PropertyWatcher watcher;


	/**
	 * Creates the task.
	 *
	 * @param watcher The watcher whose signal is raised.
	 */
	DispatchTask(final PropertyWatcher watcher)
	{
		super();
		this.watcher = watcher;
	}


	/** Raises the signal of the watcher. */
	@Override
	public void run()
	{
		// Runs on the event dispatch thread through EventQueue.invokeLater, and dispatch clears
		// the pending flag there.
		this.watcher.dispatch();
	}

}
