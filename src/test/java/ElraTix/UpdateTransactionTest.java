package ElraTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Applies and recovers updates on a scratch installation, as UpdaterThread does. */
class UpdateTransactionTest {
    @TempDir
    Path scratch;

    private Path install;
    private Path stage;
    private String elraTixSha;
    private UpdaterLog log;

    /** Installation: the ElraTix artifact, app.txt, old.txt, keep.txt. Stage: a new app.txt and lib/added.txt. */
    @BeforeEach
    void setUp() throws Exception {
        install = Files.createDirectories(scratch.resolve("App"));
        stage = Files.createDirectories(scratch.resolve("Stage"));
        elraTixSha = sha256(write(install, "Binary/ElraTix.jar", "updater v1"));
        write(install, "app.txt", "old app");
        write(install, "old.txt", "obsolete");
        write(install, "keep.txt", "kept");
        write(stage, "app.txt", "new app");
        write(stage, "lib/added.txt", "added");
        log = UpdaterLog.open(install);
    }

    @Test
    void updateAppliesReplacementsAndDeletionsThenRestarts() throws Exception {
        String manifestSha = manifest("replace " + sha256(stage.resolve("app.txt")) + " app.txt",
                "replace " + sha256(stage.resolve("lib/added.txt")) + " lib/added.txt",
                "delete old.txt");
        Path restarted = scratch.resolve("restarted");
        RestartPlan plan = RestartPlan.ofProcess(ProcessHandle.current().pid(), install,
                List.of("/bin/touch", restarted.toString()));
        UpdateProgress progress = new SilentProgress();
        List<Integer> exits = new ArrayList<>();

        // The worker as UpdateFrame starts it, with the application already gone.
        new UpdaterThread(install, stage, plan, UpdateOperation.UPDATE, log, progress,
                () -> ExitStatus.EXITED,
                new DefaultUpdateApplier(install, stage, manifestSha, elraTixSha, UpdateOperation.UPDATE, log, progress),
                new RestartLauncher(plan, install, Map.of(), log), exits::add).run();

        assertUpdated();
        assertEquals(List.of(0), exits);
        for (int wait = 0; wait < 100 && !Files.exists(restarted); wait++) {
            Thread.sleep(50);
        }
        assertTrue(Files.exists(restarted), "the recorded command was started again");
    }

    @Test
    void transactionInterruptedAfterCommitIsRolledForward() throws Exception {
        String manifestSha = manifest("replace " + sha256(stage.resolve("app.txt")) + " app.txt",
                "replace " + sha256(stage.resolve("lib/added.txt")) + " lib/added.txt",
                "delete old.txt");
        UpdateRunner crashing = new UpdateRunner(log, crashAt(ProgressStep.DESTINATION_MOVED), true);
        assertFalse(crashing.update(install, stage, manifestSha, elraTixSha, percent -> { }).succeeded());
        assertEquals("new app", read(install.resolve("app.txt")));
        assertTrue(Files.exists(install.resolve("old.txt")));

        UpdateResult recovered = UpdaterThread.applyUpdate(install, null, null, null,
                UpdateOperation.RECOVERY, log, new SilentProgress());

        assertTrue(recovered.succeeded());
        assertUpdated();
    }

    @Test
    void transactionInterruptedBeforeCommitIsRolledBack() throws Exception {
        Map<String, String> before = snapshot();
        String manifestSha = manifest("replace " + sha256(stage.resolve("lib/added.txt")) + " lib/added.txt");
        UpdateRunner crashing = new UpdateRunner(log, crashAt(ProgressStep.BACKUP_READY), true);
        assertFalse(crashing.update(install, stage, manifestSha, elraTixSha, percent -> { }).succeeded());
        assertTrue(Files.isDirectory(install.resolve("lib")));

        SafeRoot root = SafeRoot.openRoot(install);
        assertSame(RecoveryOutcome.ROLLED_BACK, InstallationRecovery.recoverTransaction(root, log, null));
        assertSame(RecoveryOutcome.NONE, InstallationRecovery.recoverTransaction(root, log, null));

        assertEquals(before, snapshot());
        assertFalse(Files.exists(install.resolve("lib")));
    }

    /** Each check the update rests on refuses before any file changes, with its own failure kind. */
    @Test
    void checksRefuseBeforeAnyChange() throws Exception {
        Map<String, String> before = snapshot();
        String appLine = "replace " + sha256(stage.resolve("app.txt")) + " app.txt";

        manifest(appLine);
        assertSame(UpdateFailure.UNSAFE_PATH, update(sha256(stage.resolve("lib/added.txt")), elraTixSha).failure,
                "manifest differs from the bound digest");
        assertSame(UpdateFailure.UNSAFE_PATH, update(manifest(appLine.replace(" app.txt", " ../x")), elraTixSha).failure,
                "path leaving the installation");
        assertFalse(Files.exists(scratch.resolve("x")));

        String otherElraTix = sha256(stage.resolve("app.txt"));
        assertSame(UpdateFailure.UNSAFE_PATH, update(manifest(appLine), otherElraTix).failure,
                "installed ElraTix artifact differs from the bound digest");

        String tamperedSha = manifest(appLine);
        write(stage, "app.txt", "tampered");
        assertSame(UpdateFailure.UNSAFE_PATH, update(tamperedSha, elraTixSha).failure,
                "staged file differs from its manifest digest");
        write(stage, "app.txt", "new app");

        Files.createSymbolicLink(stage.resolve("link"), install.resolve("keep.txt"));
        assertSame(UpdateFailure.UNSAFE_PATH, update(manifest(appLine), elraTixSha).failure,
                "link in the staged tree");
        Files.delete(stage.resolve("link"));

        assertSame(UpdateFailure.MISSING_FILES, update(manifest(), elraTixSha).failure,
                "manifest declaring nothing");

        String addedLine = "replace " + sha256(stage.resolve("lib/added.txt")) + " lib/added.txt";
        assertSame(UpdateFailure.UNSAFE_PATH,
                update(manifest(addedLine, "delete lib/added.txt/x"), elraTixSha).failure,
                "path under a replaced file, which no roll-forward could reach");

        try (LockHandle held = InstallationRecovery.acquireLock(SafeRoot.openRoot(install))) {
            assertSame(UpdateFailure.FILES_IN_USE, update(manifest(appLine), elraTixSha).failure,
                    "installation lock held");
        }
        assertEquals(before, snapshot());
    }

    /** A journal whose commit record was cut off mid-line counts as uncommitted. */
    @Test
    void tornCommitRecordIsRolledBack() throws Exception {
        Map<String, String> before = snapshot();
        Path transaction = Files.createDirectories(install.resolve(".elratix-transaction/new"));
        Files.writeString(transaction.resolve("0"), "new app");
        Files.writeString(transaction.resolveSibling("journal"),
                "update " + elraTixSha + " " + elraTixSha + "\nentry 0 1 app.txt\nplan-forced\ncommitting-forced");

        assertSame(RecoveryOutcome.ROLLED_BACK,
                InstallationRecovery.recoverTransaction(SafeRoot.openRoot(install), log, null));
        assertEquals(before, snapshot());
        assertFalse(Files.exists(install.resolve(".elratix-transaction")));
    }

    private UpdateResult update(String manifestSha, String launcherSha) {
        return UpdaterThread.applyUpdate(install, stage, manifestSha, launcherSha,
                UpdateOperation.UPDATE, log, new SilentProgress());
    }

    private void assertUpdated() throws IOException {
        assertEquals("new app", read(install.resolve("app.txt")));
        assertEquals("added", read(install.resolve("lib/added.txt")));
        assertEquals("kept", read(install.resolve("keep.txt")));
        assertFalse(Files.exists(install.resolve("old.txt")));
        assertFalse(Files.exists(install.resolve(".elratix-transaction")));
    }

    /** Stands in for a crash: the run stops right after the first report of the step. */
    private static StepListener crashAt(ProgressStep crashStep) {
        return (step, targetCount) -> {
            if (step == crashStep) {
                throw new IllegalStateException("simulated crash at " + step);
            }
        };
    }

    /** Writes the stage's manifest, bound to the installed ElraTix artifact, and returns its digest. */
    private String manifest(String... lines) throws Exception {
        StringBuilder text = new StringBuilder("elratix " + elraTixSha + "\n");
        for (String line : lines) {
            text.append(line).append('\n');
        }
        return sha256(write(stage, "update-manifest.txt", text.toString()));
    }

    /** Contents of the installation's files, without the lock file and the logs. */
    private Map<String, String> snapshot() throws IOException {
        Map<String, String> files = new TreeMap<String, String>();
        try (Stream<Path> walk = Files.walk(install)) {
            for (Path path : walk.filter(Files::isRegularFile).toList()) {
                String name = install.relativize(path).toString();
                if (!name.startsWith("Logs") && !name.equals(".elratix-update.lock")) {
                    files.put(name, read(path));
                }
            }
        }
        return files;
    }

    private static Path write(Path root, String name, String content) throws IOException {
        Path path = root.resolve(name);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, content);
    }

    private static String read(Path path) throws IOException {
        return Files.readString(path);
    }

    private static String sha256(Path file) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
    }

    private static final class SilentProgress implements UpdateProgress {
        @Override public void logMessage(String message) { }
        @Override public void close() { }
        @Override public void setPercent(int percent) { }
        @Override public void cleanup() { }
        @Override public void finish(UpdateFailure failure, boolean unsafeState) { }
        @Override public void fail(Throwable error) { }
    }
}
