package ElraTix;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/** Process helpers for waiting on the original application and starting it again. */
final class UpdaterUtil {
    /** How often the running processes are looked at while a legacy command still runs. */
    private static final long pollMillis = 500;

    /** A legacy command is safe only when it is made of these characters (letters and digits aside). */
    private static final String safePunctuation = " _-./:\\=+,@";

    private UpdaterUtil() {
    }

    /**
     * A legacy restart command is safe when it is not blank and holds only letters, digits and
     * safePunctuation, so a shell finds no operator, quote, substitution or redirection in it.
     */
    static boolean isSafeCommand(String command) {
        return command != null && !command.isBlank()
            && command.chars().allMatch(c -> Character.isLetterOrDigit(c) || safePunctuation.indexOf(c) >= 0);
    }

    /** Returns once the process is gone; a process that is not running returns at once. */
    static void waitForProcessExit(long processId) {
        ProcessHandle.of(processId).ifPresent(process -> process.onExit().join());
    }

    /**
     * Waits while a process other than this one has the legacy command as its command line.
     * INSPECTION_FAILED when the processes cannot be read or the wait is interrupted.
     */
    static ExitStatus waitForExit(String command) {
        try {
            while (isRunning(command)) {
                Thread.sleep(pollMillis);
            }
            return ExitStatus.EXITED;
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            return ExitStatus.INSPECTION_FAILED;
        } catch (RuntimeException failure) {
            return ExitStatus.INSPECTION_FAILED;
        }
    }

    private static boolean isRunning(String command) {
        long self = ProcessHandle.current().pid();
        return ProcessHandle.allProcesses().anyMatch(process -> process.pid() != self
            && process.info().commandLine().map(command::equals).orElse(false));
    }

    /**
     * The started process shares the updater's standard streams. A null directory starts it in
     * the updater's working directory.
     */
    static Process startProcess(List<String> arguments, Path workingDirectory) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(arguments).inheritIO();
        if (workingDirectory != null) {
            builder.directory(workingDirectory.toFile());
        }
        return builder.start();
    }

    /** Runs a legacy command through the platform shell. */
    static Process startShellCommand(String command) throws IOException {
        boolean windows = System.getProperty("os.name", "").startsWith("Windows");
        List<String> shell = windows ? List.of("cmd.exe", "/c", command) : List.of("/bin/sh", "-c", command);
        return new ProcessBuilder(shell).inheritIO().start();
    }
}
