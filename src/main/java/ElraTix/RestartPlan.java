/*
 * Describes how to bring the application back after the updater has run, in one of two forms.
 * ofProcess records the original process id, an absolute working directory and an exact argument
 * vector, all checked up front. ofLegacyCommand keeps a single command string along with whether
 * UpdaterUtil.isSafeCommand accepted it. A non-empty argument list marks the process form, and
 * waitForExit, startRestart and the describe methods branch on it: the process form waits on the
 * pid and starts the vector directly, while the legacy form hands the string to UpdaterUtil.
 */
package ElraTix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class RestartPlan {
    private final long originalProcessId;
    private final Path workingDirectory;
    private final List<String> restartArguments;
    private final String restartCommand;
    /**
     * Computed once at construction and always false for the process form.
     */
    private final boolean legacyCommandSafe;

    private RestartPlan(long originalProcessId, Path workingDirectory,
                        List<String> restartArguments, String restartCommand, boolean legacyCommandSafe) {
        this.originalProcessId = originalProcessId;
        this.workingDirectory = workingDirectory;
        this.restartArguments = restartArguments;
        this.restartCommand = restartCommand;
        this.legacyCommandSafe = legacyCommandSafe;
    }

    public static RestartPlan ofProcess(long originalProcessId, Path workingDirectory,
                                        List<String> restartArguments) {
        if (originalProcessId <= 0) {
            throw new IllegalArgumentException("originalProcessId must be positive");
        }
        if (workingDirectory == null || !workingDirectory.isAbsolute()) {
            throw new IllegalArgumentException("originalWorkingDirectory must be absolute");
        }
        if (restartArguments == null || restartArguments.isEmpty()) {
            throw new IllegalArgumentException("restart argument vector must not be empty");
        }
        // An explicit loop, so a null element raises the same IllegalArgumentException as the
        // other checks instead of the NullPointerException that List.copyOf would throw.
        for (String argument : restartArguments) {
            if (argument == null) {
                throw new IllegalArgumentException("restart argument vector contains null");
            }
        }
        validateExecutable(restartArguments.getFirst());
        return new RestartPlan(
            originalProcessId,
            workingDirectory.normalize(),
            List.copyOf(restartArguments),
            null,
            false
        );
    }

    /**
     * Checks only that the string is non-blank and parses as a path on this platform; the file
     * need not exist.
     */
    private static void validateExecutable(String executable) {
        if (executable.isBlank()) {
            throw new IllegalArgumentException("restart executable must not be blank");
        }
        try {
            Path.of(executable);
        } catch (RuntimeException exception) {
            throw new IllegalArgumentException("restart executable is not a valid path", exception);
        }
    }

    public static RestartPlan ofLegacyCommand(String restartCommand) {
        // The legacy form has no pid (-1), no directory and an empty vector, and the empty vector
        // is what makes hasRestartArguments false for it.
        return new RestartPlan(
            -1L,
            null,
            List.of(),
            restartCommand,
            UpdaterUtil.isSafeCommand(restartCommand)
        );
    }

    public boolean hasRestartArguments() {
        return !restartArguments.isEmpty();
    }

    /**
     * True for every process plan, since ofProcess refuses an empty vector; a legacy plan counts
     * only when its command passed the check at construction.
     */
    public boolean isRestartable() {
        return hasRestartArguments() || legacyCommandSafe;
    }

    public List<String> getRestartArguments() {
        return restartArguments;
    }

    public long getOriginalProcessId() {
        return originalProcessId;
    }

    public Path getWorkingDirectory() {
        return workingDirectory;
    }

    /**
     * The process form waits for the recorded pid and then reports EXITED.
     */
    public ExitStatus waitForExit() {
        if (hasRestartArguments()) {
            UpdaterUtil.waitForProcessExit(originalProcessId);
            return ExitStatus.EXITED;
        }
        return UpdaterUtil.waitForExit(restartCommand);
    }

    public Process startRestart(Path fallbackWorkingDirectory) throws IOException {
        if (hasRestartArguments()) {
            Path effectiveWorkingDirectory = resolveWorkingDirectory(fallbackWorkingDirectory);
            return UpdaterUtil.startProcess(restartArguments, effectiveWorkingDirectory);
        }
        return UpdaterUtil.startShellCommand(restartCommand);
    }

    /**
     * Tries four places in order: the recorded directory, a Binary child of the fallback, the
     * fallback itself, then the JVM's user.dir. It returns the first that is an existing
     * directory, or null. Example: with /srv/app gone, a fallback of app and a current directory
     * of /opt, the result is /opt/app/Binary if that exists, else /opt/app.
     */
    public Path resolveWorkingDirectory(Path fallbackWorkingDirectory) {
        if (isExistingDirectory(workingDirectory)) {
            return workingDirectory;
        }
        if (fallbackWorkingDirectory != null) {
            Path fallback = fallbackWorkingDirectory.toAbsolutePath().normalize();
            Path binaryDirectory = fallback.resolve("Binary");
            if (isExistingDirectory(binaryDirectory)) {
                return binaryDirectory;
            }
            if (isExistingDirectory(fallback)) {
                return fallback;
            }
        }
        try {
            Path userDirectory = Path.of(System.getProperty("user.dir"))
                .toAbsolutePath()
                .normalize();
            return isExistingDirectory(userDirectory) ? userDirectory : null;
        } catch (RuntimeException ignored) {
            // A missing user.dir property makes Path.of throw a NullPointerException, which ends
            // here as null just like an unparsable path.
            return null;
        }
    }

    private static boolean isExistingDirectory(Path candidate) {
        return candidate != null && Files.isDirectory(candidate);
    }

    public String describeTarget() {
        if (hasRestartArguments()) {
            return "PID " + originalProcessId;
        }
        return "legacy application process";
    }

    /**
     * Log text that separates a legacy command that passed the check from one that did not.
     */
    public String describeKind() {
        if (hasRestartArguments()) {
            return "application process";
        }
        return legacyCommandSafe ? "legacy application command" : "blocked unsafe legacy command";
    }
}
