/*
 * Writes timestamped lines, plus stack traces for errors, to a newly created log file, or to
 * standard output when no file can be made. open gets a SafeRoot from the original path and tries
 * up to maxAttempts generated names under Logs. Each name is created with CREATE_NEW and without
 * following links, and the file is kept only when its native path matches what the root resolves
 * for that name. ownsFile records which target was chosen, so close closes a file but only flushes
 * standard output.
 */
package ElraTix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.UUID;

public class UpdaterLog implements AutoCloseable {
    private static final Path logDirectory = Path.of("Logs");

    private static final String logFilePrefix = "Update-";

    private static final String logFileSuffix = ".log";

    /**
     * Each attempt uses a new random name, so a name clash or a failed check costs one attempt;
     * after eight attempts the log falls back to the console.
     */
    private static final int maxAttempts = 8;

    private final PrintWriter writer;

    private final boolean ownsFile;

    private final Path logFile;

    /**
     * Opens the given path directly, with no root check. An existing file or any open failure
     * falls back to the console and leaves getLogFile null.
     */
    public UpdaterLog(Path path) {
        PrintWriter printWriter;
        boolean ownsFile = false;
        try {
            BufferedWriter out = Files.newBufferedWriter(path, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS);
            printWriter = new PrintWriter(out);
            ownsFile = true;
        } catch (IOException | RuntimeException ignored) {
            printWriter = createConsoleWriter();
        }
        this.writer = printWriter;
        this.ownsFile = ownsFile;
        this.logFile = ownsFile ? path : null;
    }

    private UpdaterLog(PrintWriter writer, boolean ownsFile, Path logFile) {
        this.writer = writer;
        this.ownsFile = ownsFile;
        this.logFile = logFile;
    }

    public static UpdaterLog open(Path originalFilePath) {
        return openWithPaths(originalFilePath, UpdaterLog::createLogFilePath);
    }

    static UpdaterLog openWithPaths(Path originalFilePath,
                                    LogPathSupplier logPathSupplier) {
        try {
            SafeRoot root = SafeRoot.openRoot(originalFilePath);
            for (int attempts = 0; attempts < maxAttempts; attempts++) {
                Path candidate = logPathSupplier.next();
                // An invalid candidate throws out of the loop, so no further attempts are made and
                // the console is used.
                if (!isValidLogPath(candidate)) {
                    throw new IOException("Invalid updater log path: " + candidate);
                }
                Path nativePath = root.prepareFilePath(candidate);
                PrintWriter printWriter = null;
                try {
                    BufferedWriter out = Files.newBufferedWriter(nativePath, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS);
                    printWriter = new PrintWriter(out);
                    // A mismatch means the created file is not the one the root sees under that
                    // name; the writer is then closed and the next name is tried.
                    if (nativePath.equals(root.resolveExistingFile(candidate))) {
                        Path trustedLogFile = root.resolvePath(candidate);
                        UpdaterLog logger = new UpdaterLog(printWriter, true, trustedLogFile);
                        // Cleared once the logger owns the writer, marking that this method no
                        // longer closes it.
                        printWriter = null;
                        return logger;
                    }
                    printWriter.close();
                } catch (IOException | RuntimeException ignored) {
                    if (printWriter != null) {
                        printWriter.close();
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        PrintWriter printWriter = createConsoleWriter();
        return new UpdaterLog(printWriter, false, null);
    }

    /**
     * Example: Logs/Update-42-x.log passes, while an absolute path, Logs/a/b.log or Other/x.log
     * fails.
     */
    private static boolean isValidLogPath(Path candidate) {
        return candidate != null && !candidate.isAbsolute()
            && candidate.getNameCount() == 2
            && candidate.getName(0).equals(logDirectory)
            && !candidate.getName(1).toString().isBlank();
    }

    private static Path createLogFilePath() {
        // A name of the form Update-<pid>-<random UUID>.log inside Logs.
        String fileName = logFilePrefix + ProcessHandle.current().pid()
            + "-" + UUID.randomUUID() + logFileSuffix;
        return logDirectory.resolve(fileName);
    }

    public Path getLogFile() {
        return logFile;
    }

    private static PrintWriter createConsoleWriter() {
        return new PrintWriter(System.out, true, StandardCharsets.UTF_8);
    }

    public void writeLine(String message) {
        // Local time without a zone, then the message; flushed at once so lines survive an abrupt
        // exit.
        String line = LocalDateTime.now() + " " + message;
        writer.println(line);
        writer.flush();
    }

    public void writeError(String message, Throwable error) {
        writeLine(message);
        error.printStackTrace(writer);
        writer.flush();
    }

    @Override
    public void close() {
        // The console writer wraps System.out and is only flushed, so standard output stays open.
        if (ownsFile) {
            writer.close();
        } else {
            writer.flush();
        }
    }
}
