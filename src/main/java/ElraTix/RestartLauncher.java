package ElraTix;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Restarts the program, first trying a start that records a start-up cache when that is allowed. */
final class RestartLauncher implements Restarter {
    /**
     * How long a recording start is watched for an early failing exit.  A start
     * still running when this has passed is left running.
     */
    static final Duration defaultTimeout = Duration.ofSeconds(2);

    /**
     * Default starter used by the four-argument constructor; tests or callers can pass another
     * starter through the longer one.
     */
    private static final ProcessStarter defaultStarter = RestartPlan::startRestart;

    private final RestartPlan plan;
    private final Path installDir;
    private final Map<String, String> environment;
    private final UpdaterLog logger;
    private final ProcessStarter starter;
    private final Duration timeout;

    RestartLauncher(RestartPlan plan, Path installDir,
            Map<String, String> environment, UpdaterLog logger) {
        this(plan, installDir, environment, logger, defaultStarter,
                defaultTimeout);
    }

    RestartLauncher(RestartPlan plan, Path installDir,
            Map<String, String> environment, UpdaterLog logger,
            ProcessStarter starter, Duration timeout) {
        this.plan = plan;
        this.installDir = installDir;
        this.environment = environment;
        this.logger = logger;
        this.starter = starter;
        this.timeout = timeout;
    }

    /**
     * Without an accepted recording command, the unchanged plan starts once and is not watched.
     * With one, the unchanged plan starts again only if the recording start ended with a non-zero
     * status within the timeout.
     */
    @Override
    public void restart() throws IOException {
        AotRestartCommand command =
                AotRestartCommand.plan(plan.getRestartArguments(), environment);
        if (!command.isAccepted()) {
            String rejectionReason = command.getRejectionReason();
            logger.writeLine(
                    "Restarting without recording a start-up cache: " + rejectionReason);
            starter.start(plan, installDir);
            return;
        }
        // The recording start keeps the original process id and working directory; only the
        // arguments come from the accepted command.
        RestartPlan recordPlan = RestartPlan.ofProcess(plan.getOriginalProcessId(),
                plan.getWorkingDirectory(), command.getArguments());
        String cacheFile = command.getCacheFile();
        logger.writeLine("Restarting to record a new start-up cache: the JVM writes "
                + cacheFile + " when this start exits");
        Integer exitCode = exitCodeIfFailed(starter.start(recordPlan, installDir));
        if (exitCode == null) {
            return;
        }
        // Only a start that already ended with an error is treated as having
        // refused its options; a start still running or ended successfully is left alone.
        long timeoutMillis = timeout.toMillis();
        logger.writeLine("The recording start ended with status " + exitCode
                + " within " + timeoutMillis + " ms, as a JVM that refuses its options"
                + " does; restarting without recording");
        starter.start(plan, installDir);
    }

    /**
     * Waits for a process to end within the recording timeout.
     *
     * @return the exit status when the process ended with an error; {@code null}
     * when it is still running or ended successfully
     */
    private Integer exitCodeIfFailed(Process process) {
        try {
            if (!process.waitFor(timeout.toMillis(), TimeUnit.MILLISECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag. An interrupted wait counts as still running, so no
            // fallback start follows.
            Thread.currentThread().interrupt();
            return null;
        }
        // The wait returned true, so the process has ended and exitValue does not throw.
        int exitValue = process.exitValue();
        return exitValue == 0 ? null : exitValue;
    }
}
