package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Distributes the difference between a start total and a target total
 * over a sequence of calls, using exact integer arithmetic.
 *
 * <p>Shrinking splits the difference into an even share per step plus
 * a remainder that is handed out one unit per step until it is used
 * up. Growing keeps a running scaled numerator across calls and
 * returns the increment of the scaled total on each call.
 */
final class SpreadDistributor
{
    /**
     * The values stay as given; the growing branch scales each measured height by source and
     * divides the running sum by target.
     */
    private final long source;
    private final long target;
    private final boolean shrinking;

    private final long stepSize;
    private long stepRemainder;

    private long accumulated;
    private long previousTotal;

    SpreadDistributor(final long startTotal, final long stepCount, final long targetTotal)
    {
        this.source = startTotal;
        this.target = targetTotal;
        // Equal totals count as shrinking, so a zero difference returns every measured height
        // unchanged.
        this.shrinking = targetTotal <= startTotal;

        if (this.shrinking && stepCount > 0)
        {
            final long shrinkTotal = startTotal - targetTotal;
            // Example: start 10, target 3 and 3 steps give a difference of 7, a step size of 2 and
            // a remainder of 1.
            this.stepSize = shrinkTotal / stepCount;
            this.stepRemainder = shrinkTotal % stepCount;
        } else
        {
            // A shrinking spread with no steps leaves step size and remainder at 0, so measured
            // heights pass through unchanged.
            this.stepSize = 0;
        }
    }

    /**
     * Returns the value for the next child. When shrinking, this is the
     * measured height plus the share of the given number of steps and
     * as much of the remainder as those steps take; otherwise it is the
     * increase of the total scaled by start total over target total.
     */
    final int nextSpan(final int steps, final int measuredHeight)
    {
        if (this.shrinking)
        {
            long delta = this.stepSize * steps;
            // A call takes at most one remainder unit per step. With step size 2 and remainder 1,
            // two steps add 4 + 1 and use up the remainder.
            final long fromRemainder = Math.min(steps, this.stepRemainder);
            delta += fromRemainder;
            this.stepRemainder -= fromRemainder;

            return Math.toIntExact(measuredHeight + delta);
        }

        this.accumulated = Math.addExact(this.accumulated, Math.multiplyExact(measuredHeight, this.source));
        // The total is floored again on every call and only its change is returned, so the
        // returned values always sum to the floor of the scaled sum and rounding never drifts.
        final long passTotal = this.accumulated / this.target;
        final long delta = passTotal - this.previousTotal;
        this.previousTotal = passTotal;

        return Math.toIntExact(delta);
    }
}
