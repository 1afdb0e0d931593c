package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Closes the find bar when its close button is pressed, by posting a
 * {@link CloseTask} to the bar.
 */
final class CloseHandler implements ActionHandler
{
    FindBar owner;

    @Override
    public void accept(EmptyRecord empty)
    {
        // owner must be bound before a press. Closing is posted as a mutation, not done inside
        // this call.
        final var task = new CloseTask(this.owner);
        this.owner.scheduleWrite(this.owner.getSemanticId() + ".close", task);
    }
}
