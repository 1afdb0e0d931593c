package ElraTix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Applies a verified update to the installation as a journaled transaction, and settles one that
 * an earlier run left unfinished: rolled back before its commit record, rolled forward after it.
 * The transaction's files live in {@link #TRANSACTION_DIRECTORY} under the installation root.
 */
final class InstallationRecovery {
    /** The installation lock file, relative to the installation root. */
    static final Path LOCK_FILE = Path.of(".elratix-update.lock");
    /** Holds the journal, the new files and the replaced files while a transaction is pending. */
    static final Path TRANSACTION_DIRECTORY = Path.of(".elratix-transaction");
    private static final Path JOURNAL = TRANSACTION_DIRECTORY.resolve("journal");
    private static final Path NEW_FILES = TRANSACTION_DIRECTORY.resolve("new");
    private static final Path BACKUPS = TRANSACTION_DIRECTORY.resolve("backup");

    private final SafeRoot stage;
    private final SafeRoot install;
    private final ArtifactVerifier verifier;
    private final String manifestSha256;
    private final String launcherSha256;
    private final UpdaterLog log;
    private final StepListener listener;
    /** When false, a committed transaction's files stay until the next recovery removes them. */
    private final boolean cleanup;
    /** Open while run writes the journal; recovery only reads it. */
    private FileChannel journal;
    private int targetCount;

    InstallationRecovery(SafeRoot stage, SafeRoot install, ArtifactVerifier verifier,
                         String manifestSha256, String launcherSha256, UpdaterLog log,
                         StepListener listener, boolean cleanup) {
        this.stage = stage;
        this.install = install;
        this.verifier = verifier;
        this.manifestSha256 = manifestSha256;
        this.launcherSha256 = launcherSha256;
        this.log = log;
        this.listener = listener == null ? new NoOpStepListener() : listener;
        this.cleanup = cleanup;
    }

    /** Takes the installation lock without waiting; a lock held elsewhere gives IOException. */
    static LockHandle acquireLock(SafeRoot install) throws IOException {
        FileChannel channel = FileChannel.open(install.resolveSafely(LOCK_FILE),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS);
        FileLock lock;
        try {
            lock = channel.tryLock();
        } catch (IOException | OverlappingFileLockException e) {
            channel.close();
            throw new IOException("Could not lock " + LOCK_FILE + ": " + e.getMessage(), e);
        }
        if (lock == null) {
            channel.close();
            throw new IOException("Another updater holds " + LOCK_FILE);
        }
        return new LockHandle(channel, lock);
    }

    /**
     * Settles a pending transaction under the lock the caller holds: NONE when there is none,
     * ROLLED_BACK when it had not committed, COMMITTED when it is now finished.
     */
    static RecoveryOutcome recoverTransaction(SafeRoot install, UpdaterLog log, StepListener listener)
            throws RecoveryException {
        return new InstallationRecovery(null, install, null, null, null, log, listener, true).recover();
    }

    /**
     * Steps: plan, new files, directories, commit record, moves, commit-done record, cleanup. A
     * failure leaves the journal for {@link #recoverTransaction} to settle.
     */
    void run(ProgressListener progress) throws RollbackException {
        List<ReplacementEntry> replacements = new ArrayList<ReplacementEntry>(verifier.replacements());
        replacements.sort(new EntryNameComparator(this));
        List<ChangeItem> items = new ArrayList<ChangeItem>();
        for (ReplacementEntry replacement : replacements) {
            items.add(new ChangeItem(items.size(), FileAction.REPLACE, replacement.path()));
        }
        for (ObsoleteEntry file : verifier.obsolete()) {
            items.add(new ChangeItem(items.size(), FileAction.DELETE, file.path()));
        }
        targetCount = items.size();
        try {
            Files.createDirectory(install.resolveSafely(TRANSACTION_DIRECTORY));
            Files.createDirectory(install.resolveSafely(NEW_FILES));
            journal = FileChannel.open(install.resolveSafely(JOURNAL), StandardOpenOption.CREATE_NEW,
                    StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS);
            write("update " + manifestSha256 + " " + launcherSha256);
            for (ChangeItem item : items) {
                write("entry " + item.index() + " " + item.action().code + " " + item.path());
            }
            step(ProgressStep.PLAN_FORCED, null);

            for (int i = 0; i < replacements.size(); i++) {
                copyStaged(replacements.get(i), install.resolveSafely(newFile(i)));
                step(ProgressStep.NEW_FILE_FORCED, i);
            }
            for (ReplacementEntry replacement : replacements) {
                // Each directory the update creates is recorded before it exists, so a rollback
                // can remove it again.
                List<Path> missing = new ArrayList<Path>();
                for (Path directory = replacement.path().getParent();
                     directory != null && !Files.isDirectory(install.resolveSafely(directory),
                             LinkOption.NOFOLLOW_LINKS);
                     directory = directory.getParent()) {
                    missing.add(0, directory);
                }
                for (Path directory : missing) {
                    step(ProgressStep.DIRECTORY_MARKED, directory);
                    Files.createDirectory(install.resolveSafely(directory));
                }
            }
            Files.createDirectory(install.resolveSafely(BACKUPS));
            step(ProgressStep.BACKUP_READY, null);

            step(ProgressStep.COMMITTING_FORCED, null);
            for (ChangeItem item : items) {
                apply(item);
                progress.onProgress(100 * (item.index() + 1) / items.size());
            }
            step(ProgressStep.COMMIT_DONE_FORCED, null);
            journal.close();
            if (cleanup) {
                removeTransaction();
            } else {
                log.writeLine("Transaction cleanup deferred to the next recovery");
            }
        } catch (IOException e) {
            UpdateFailure kind = e instanceof StagingException
                    ? UpdateFailure.UNSAFE_PATH : UpdateRunner.classify(e);
            throw new RollbackException(kind, "Could not apply the update: " + e.getMessage(), e);
        } finally {
            closeJournal();
        }
    }

    private RecoveryOutcome recover() throws RecoveryException {
        try {
            if (!Files.exists(install.resolveSafely(TRANSACTION_DIRECTORY), LinkOption.NOFOLLOW_LINKS)) {
                return RecoveryOutcome.NONE;
            }
            List<ChangeItem> items = new ArrayList<ChangeItem>();
            List<Path> marked = new ArrayList<Path>();
            boolean committed = false;
            Path journalFile = install.resolveSafely(JOURNAL);
            if (Files.exists(journalFile, LinkOption.NOFOLLOW_LINKS)) {
                String text;
                try (InputStream in = Files.newInputStream(journalFile, LinkOption.NOFOLLOW_LINKS)) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // A last line without its newline was cut off by the interruption; it is ignored.
                text = text.substring(0, text.lastIndexOf('\n') + 1);
                for (String line : text.split("\n")) {
                    String[] fields = line.split(" ", 2);
                    if (fields[0].equals("entry")) {
                        String[] entry = fields[1].split(" ", 3);
                        int code = Integer.parseInt(entry[1]);
                        FileAction action = code == FileAction.REPLACE.code ? FileAction.REPLACE
                                : code == FileAction.DELETE.code ? FileAction.DELETE : null;
                        if (action == null) {
                            throw new RecoveryException("Unknown journal action: " + line);
                        }
                        items.add(new ChangeItem(Integer.parseInt(entry[0]), action, Path.of(entry[2])));
                    } else if (fields[0].equals(ProgressStep.DIRECTORY_MARKED.toString())) {
                        marked.add(Path.of(fields[1]));
                    } else if (fields[0].equals(ProgressStep.COMMITTING_FORCED.toString())) {
                        committed = true;
                    }
                }
            }
            targetCount = items.size();
            log.writeLine("Recovering a pending update transaction of " + targetCount + " entries");
            if (!committed) {
                // Before the commit record nothing but the created directories changed.
                marked.sort(new PathDepthComparator());
                for (Path directory : marked) {
                    Files.deleteIfExists(install.resolveSafely(directory));
                }
                removeTransaction();
                step(ProgressStep.RECOVERY_FINISHED, RecoveryOutcome.ROLLED_BACK);
                return RecoveryOutcome.ROLLED_BACK;
            }
            items.sort(new ChangeItemComparator(this));
            for (ChangeItem item : items) {
                apply(item);
                step(ProgressStep.RECOVERY_ENTRY_FINISHED, item.index());
            }
            removeTransaction();
            step(ProgressStep.RECOVERY_FINISHED, RecoveryOutcome.COMMITTED);
            return RecoveryOutcome.COMMITTED;
        } catch (IOException | RuntimeException e) {
            throw new RecoveryException("Could not settle the pending transaction: " + e.getMessage(), e);
        }
    }

    /**
     * Moves the old destination, if any, into the backups, then the new file into place. Each
     * move is skipped when it was already done, so recovery can repeat this after an interruption.
     */
    private void apply(ChangeItem item) throws IOException {
        Path destination = install.resolveSafely(item.path());
        Path newFile = install.resolveSafely(newFile(item.index()));
        Path backup = install.resolveSafely(BACKUPS.resolve(Integer.toString(item.index())));
        if (item.action() == FileAction.REPLACE && !Files.exists(newFile, LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        if (Files.exists(destination, LinkOption.NOFOLLOW_LINKS)
                && !Files.exists(backup, LinkOption.NOFOLLOW_LINKS)) {
            Files.move(destination, backup, StandardCopyOption.ATOMIC_MOVE);
        }
        step(ProgressStep.DESTINATION_RESERVED, item.index());
        if (item.action() == FileAction.REPLACE) {
            Files.move(newFile, destination, StandardCopyOption.ATOMIC_MOVE);
            step(ProgressStep.DESTINATION_MOVED, item.index());
        }
    }

    /** Copies a staged file into the new files with its attributes, forces it and checks its digest. */
    private void copyStaged(ReplacementEntry replacement, Path target) throws IOException {
        Files.copy(stage.resolveExistingFile(replacement.path()), target,
                StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS);
        try (FileChannel channel = FileChannel.open(target)) {
            channel.force(true);
        }
        if (!ArtifactVerifier.digest(target).equals(replacement.sha256())) {
            throw new StagingException("Staged file changed: " + replacement.name());
        }
    }

    /** Deletes the transaction directory, deepest path first and the journal last. */
    private void removeTransaction() throws IOException {
        Path directory = install.resolveSafely(TRANSACTION_DIRECTORY);
        Path journalFile = install.resolveSafely(JOURNAL);
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(directory)) {
            paths = new ArrayList<Path>(walk.toList());
        }
        paths.sort(new PathDepthComparator());
        for (Path path : paths) {
            if (!path.equals(journalFile) && !path.equals(directory)) {
                Files.delete(path);
            }
        }
        Files.deleteIfExists(journalFile);
        Files.delete(directory);
        step(ProgressStep.CLEANUP_FINISHED, null);
    }

    /**
     * Records a step: appends it to the journal while run writes one (forcing the journal at the
     * steps recovery depends on), logs it and tells the listener.
     */
    private void step(ProgressStep step, Object detail) throws IOException {
        String record = detail == null ? step.toString() : step + " " + detail;
        if (journal != null && journal.isOpen()) {
            write(record);
            if (step == ProgressStep.PLAN_FORCED || step == ProgressStep.DIRECTORY_MARKED
                    || step == ProgressStep.COMMITTING_FORCED || step == ProgressStep.COMMIT_DONE_FORCED) {
                journal.force(true);
            }
        }
        log.writeLine("Update transaction: " + record);
        listener.onStep(step, targetCount);
    }

    private void write(String line) throws IOException {
        ByteBuffer bytes = StandardCharsets.UTF_8.encode(line + "\n");
        while (bytes.hasRemaining()) {
            journal.write(bytes);
        }
    }

    private void closeJournal() {
        try {
            if (journal != null) {
                journal.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static Path newFile(int index) {
        return NEW_FILES.resolve(Integer.toString(index));
    }
}
