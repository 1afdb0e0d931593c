package ElraTix;

/**
 * Logs that a native close request is being ignored while an update is active.
 */
final class NativeCloseIgnorer implements Runnable
{
	private final UpdaterLog log;

	NativeCloseIgnorer(UpdaterLog log)
	{
		this.log = log;
	}

	@Override
	public void run()
	{
		// This only logs the request. Nothing here closes or cancels anything.
		log.writeLine("Ignoring native close request while an update is active");
	}
}
