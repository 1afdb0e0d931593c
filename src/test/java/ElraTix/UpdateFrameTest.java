package ElraTix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateFrameTest {
    private static final String SHA = "0".repeat(64);

    @TempDir
    Path installation;

    private final List<byte[]> frames = new ArrayList<>();

    private final List<Integer> exits = new ArrayList<>();

    /** A progress window that is shown at once and acknowledges every frame. */
    private final ProgressLauncher shownWindow = (arguments, closeHandler) -> {
        Function<byte[], CompletionStage<byte[]>> controller = frame -> {
            frames.add(frame);
            return CompletableFuture.completedFuture(new byte[] {1, frame[1]});
        };
        return CompletableFuture.completedFuture(new Object[] {true, false, 0L, null, controller});
    };

    private RestartPlan plan() {
        return RestartPlan.ofProcess(42, installation, List.of("/usr/bin/java"));
    }

    @Test
    void badArgumentsPrintUsageAndOpenNoLog() throws IOException {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            UpdateFrame.main(new String[] {"--argv-v3", installation.toString(), installation.toString(),
                SHA, SHA, "42", installation.toString(), "2", "/usr/bin/java"});
        } finally {
            System.setOut(original);
        }
        String printed = captured.toString(StandardCharsets.UTF_8);
        assertTrue(printed.startsWith("ElraTix --argv-v3 [originalPath] [updatePath]"), printed);
        assertTrue(printed.contains("Legacy: ElraTix [originalPath] [updatePath] [restartCommand]"), printed);
        assertTrue(printed.contains("Invalid updater arguments: argumentCount is 2 but 1 restart arguments follow"),
            printed);
        assertFalse(Files.exists(installation.resolve("Logs")));
    }

    @Test
    void logIsWrittenUnderTheInstallation() throws IOException {
        LaunchArguments arguments = LaunchArguments.parse(new String[] {"--recover-v1", installation.toString(),
            "42", installation.toString(), "1", "/usr/bin/java"});
        UpdaterLog logger = UpdaterLog.open(arguments.originalPath());
        Path logFile = logger.getLogFile();
        ProgressLauncher missingToolkit = (launchArguments, closeHandler) -> {
            throw new IllegalStateException("no toolkit");
        };
        UpdateFrame frame = new UpdateFrame(new ProgressProtocol(missingToolkit), new FailurePresenter(),
            Thread::start, Runnable::run, exits::add);
        frame.configure(arguments.originalPath(), arguments.updatePath(), arguments.manifestSha256(),
            arguments.elraTixSha256(), arguments.restartPlan(), arguments.operation(), logger, logFile);

        frame.checkStartResult(frame.startWorker());
        logger.close();

        assertEquals(installation.toRealPath().resolve("Logs"), logFile.getParent());
        assertTrue(logFile.getFileName().toString()
            .matches("Update-" + ProcessHandle.current().pid() + "-[0-9a-f-]{36}\\.log"), logFile.toString());
        assertTrue(Files.readString(logFile).contains("Toolkit progress opening safety was not confirmed"));
        assertEquals(List.of(2), exits);
    }

    @Test
    void progressFramesCarryPercentThenPhase() {
        List<Thread> workers = new ArrayList<>();
        UpdateFrame frame = new UpdateFrame(new ProgressProtocol(shownWindow), new FailurePresenter(),
            workers::add, Runnable::run, exits::add);
        frame.configure(installation, null, null, null, plan(), UpdateOperation.RECOVERY,
            new UpdaterLog(installation.resolve("test.log")), null);

        assertTrue(frame.startWorker().isSuccess());
        frame.setPercent(42);
        frame.close();
        frame.cleanup();

        byte[] status = "Preparing recovery\u2026".getBytes(StandardCharsets.UTF_8);
        assertEquals(3, frames.size());
        // Determinate: percent 42, phase 0.
        assertArrayEquals(new byte[] {1, 1, 42, 0, 0, (byte) status.length}, Arrays.copyOf(frames.get(0), 6));
        assertArrayEquals(status, Arrays.copyOfRange(frames.get(0), 6, frames.get(0).length));
        // No percentage: the indeterminate phase 1.
        assertArrayEquals(new byte[] {1, 1, 0, 1}, Arrays.copyOf(frames.get(1), 4));
        assertArrayEquals(new byte[] {1, 2}, frames.get(2));
        assertEquals(1, workers.size());
        assertTrue(exits.isEmpty());
    }

    @Test
    void closeChosenInTheFailureWindowExitsWithZero() {
        List<String[]> windows = new ArrayList<>();
        List<byte[]> replies = new ArrayList<>();
        FailureLauncher failureWindow = new FailureLauncher() {
            @Override
            public CompletionStage<?> launch(String[] arguments,
                                             Function<byte[], CompletionStage<byte[]>> endpoint) {
                windows.add(arguments);
                endpoint.apply(new byte[] {FailurePresentation.ACTION_CLOSE}).thenAccept(replies::add);
                return CompletableFuture.completedFuture(new Object[] {true, false, 1L, null});
            }

            @Override
            public void cleanup() {
            }
        };
        List<String> reports = new ArrayList<>();
        FailurePresenter presenter = new FailurePresenter(failureWindow, Thread::run,
            (log, message, error) -> reports.add(message), exits::add);
        UpdateFrame frame = new UpdateFrame(new ProgressProtocol(shownWindow), presenter,
            thread -> { }, Runnable::run, exits::add);
        frame.configure(installation, installation, SHA, SHA, plan(), UpdateOperation.UPDATE,
            new UpdaterLog(installation.resolve("test.log")), installation.resolve("test.log"));

        assertTrue(frame.startWorker().isSuccess());
        frame.finish(UpdateFailure.WRITE_FAILED, false);

        assertEquals(1, windows.size());
        assertEquals(List.of("3", "Close", "Continue on current version", "Try again", "3"),
            Arrays.asList(windows.get(0)).subList(3, 8));
        assertEquals(1, replies.size());
        assertArrayEquals(new byte[] {1}, replies.get(0));
        assertEquals(List.of(0), exits);
        assertTrue(reports.isEmpty(), reports.toString());
    }

    @Test
    void eachCommandLineFormParsesToItsOperation() {
        String home = installation.toString();
        LaunchArguments update = LaunchArguments.parse(new String[] {"--argv-v3", home, home + "-stage", SHA, "1"
            .repeat(64), "42", home, "2", "/usr/bin/java", "-jar"});
        assertEquals(UpdateOperation.UPDATE, update.operation());
        assertEquals(Path.of(home + "-stage"), update.updatePath());
        assertEquals("1".repeat(64), update.elraTixSha256());
        assertEquals(List.of("/usr/bin/java", "-jar"), update.restartPlan().getRestartArguments());
        assertEquals(42, update.restartPlan().getOriginalProcessId());

        LaunchArguments recovery = LaunchArguments.parse(new String[] {"--recover-v1", home, "42", home, "1",
            "/usr/bin/java"});
        assertEquals(UpdateOperation.RECOVERY, recovery.operation());
        assertNull(recovery.updatePath());
        assertNull(recovery.manifestSha256());

        LaunchArguments compatibility = LaunchArguments.parse(new String[] {"--argv-v2", home, home, "42", home,
            "1", "/usr/bin/java"});
        assertEquals(UpdateOperation.UPDATE, compatibility.operation());
        assertNull(compatibility.manifestSha256());

        LaunchArguments legacy = LaunchArguments.parse(new String[] {home, home, "/opt/App/Binary/app.sh"});
        assertEquals(UpdateOperation.UPDATE, legacy.operation());
        assertNull(legacy.elraTixSha256());
        assertFalse(legacy.restartPlan().hasRestartArguments());
        assertTrue(legacy.restartPlan().isRestartable());
        assertFalse(LaunchArguments.parse(new String[] {home, home, "app.sh; rm -rf ~"}).restartPlan()
            .isRestartable());
    }
}
