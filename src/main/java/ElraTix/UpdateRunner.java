/*
 * Applies a verified staged update to an installation, or recovers an interrupted one, and catches
 * every Exception so that each outcome becomes an UpdateResult. applyUpdate runs in a fixed order:
 * check both digests, open the installation root, verify the updater artifact, take the
 * installation lock, recover any pending transaction, verify the stage, plan and probe-lock the
 * destinations, revalidate, then hand the work to InstallationRecovery. recover runs only the
 * root, lock and recovery steps. Failures travel as UpdateException with an UpdateFailure kind,
 * and the mutable recoveryMode field, set along the way, is copied into the result.
 */
package ElraTix;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.AccessDeniedException;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Verifies a staged update and applies it to the installation directory under
 * an installation lock, recovering any pending or interrupted transaction.
 */
public class UpdateRunner {
    private final UpdaterLog logger;
    /**
     * May be null, as the one-argument constructor passes it; it is forwarded unchanged to every
     * recovery and InstallationRecovery call.
     */
    private final StepListener listener;
    /** Passed on to each {@link InstallationRecovery} this runner creates. */
    private final boolean cleanup;
    /** Reported in the result as {@link UpdateResult#recoveryRequired}. */
    private boolean recoveryMode;

    /**
     * Public entry point with no step listener and cleanup enabled.
     */
    public UpdateRunner(UpdaterLog logger) {
        this(logger, null);
    }

    UpdateRunner(UpdaterLog logger, StepListener listener) {
        this(logger, listener, true);
    }

    /**
     * @param cleanup passed on to each {@link InstallationRecovery} this runner creates
     */
    UpdateRunner(UpdaterLog logger, StepListener listener, boolean cleanup) {
        this.logger = logger;
        this.listener = listener;
        this.cleanup = cleanup;
    }

    /**
     * Never lets an Exception escape: an UpdateException yields its own kind, anything else yields
     * WRITE_FAILED, and each failure is logged. The recoveryRequired flag is whatever recoveryMode
     * holds when applyUpdate returns or throws.
     */
    public UpdateResult update(Path installDir, Path stageDir, String manifestSha256,
                               String launcherSha256, ProgressListener progress) {
        // Reset on every call, because otherwise the field would still hold the previous call's
        // value.
        recoveryMode = false;
        try {
            applyUpdate(installDir, stageDir, manifestSha256, launcherSha256, progress);
            return UpdateResult.success(recoveryMode);
        } catch (UpdateException e) {
            String message = "Update failed (" + e.kind.title + "): " + e.getMessage();
            logger.writeError(message, e);
            return new UpdateResult(e.kind, recoveryMode);
        } catch (Exception e) {
            logger.writeError("Unexpected update failure", e);
            return new UpdateResult(UpdateFailure.WRITE_FAILED, recoveryMode);
        }
    }

    /**
     * Recovers a pending transaction without applying a new staged update.
     */
    public UpdateResult recover(Path installDir) {
        // Unlike update, every result here reports recoveryRequired true, and an unexpected
        // failure maps to RECOVERY_NEEDED rather than WRITE_FAILED.
        recoveryMode = true;
        try {
            recoverInstallation(installDir);
            return UpdateResult.success(true);
        } catch (UpdateException e) {
            String message = "Recovery failed (" + e.kind.title + "): " + e.getMessage();
            logger.writeError(message, e);
            return new UpdateResult(e.kind, true);
        } catch (Exception e) {
            logger.writeError("Unexpected recovery failure", e);
            return new UpdateResult(UpdateFailure.RECOVERY_NEEDED, true);
        }
    }

    /**
     * Opens the root, takes the installation lock and resolves any pending transaction; a failure
     * to open the root or to recover maps to RECOVERY_NEEDED, and a lock failure maps to
     * FILES_IN_USE.
     */
    private void recoverInstallation(Path installDir) throws UpdateException {
        SafeRoot install;
        try {
            install = SafeRoot.openRoot(installDir);
        } catch (IOException | RuntimeException e) {
            throw new UpdateException(UpdateFailure.RECOVERY_NEEDED,
                    "Could not safely inspect the installation root " + installDir + ": " + e.getMessage(), e);
        }
        LockHandle recoveryLock;
        try {
            recoveryLock = InstallationRecovery.acquireLock(install);
        } catch (IOException | RuntimeException e) {
            throw new UpdateException(UpdateFailure.FILES_IN_USE,
                    "Could not acquire the installation recovery lock: " + e.getMessage(), e);
        }
        // The lock is released when the block ends; an IOException raised in the block, including
        // one from releasing the lock, becomes RECOVERY_NEEDED below.
        try (LockHandle ignore = recoveryLock) {
            try {
                InstallationRecovery.recoverTransaction(install, logger, listener);
            } catch (RecoveryException e) {
                throw new UpdateException(UpdateFailure.RECOVERY_NEEDED,
                        "Pending update transaction could not be recovered: " + e.getMessage(), e);
            }
        } catch (IOException e) {
            throw new UpdateException(UpdateFailure.RECOVERY_NEEDED,
                    "Could not safely finish installation recovery: " + e.getMessage(), e);
        }
    }

    /**
     * Each check must pass before the next, more invasive step runs: nothing is locked until the
     * root and the updater artifact pass, and nothing is changed until every destination has been
     * probed and the stage revalidated.
     */
    private void applyUpdate(Path installDir, Path stageDir, String manifestSha256,
                             String launcherSha256, ProgressListener progress)
            throws UpdateException {
        // Both digests must be well-formed before anything is inspected.
        if (!ArtifactVerifier.isValidDigest(manifestSha256)
                || !ArtifactVerifier.isValidDigest(launcherSha256)) {
            // A malformed digest counts as an unsafe invocation and stops the update before any
            // file is touched.
            throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                    "Updater invocation did not contain a valid argv-v3 integrity binding");
        }

        SafeRoot install;
        try {
            install = SafeRoot.openRoot(installDir);
        } catch (StagingException e) {
            throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                    "Refusing unsafe installation root: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new UpdateException(classify(e),
                    "Could not inspect installation root " + installDir + ": " + e.getMessage(), e);
        }

        // The updater artifact is verified before any locking or mutation.
        try {
            ArtifactVerifier.verify(install, launcherSha256);
        } catch (IOException | RuntimeException e) {
            throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                    "ElraTix artifact failed verification: " + e.getMessage(), e);
        }

        LockHandle recoveryLock;
        try {
            // Held until the try-with-resources below closes it, so recovery, planning, probing
            // and the run all happen under one lock.
            recoveryLock = InstallationRecovery.acquireLock(install);
        } catch (IOException e) {
            throw new UpdateException(UpdateFailure.FILES_IN_USE,
                    "Could not acquire the installation update lock: " + e.getMessage(), e);
        }
        try (LockHandle ignore = recoveryLock) {
            // An interrupted earlier transaction is settled first; if that fails, the update stops
            // with RECOVERY_NEEDED and no stage is read.
            recoverPending(install);
            // Checked after recovery, so a missing stage still lets a pending transaction be
            // resolved before MISSING_FILES is reported.
            if (stageDir == null) {
                throw new UpdateException(UpdateFailure.MISSING_FILES,
                        "The staged update directory was not supplied");
            }
            SafeRoot stage;
            ArtifactVerifier verifier;
            try {
                stage = SafeRoot.openRoot(stageDir);
                verifier = ArtifactVerifier.verifyStaged(stage, install, manifestSha256,
                        launcherSha256);
            } catch (NoSuchFileException e) {
                throw new UpdateException(UpdateFailure.MISSING_FILES,
                        "The staged update directory disappeared: " + stageDir, e);
            } catch (StagingException e) {
                throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                        "Refusing unsafe staged update tree: " + e.getMessage(), e);
            } catch (IOException e) {
                throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                        "Could not verify staged update tree " + stageDir + ": " + e.getMessage(), e);
            }
            // A manifest with neither replacements nor obsolete paths is invalid.
            if (verifier.replacements().isEmpty() && verifier.obsolete().isEmpty()) {
                throw new UpdateException(UpdateFailure.MISSING_FILES,
                        "No staged replacements or obsolete files were declared");
            }

            // Lock every file that will be replaced or deleted before changing any
            // of them, so an open file anywhere in the tree prevents mutation rather
            // than being discovered partway through the installation.
            List<PlannedFile> planned = planFiles(verifier.replacements(), verifier.obsolete(), stage, install);
            // lockFiles releases every lock it took before it returns, so this step confirms that
            // each existing destination could be locked at that moment; the locks are not held
            // during the run.
            lockFiles(planned, install);
            // Check the staged tree and the updater artifact again right before the
            // first change.
            try {
                // Repeats both verifications after probing, so a change to the stage or the
                // updater since the first check is caught before InstallationRecovery starts.
                verifier.revalidate(stage);
                ArtifactVerifier.verify(install, launcherSha256);
            } catch (IOException e) {
                throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                        "Verified update changed before installation: " + e.getMessage(), e);
            }

            InstallationRecovery plan = new InstallationRecovery(stage, install, verifier,
                    manifestSha256, launcherSha256, logger, listener, cleanup);
            try {
                // On success the result reports recoveryRequired true.
                plan.run(progress);
                recoveryMode = true;
            } catch (RollbackException rollback) {
                recoveryMode = true;
                RecoveryOutcome outcome;
                try {
                    outcome = InstallationRecovery.recoverTransaction(install, logger, listener);
                    recoveryMode = outcome == RecoveryOutcome.COMMITTED;
                } catch (RecoveryException recoveryFailure) {
                    // Keeps the original rollback attached to the recovery failure, so both appear
                    // in the log.
                    recoveryFailure.addSuppressed(rollback);
                    throw new UpdateException(UpdateFailure.RECOVERY_NEEDED,
                            "Update recovery could not establish a known-good installation: "
                                    + recoveryFailure.getMessage(),
                            recoveryFailure);
                }
                // When recovery finishes the commit itself, the update counts as done.
                if (outcome == RecoveryOutcome.COMMITTED) {
                    logger.writeLine("Update commit completed; deferred transaction cleanup recovered");
                    return;
                }
                throw new UpdateException(rollback.kind, rollback.getMessage(), rollback);
            }
        } catch (IOException e) {
            throw new UpdateException(classify(e),
                    "Could not release the installation update lock: " + e.getMessage(), e);
        }
    }

    /** Recovers any transaction left pending before this update starts. */
    private void recoverPending(SafeRoot install) throws UpdateException {
        // recoveryMode becomes false once pending work is resolved, whatever outcome recovery
        // returns, and true on failure so the result reports it.
        try {
            InstallationRecovery.recoverTransaction(install, logger, listener);
            recoveryMode = false;
        } catch (RecoveryException e) {
            recoveryMode = true;
            throw new UpdateException(UpdateFailure.RECOVERY_NEEDED,
                    "Pending update transaction could not be recovered: " + e.getMessage(), e);
        }
    }

    /**
     * Plans replacement entries first and obsolete ones after, each in list order. Every
     * replacement path must resolve as an existing staged file, while obsolete paths are resolved
     * only under the installation.
     */
    private List<PlannedFile> planFiles(List<ReplacementEntry> replacements, List<ObsoleteEntry> obsolete,
                                        SafeRoot staging, SafeRoot install) throws UpdateException {
        List<PlannedFile> planned = new ArrayList<PlannedFile>(
                replacements.size() + obsolete.size());
        try {
            for (ReplacementEntry replacement : replacements) {
                Path relativePath = replacement.path();
                // The result is discarded; only the checks this call makes matter here, and a
                // failure aborts planning.
                staging.resolveExistingFile(relativePath);
                Path destination = install.resolveSafely(relativePath);
                planned.add(new PlannedFile(relativePath, destination));
            }
            for (ObsoleteEntry file : obsolete) {
                Path relativePath = file.path();
                Path destination = install.resolveSafely(relativePath);
                planned.add(new PlannedFile(relativePath, destination));
            }
            return planned;
        } catch (StagingException e) {
            throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                    "Refusing unsafe staged/destination path: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new UpdateException(classify(e),
                    "Could not resolve staged update destinations: " + e.getMessage(), e);
        }
    }

    /**
     * Resolves a staged file's destination under the current installation, or
     * returns {@code null} when an argument is missing, the current installation
     * is not the verified one, or the path is not safely contained.
     */
    public static Path resolveDestination(Path verifiedInstall, Path hostStage,
                                          Path currentInstall, Path relative) {
        if (verifiedInstall == null || currentInstall == null
                || hostStage == null || relative == null) {
            return null;
        }
        if (!currentInstall.toAbsolutePath().normalize().equals(
                verifiedInstall.toAbsolutePath().normalize())) {
            return null;
        }
        try {
            SafeRoot stage = SafeRoot.openRoot(hostStage);
            SafeRoot install = SafeRoot.openRoot(currentInstall);
            Path contained = stage.toContainedPath(relative);
            stage.resolveSafely(contained);
            return install.resolveSafely(contained);
        } catch (IOException | RuntimeException unavailable) {
            return null;
        }
    }

    /**
     * For each planned destination that currently exists as a contained file, opens it without
     * following links, checks that it still resolves to the same path, and takes a non-blocking
     * exclusive lock over its whole range; destinations that do not exist yet are skipped. The
     * first failure aborts with UNSAFE_PATH, FILES_IN_USE or a classified kind.
     */
    private void lockFiles(List<PlannedFile> planned, SafeRoot install) throws UpdateException {
        logger.writeLine("Acquiring file locks");
        List<FileChannel> channels = new ArrayList<FileChannel>();
        List<FileLock> locks = new ArrayList<FileLock>();
        try {
            // Lock every file that will be replaced or deleted before modifying any
            // of them, so an open file anywhere in the tree prevents mutation rather
            // than appearing partway through the installation.
            for (PlannedFile file : planned) {
                Path destination;
                boolean required;
                try {
                    destination = install.resolveSafely(file.relativePath());
                    required = install.isContainedFile(file.relativePath());
                } catch (StagingException e) {
                    throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                            "Refusing unsafe destination: " + e.getMessage(), e);
                } catch (IOException e) {
                    throw new UpdateException(classify(e),
                            "Could not inspect destination " + file.destination() + ": " + e.getMessage(), e);
                }
                if (!required) {
                    continue;
                }
                FileChannel channel;
                try {
                    // The channel is recorded before the swap check so that the finally block
                    // closes it even when the check throws.
                    channel = FileChannel.open(destination,
                            StandardOpenOption.WRITE,
                            StandardOpenOption.READ,
                            LinkOption.NOFOLLOW_LINKS);
                    channels.add(channel);
                    if (!destination.equals(install.resolveExistingFile(file.relativePath()))) {
                        throw new StagingException(
                                "Destination changed while it was being opened: " + destination);
                    }
                } catch (StagingException e) {
                    throw new UpdateException(UpdateFailure.UNSAFE_PATH,
                            "Refusing unsafe destination: " + e.getMessage(), e);
                } catch (IOException e) {
                    throw new UpdateException(classify(e),
                            "Could not open " + destination + ": " + e.getMessage(), e);
                }
                FileLock lock;
                try {
                    // A null result means another program holds a lock on the file;
                    // OverlappingFileLockException means this JVM already holds an overlapping
                    // one. Both report FILES_IN_USE.
                    lock = channel.tryLock(0, Long.MAX_VALUE, false);
                } catch (OverlappingFileLockException | IOException e) {
                    throw new UpdateException(UpdateFailure.FILES_IN_USE,
                            "Could not lock " + destination + ": " + e.getMessage(), e);
                }
                if (lock == null) {
                    throw new UpdateException(UpdateFailure.FILES_IN_USE,
                            "A file is still in use: " + destination);
                }
                locks.add(lock);
            }
        } finally {
            // Runs on success and on failure alike, so no lock or channel outlives this method.
            releaseAll(channels, locks);
        }
    }

    /**
     * Only AccessDeniedException is told apart; every other IOException, NoSuchFileException
     * included, maps to WRITE_FAILED.
     */
    static UpdateFailure classify(IOException e) {
        if (e instanceof AccessDeniedException) {
            return UpdateFailure.ACCESS_DENIED;
        }
        return UpdateFailure.WRITE_FAILED;
    }

    /**
     * Releases all locks before closing their channels, and swallows each error so that one
     * failure does not leave the rest open.
     */
    private void releaseAll(List<FileChannel> channels, List<FileLock> locks) {
        for (FileLock lock : locks) {
            try {
                lock.release();
            } catch (IOException ignored) {
            }
        }
        for (FileChannel channel : channels) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }
    }
}
