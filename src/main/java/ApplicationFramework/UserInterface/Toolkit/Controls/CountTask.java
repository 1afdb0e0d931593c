package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;

import java.util.concurrent.Callable;

/**
 * Counts the matches of a search term in a text, for running off the UI
 * thread.
 */
final class CountTask implements Callable<CountResult>
{
    final RunWriter text;

    final String searchTerm;

    /**
     * The same array instance goes into the result, so the receiver sees what findAll left in it.
     */
    private final long[] offsets;

    private final int startIndex;

    final long limit;


    CountTask(RunWriter text, String searchTerm, long[] offsets, int startIndex, long limit)
    {
        this.text = text;
        this.searchTerm = searchTerm;
        this.offsets = offsets;
        this.startIndex = startIndex;
        this.limit = limit;
    }

    /**
     * Runs the count.
     *
     * @return the offsets and the number of matches
     */
    public CountResult countMatches()
    {
        final var finder = new TextSearcher();
        // The search is bounded by the task's limit and starts at startIndex.
        final var count = finder.findAll(this.text, this.searchTerm,
            this.offsets, this.startIndex, this.limit, Long.MAX_VALUE, true);
        return new CountResult(this.offsets, count);
    }

    @Override
    public CountResult call()
    {
        // Same as countMatches, so the task can be handed to an executor as a Callable.
        return countMatches();
    }
}
