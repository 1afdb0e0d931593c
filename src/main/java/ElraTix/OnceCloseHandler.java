package ElraTix;

/**
 * On the first close request only, dispatches a note that the request is ignored.
 */
final class OnceCloseHandler implements CloseAction
{
	private final UpdaterLog log;
	private final ThreadDispatcher closer;
	private boolean closeRequested;

	OnceCloseHandler(UpdaterLog log, ThreadDispatcher closer)
	{
		this.log = log;
		this.closer = closer;
	}

	@Override
	public synchronized void run()
	{
		// The check and the set happen under one lock, so only the first of several close
		// requests, even concurrent ones, dispatches a note. The flag is never reset.
		if (closeRequested)
		{
			return;
		}
		closeRequested = true;
		closer.dispatch(new NativeCloseIgnorer(log));
	}
}
