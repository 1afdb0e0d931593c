/*
 * Turns a chosen action number into an UpdateWorkflow, built from the frame, the action code that
 * choices maps the number to, the failure and the recovering flag. It then hands the workflow to
 * the frame's actionDispatcher instead of running it on the calling thread.
 */
package ElraTix;

/**
 * Handles a selected failure action by dispatching an update workflow for it.
 */
final class UpdateStartListener implements ActionHandler
{
	private final FailurePresentation choices;
	private final UpdateFailure failure;
	private final boolean recovering;
	final UpdateFrame frame;

	UpdateStartListener(UpdateFrame frame, FailurePresentation choices, UpdateFailure failure, boolean recovering)
	{
		this.frame = frame;
		this.choices = choices;
		this.failure = failure;
		this.recovering = recovering;
	}

	@Override
	public void onActionSelected(int actionIndex)
	{
		UpdateWorkflow workflow = new UpdateWorkflow(frame, choices.actionCode(actionIndex), choices, failure, recovering);
		frame.actionDispatcher.dispatch(workflow);
	}
}
