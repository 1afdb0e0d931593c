package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A snapshot of a window's outstanding work, taken by {@link WindowContent#snapshotStats()}.
 *
 * @param scheduledTasks  background tasks submitted so far
 * @param completedTasks  background tasks finished so far
 * @param pendingFutures  completion handlers registered and not yet run
 * @param hasQueuedEvents whether input or dispatcher work is queued
 * @param hasTimedWork    whether timed work is waiting
 * @param requestedBusy   whether the window was marked busy
 */
public record ContentStats(long scheduledTasks, long completedTasks, long pendingFutures,
        boolean hasQueuedEvents, boolean hasTimedWork, boolean requestedBusy) {

    /** Idle when every scheduled task completed and nothing is pending, queued, timed or busy. */
    public boolean isIdle() {
        return scheduledTasks == completedTasks && pendingFutures == 0
                && !hasQueuedEvents && !hasTimedWork && !requestedBusy;
    }
}
