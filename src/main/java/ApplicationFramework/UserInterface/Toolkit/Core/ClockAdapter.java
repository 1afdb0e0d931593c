package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Objects;
import java.util.function.LongSupplier;

/**
 * Reads a {@link UiScheduler}'s nanosecond clock.
 */
final class ClockAdapter implements LongSupplier {

    private final UiScheduler scheduler;

    ClockAdapter(UiScheduler scheduler) {
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
    }

    @Override
    public long getAsLong() {
        return scheduler.nanoTime();
    }
}
