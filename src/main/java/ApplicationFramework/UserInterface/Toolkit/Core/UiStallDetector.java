package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;

import java.util.Objects;
import java.util.function.LongSupplier;

/**
 * Measures whether the calling thread held to the time budget it was given. Work over budget
 * is reported as a {@link DiagnosticType#USER_INTERFACE_STALL}, at most once a second.
 *
 * <p>Failures of the measurement itself are swallowed.</p>
 */
public final class UiStallDetector
{
    /** At most one stall report per second. */
    private static final long ONE_SECOND_NANOS = 1_000_000_000L;
    private final DiagnosticSink diagnostics;
    private final LongSupplier clock;
    private final long thresholdNanos;
    /**
     * Needed because lastReportNanos holds 0 before the first report, and 0 says nothing on a
     * clock whose readings can have any origin.
     */
    private boolean reported;
    private long lastReportNanos;

public UiStallDetector (final DiagnosticSink diagnostics, final UiScheduler scheduler)
{
    // Both the clock adapter and the stall budget are built from the scheduler.
    this (diagnostics, new ClockAdapter (scheduler), scheduler.stallThresholdNanos ());
}

    /**
     * Creates a detector over an injected clock.
     *
     * @param diagnostics The sink stall events travel to.
     * @param clock The nanosecond clock.
     * @param thresholdNanos The thread duration reported as a stall.
     * @throws NullPointerException when a parameter is null.
     * @throws IllegalArgumentException when the threshold is negative.
     */
    public UiStallDetector (final DiagnosticSink diagnostics,
                            final LongSupplier clock,
                            final long thresholdNanos)
    {
        this.diagnostics = Objects.requireNonNull (diagnostics, "diagnostics");
        this.clock = Objects.requireNonNull (clock, "clock");
        // Zero is allowed and makes any positive duration a stall.
        if (thresholdNanos < 0L)
            throw new IllegalArgumentException ("threshold must not be negative");
        this.thresholdNanos = thresholdNanos;
    }

    /**
     * Takes the entry measurement point.
     *
     * @return The clock reading to pass to {@link #reportStall}.
     */
    public long now ()
    {
        return this.clock.getAsLong ();
    }

    /**
     * Same as {@link #now()}: the clock reading that a later {@link #stallNanos(long)} measures from.
     */
    public long stallNanos ()
    {
        return this.now ();
    }

    /**
     * Takes the exit measurement point and reports an over-budget thread duration.
     *
     * @param subject Names what cost the time.
     * @param startNanos A reading from {@link #now()}.
     */
    public void reportStall (final Object subject, final long startNanos)
    {
        this.reportStallFor (subject, "", startNanos);
    }

    /**
     * Takes the exit measurement point, reporting an over-budget thread duration
     * under both the subject's class and the given label.
     *
     * @param subject Names what cost the time.
     * @param label Names the local origin, empty when there is none.
     * @param startNanos A reading from {@link #now()}.
     */
    public void reportStallFor (Object subject, final String label, final long startNanos)
    {
        // Any throwable, errors included, ends the measurement silently, so the caller never sees
        // a failure from here.
        try
        {
            // Under the budget everything is silence.
            long now = this.clock.getAsLong ();
            // Subtracting readings, not comparing them, keeps the test right across clock
            // wraparound. This quick check skips the unwrapping for work within budget;
            // measureStall checks again.
            if ((now - startNanos) > this.thresholdNanos)
            {
                // Follow value sources to what they resolve to, at most 16 steps; a pending
                // source reports nothing.
                int depth = 0;
                boolean forwarded = false;
                // Capped at 16 steps so an endless chain of sources cannot loop forever. A source
                // resolving to null or to itself stops the walk at that source.
                while ((depth < 16) && (subject instanceof ValueSource source))
                {
                    if (source.isPending ())
                    {
                        // A pending source suppresses the report without claiming the
                        // once-per-second slot.
                        forwarded = true;
                        break;
                    }
                    Object next = source.resolve ();
                    if ((next == null) || (next == subject))
                        break;
                    subject = next;
                    depth++;
                }
                if (!forwarded)
                {
                    // Reuses the same now, so the measured duration matches the quick check above.
                    long stall = this.measureStall (startNanos, now);
                    if (stall >= 0L)
                    {
                        // The report names the final subject's class, with the label in brackets
                        // when given, e.g. "java.lang.String [open]".
                        String where = subject.getClass ().getName ();
                        if (!label.isEmpty ())
                            where = where + " [" + label + "]";
                        this.publish (
                            where,
                            "UI work held the thread for " + stall + " ns",
                            stall
                        );
                    }
                }
            }
        }
        catch (final Throwable instrumentationFailure)
        {
            // Measurement never disturbs the caller.
        }
    }

    /**
     * Reads the time since the given start point and claims the report slot when it crossed
     * the budget.
     *
     * @param startNanos A reading from {@link #now()}.
     * @return Nanoseconds since that reading, or {@code -1} when the budget was not crossed or
     *         a report was claimed within the last second.
     */
    public long stallNanos (final long startNanos)
    {
        // Claims the report slot without publishing. A caller that gets a non-negative value must
        // publish itself, or stalls within the next second go unreported.
        return this.measureStall (startNanos, this.clock.getAsLong ());
    }

    /**
     * Measures a duration and, when it crossed the budget, claims the once-per-second
     * report slot.
     *
     * @param startNanos A reading from {@link #now()}.
     * @param now The committed clock reading.
     * @return The duration in nanoseconds, {@code -1} when the budget was not crossed
     *         or a report was claimed within the last second.
     */
    private long measureStall (final long startNanos, final long now)
    {
        long result = -1L;
        long stall = now - startNanos;
        // Example with a 200 ms budget: a 250 ms stall returns 250000000 and claims the slot. A
        // second stall 650 ms later returns -1, and one 1.25 s after the first claim returns its
        // duration again.
        if (stall <= this.thresholdNanos)
        {
            // Within the budget; nothing is reported.
        }
        else
        { // One report per second at most.
            // The check and the claim happen under one lock, so two threads crossing the budget
            // together cannot both claim the slot.
            synchronized (this)
            {
                if (!this.reported || ((now - this.lastReportNanos) >= UiStallDetector.ONE_SECOND_NANOS))
                {
                    this.reported = true;
                    this.lastReportNanos = now;
                    result = stall;
                }
            }
        }
        return result;
    }

    /**
     * Delivers a stall event to the diagnostics sink. No threshold or rate check is made here.
     *
     * @param label Names what cost the time.
     * @param message States the measurement.
     * @param stallNanos The measured duration.
     */
    public void publish (final String label, final String message, final long stallNanos)
    {
        try
        {
            // The measured duration travels as the event's value. No throttling applies here, so
            // direct callers bypass the once-per-second limit.
            DiagnosticEvent event = DiagnosticEvent.of (0L, DiagnosticType.USER_INTERFACE_STALL, label, message, stallNanos);
            this.diagnostics.report (event);
        }
        catch (final Throwable instrumentationFailure)
        {
            // Reporting never disturbs the caller.
        }
    }
}
