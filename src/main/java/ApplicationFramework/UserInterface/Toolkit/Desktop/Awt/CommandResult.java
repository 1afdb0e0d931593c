/*
 * Immutable outcome of running an external command: either the process exited, with its code and
 * captured output, or it could not run, with a reason. Output and detail are never null.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class CommandResult {
    private final boolean succeeded;
    private final int exitCode;
    private final String output;
    private final String detail;

    private CommandResult(
            boolean succeeded,
            int exitCode,
            String output,
            String detail) {
        this.succeeded = succeeded;
        this.exitCode = exitCode;
        this.output = Objects.requireNonNull(output, "output");
        this.detail = Objects.requireNonNull(detail, "detail");
    }

    /**
     * Success here means the process ran to exit, so a nonzero code still counts and callers must
     * check exitCode() separately.
     */
    static CommandResult exited(int exitCode, String output) {
        return new CommandResult(
                true,
                exitCode,
                output,
                "command exited with " + exitCode);
    }

    static CommandResult unavailable(String detail) {
        // Empty output and Integer.MIN_VALUE fill the fields of a command that never ran.
        return new CommandResult(false, Integer.MIN_VALUE, "", detail);
    }

    boolean succeeded() {
        return succeeded;
    }

    int exitCode() {
        return exitCode;
    }

    String output() {
        return output;
    }

    String detail() {
        return detail;
    }
}
