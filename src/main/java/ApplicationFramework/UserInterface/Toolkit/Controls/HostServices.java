package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.HashMap;
import java.util.Map;

/**
 * What a window takes from the process hosting it: the profiler timing its command and intent
 * handlers, and the policy for failures no handler took.
 */
final class HostServices {

    /** Times the application's handlers, keyed by command or intent. */
    final Profiler profiler = new Profiler();

    /** Failures nobody handled go to the thread's uncaught-exception handler. */
    boolean reportsUncaught() {
        return true;
    }

    /** Counts the runs and the total time spent in each command and intent handler. */
    static final class Profiler {
        private final Map<Object, long[]> totals = new HashMap<>();

        long now() {
            return System.nanoTime();
        }

        void recordCommand(CommandName command, long start) {
            record(command, start);
        }

        void recordIntent(Runnable callback, String intentId, long start) {
            record(intentId != null ? intentId : callback, start);
        }

        private void record(Object key, long start) {
            long[] total = totals.computeIfAbsent(key, k -> new long[2]);
            total[0]++;
            total[1] += now() - start;
        }
    }
}
