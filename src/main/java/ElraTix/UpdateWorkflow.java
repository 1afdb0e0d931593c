package ElraTix;

/**
 * Carries out one chosen failure action on the frame: 1 closes, 2 starts the application
 * without the update, 3 tries the update again.
 */
final class UpdateWorkflow implements Runnable
{
	private final UpdateFrame frame;
	private final int actionCode;
	private final FailurePresentation presentation;
	private final UpdateFailure failure;
	private final boolean retryable;

	UpdateWorkflow(UpdateFrame frame, int actionCode, FailurePresentation presentation,
		UpdateFailure failure, boolean retryable)
	{
		this.frame = frame;
		this.actionCode = actionCode;
		this.presentation = presentation;
		this.failure = failure;
		this.retryable = retryable;
	}

	@Override
	public void run()
	{
		try
		{
			switch (actionCode)
			{
				case FailurePresentation.ACTION_CLOSE -> frame.closeWithoutLaunching();
				case FailurePresentation.ACTION_PRIMARY -> frame.launchWithoutUpdate();
				case FailurePresentation.ACTION_RETRY -> frame.retryUpdate(presentation, failure, retryable);
				default -> throw new IllegalArgumentException("Unknown failure action code " + actionCode);
			}
		}
		catch (Throwable throwable)
		{
			frame.failAction(throwable);
		}
	}
}
