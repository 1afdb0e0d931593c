package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.BiConsumer;

/**
 * Hands the result of a background count back to the find bar as a mutation.
 */
final class CountCallback implements BiConsumer<CountResult, Throwable>
{
    /**
     * The bar the result goes to.
     */
    private final FindBar owner;

    /**
     * The count that produced the result.
     */
    private final CountTask task;


    /**
     * Creates the hand-back for a count.
     *
     * @param owner the bar the result goes to
     * @param task the count that produced the result
     */
    CountCallback(FindBar owner, CountTask task)
    {
        this.owner = owner;
        this.task = task;
    }

    /**
     * The result is not applied here. It is queued as a mutation on the bar together with the task
     * that produced it.
     */
    @Override
    public void accept(CountResult counts, Throwable ruin)
    {
        // A count that failed hands over no result.
        final var turn = ruin == null ? counts : null;
        // On failure the Throwable itself is not passed on; only the null result goes forward.
        final var mutation = new ApplyCountTask(this.owner, this.task, turn);
        this.owner.scheduleWrite(this.owner.getSemanticId() + ".count", mutation);
    }
}
