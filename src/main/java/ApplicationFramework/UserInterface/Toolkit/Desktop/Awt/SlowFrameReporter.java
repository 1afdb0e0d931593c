package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.UiStallDetector;

import java.util.Locale;
import java.util.Objects;
import java.util.function.LongSupplier;

/**
 * Reports damage passes whose rendering was slow to an application diagnostic destination.
 */
final class SlowFrameReporter
{
    /** Threshold for a slow frame, in nanoseconds. */
    static final long slowFrameThresholdNanos = 50_000_000L;

    /** Diagnostic title for slow frames. */
    static final String slowFrameTitle = "Slow frame";

    /**
     * For example, 62_500_000 ns divided by this gives 62.5 ms.
     */
    private static final double nanosPerMillis = 1_000_000.0d;

    private final DiagnosticSink destination;
    private final UiStallDetector frameTimer;

    /**
     * Creates a reporter timed with {@link System#nanoTime()} and the default diagnostic destination.
     */
    SlowFrameReporter(
        final WindowContent windowContent)
    {
        // Uses System.nanoTime and the shared forwarder instance.
        this(
            windowContent,
            new NanoTimeSupplier(),
            DiagnosticsForwarder.instance);
    }

    /**
     * Creates a reporter with the given clock and diagnostic destination.
     */
    SlowFrameReporter(
        final WindowContent windowContent,
        final LongSupplier monotonicNanos,
        final DiagnosticSink applicationDestination)
    {
        // Checked here because windowContent is also wrapped in a diagnostic source.
        Objects.requireNonNull(windowContent, "windowContent");
        this.destination = Objects.requireNonNull(applicationDestination, "applicationDestination");
        final var diagnosticSource = new WindowDiagnosticSource(windowContent, destination);
        this.frameTimer = new UiStallDetector(
            diagnosticSource,
            monotonicNanos,
            slowFrameThresholdNanos);
    }

    /** Returns the application sink that receives diagnostic events. */
    DiagnosticSink getDestination()
    {
        return destination;
    }

    /** Returns the elapsed time measured by the frame timer. */
    long getElapsed()
    {
        return frameTimer.stallNanos();
    }

    /**
     * Reports one completed damage pass when it was slow.
     *
     * @param startNanos clock value captured when the pass started
     * @param fullDamage whether the complete target was damaged rather than a rectangle
     *
     * @return {@code true} when the pass was reported as slow
     */
    boolean reportDamage(
        final long startNanos,
        final boolean fullDamage,
        final int dirtyX,
        final int dirtyY,
        final int dirtyWidth,
        final int dirtyHeight)
    {
        final var duration = frameTimer.stallNanos(startNanos);
        // A negative duration publishes nothing and returns false.
        if (duration < 0L)
        {
            return false;
        }
        final var damageType = fullDamage ? "complete" : "rectangle";
        // Locale.ROOT keeps the decimal separator a period whatever the default locale is.
        final var message = String.format(
            Locale.ROOT,
            "%s damage %dx%d at %d,%d (%d logical px) rendered in %.1f ms",
            damageType,
            dirtyWidth,
            dirtyHeight,
            dirtyX,
            dirtyY,
            (long) dirtyWidth * dirtyHeight,
            duration / nanosPerMillis);
        frameTimer.publish(slowFrameTitle, message, duration);
        return true;
    }
}
