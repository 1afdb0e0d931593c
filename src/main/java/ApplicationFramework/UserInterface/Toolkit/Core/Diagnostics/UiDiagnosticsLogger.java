package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Logs UI thread diagnostics, window recoveries and control failures to a message sink. Each distinct message is
 * logged once, up to a limit per kind, after which a single suppression notice is logged for that kind.
 */
public final class UiDiagnosticsLogger implements DiagnosticSink
{
    /** Above this many distinct messages for one kind, stop remembering and log a single suppression notice. */
    public static final int MAX_REPORTS_PER_KEY = 1000;

    /** Above this many characters, a stack trace is cut and marked as cut. */
    public static final int MAX_TRACE_CHARS = 16000;

    /**
     * Prefix of the one notice sent when a kind passes its limit; the kind's key follows after a
     * colon.
     */
    public static final String SUPPRESSED_NOTICE = "UI problems after this are not logged";

    /**
     * Source that marks a dialog-owner event, which describe logs even off the UI thread.
     */
    public static final String DIALOG_OWNER_KEY = "dialog-owner";

    private static final String TRUNCATED_SUFFIX = "\n... stack trace truncated";

    /**
     * Frames kept in a failure's identity; deeper frames never split two failures into separate
     * reports.
     */
    private static final int MAX_STACK_FRAMES = 5;

    /** The key the window layer's recoveries are counted and de-duplicated under. */
    private static final String WINDOW_RECOVERY_KEY = "window recoveries";

    /** The key the control layer's recoveries are counted and de-duplicated under. */
    private static final String CONTROL_FAILURE_KEY = "failed controls";

    private static final StringSetFactory SET_FACTORY = new StringSetFactory();

    private final Consumer<String> sink;

    /** Per-kind sets of messages already delivered, so repeats cost one entry each. */
    private final Map<String, Set<String>> reportedByKey = new HashMap<>();

    /** Diagnostic kinds already past their limit, so the suppression notice is sent once per kind. */
    private final Set<String> suppressedKeys = new HashSet<>();

    public UiDiagnosticsLogger(Consumer<String> log)
    {
        // Fails at construction on a null sink, so deliver never sees one.
        this.sink = Objects.requireNonNull(log, "log");
    }

    /**
     * Formats an event as a log line, or returns null when the event is not one to log.
     */
    public static String describe(DiagnosticEvent event)
    {
        DiagnosticType type = event.type();
        String source = event.source();
        String detail = event.detail();
        // Checked before the thread test, so dialog-owner intents are logged from any thread.
        if (type == DiagnosticType.USER_INTENT && DIALOG_OWNER_KEY.equals(source))
        {
            return "Dialog owner: " + detail;
        }
        // Any other event raised off the UI thread is dropped.
        if (event.wasOnUiThread() == false)
        {
            return null;
        }
        return "UI thread " + type.getName() + ": " + source + ": " + detail;
    }

    @Override
    public void report(DiagnosticEvent event)
    {
        DiagnosticType type = event.type();
        if (type == DiagnosticType.CONTROL_FAILED)
        {
            // Control failures are logged through controlFailed, not from events.
            return;
        }
        String message = describe(event);
        if (message == null)
        {
            return;
        }
        // Repeats are judged by source and detail within the type's name, not by the formatted
        // line.
        if (shouldReport(type.getName(), event.source() + "\n" + event.detail()))
        {
            deliver(message);
        }
    }

    @Override
    public void windowUpdateFailed(String window, String update, Throwable cause)
    {
        // Identity is the window plus the stack summary. The update text is left out, so one
        // failure repeated across updates logs once per window.
        if (shouldReport(WINDOW_RECOVERY_KEY, window + "\n" + stackSummary(cause)) == false)
        {
            return;
        }
        deliver("UI window " + window + " stopped updating: its update \"" + update +
                "\" failed, so it keeps its last frame and retries every later update until one is shown" +
                " (logged once) " + fullTrace(cause));
    }

    @Override
    public void controlFailed(String window, String control, String operation, Throwable cause)
    {
        // The same failure in the same window, control and operation logs once.
        if (shouldReport(CONTROL_FAILURE_KEY,
                         window + "\n" + control + "\n" + operation + "\n" + stackSummary(cause)) == false)
        {
            return;
        }
        deliver("UI control " + control + " of window " + window + " failed to " + operation +
                ", so it shows a damaged placeholder and the rest of the window goes on, until a write of it applies" +
                " or the window takes another size or theme (logged once) " + fullTrace(cause));
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    /** Delivers one message, containing any failure of the host logger to keep the error path intact. */
    private void deliver(String message)
    {
        try
        {
            // Errors are swallowed too, so a throwing sink cannot break the caller's failure
            // handling.
            this.sink.accept(message);
        } catch (Throwable ignored)
        {
            // A failing host logger is ignored.
        }
    }

    /**
     * Returns true for a message that must be delivered, false when its kind is suppressed, has reached its limit,
     * or the message is a duplicate.
     */
    private boolean shouldReport(String key, String message)
    {
        String suppressedNotice = null;
        synchronized (this)
        {
            // The set is created even for a suppressed kind and is never removed.
            Set<String> messages = this.reportedByKey.computeIfAbsent(key, SET_FACTORY);
            // A duplicate returns false before the limit check, so repeats never trigger the
            // notice.
            if (messages.contains(message) || this.suppressedKeys.contains(key))
            {
                return false;
            }
            // Up to 1000 distinct messages pass. The 1001st distinct one marks the kind suppressed
            // instead of being logged.
            if (messages.size() < MAX_REPORTS_PER_KEY)
            {
                messages.add(message);
                return true;
            }
            this.suppressedKeys.add(key);
            suppressedNotice = SUPPRESSED_NOTICE + ": " + key;
        }
        // Sent after the lock is released, so the sink runs without this logger's monitor held.
        // suppressedKeys lets only one caller reach here per kind.
        deliver(suppressedNotice);
        return false;
    }

    /**
     * Identifies a failure by its class name and top stack frames, leaving out its message.
     */
    private static String stackSummary(Throwable cause)
    {
        StringBuilder identity = new StringBuilder();
        // The message is left out, so failures that differ only in text share one identity.
        identity.append(cause.getClass().getName());
        StackTraceElement[] frames = cause.getStackTrace();
        for (int step = 0, count = Math.min(frames.length, MAX_STACK_FRAMES); step < count; step++)
        {
            identity.append('\n').append(frames[step]);
        }
        return identity.toString();
    }

    private static String fullTrace(Throwable cause)
    {
        StringWriter writer = new StringWriter();
        PrintWriter print = new PrintWriter(writer);
        cause.printStackTrace(print);
        print.flush();
        String trace = writer.toString();
        // Example: a 20000-character trace keeps its first 16000 characters plus the truncation
        // line.
        if (trace.length() <= MAX_TRACE_CHARS)
        {
            return trace;
        }
        return trace.substring(0, MAX_TRACE_CHARS) + TRUNCATED_SUFFIX;
    }
}
