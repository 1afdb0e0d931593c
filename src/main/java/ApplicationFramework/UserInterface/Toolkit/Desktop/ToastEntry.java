package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * One live notification entry in the owning {@link ToastQueue}'s display queue:
 * the {@link Notification} being shown plus its monotonic {@code sequence},
 * auto-dismiss clock, and claim/completion flags.
 */
final class ToastEntry {

    /// Sentinel: the auto-dismiss clock has not started yet.
    private static final long NOT_STARTED = -1L;

    private final Notification notification;
    private final long sequence;

    /// Visible time; not positive = no auto-dismiss.
    private final long durationMillis;

    /// Auto-dismiss clock, armed by the first {@link ToastQueue#expireTimed}
    /// sweep.
    private long startedAt = NOT_STARTED;

    /// Exactly-once claim for button callbacks; {@code completed} marks an
    /// entry expired by the timer.
    private boolean claimed;
    private boolean completed;

    ToastEntry(Notification notification, long sequence, long durationMillis) {
        this.notification = notification;
        this.sequence = sequence;
        this.durationMillis = durationMillis;
    }

    Notification getNotification() {
        return notification;
    }

    long getSequence() {
        return sequence;
    }

    void markCompleted() {
        completed = true;
    }

    boolean isCompleted() {
        return completed;
    }

    /**
     * Returns true only on its first call. This method has no locking of its own, so callers hold
     * the queue's lock.
     */
    boolean claimOnce() {
        if (claimed) {
            return false;
        }
        claimed = true;
        return true;
    }

    boolean isTimed() {
        return durationMillis > 0;
    }

    void startClock(long now) {
        if (startedAt == NOT_STARTED) {
            // Later calls keep the first start time, so repeated sweeps do not push expiry back.
            startedAt = now;
        }
    }

    boolean isExpired(long now) {
        // Started at 1000 with a duration of 3000, the entry is expired from 4000 on, inclusive.
        return startedAt != NOT_STARTED && now - startedAt >= durationMillis;
    }
}
