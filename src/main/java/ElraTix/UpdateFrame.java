/*
 * Drives one updater run. It opens a progress window, starts the update worker, relays progress to
 * that window, and when the run ends closes the window and then either shows a failure window with
 * actions or hands over to TerminalRecovery. configure must run before startWorker. startWorker
 * takes workerGate so one worker runs at a time, attaches the window's monitor and passes the
 * frame itself to the UpdaterThread. Status text and percentage live under statusLock; the active
 * monitor and the cleanup flag live under monitorLock. cleanup, finish and fail each detach the
 * monitor, close it if present and release workerGate. main parses the launch arguments, opens the
 * log and makes the first start.
 */
package ElraTix;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import lombok.SneakyThrows;

public class UpdateFrame implements UpdateProgress {
    static final String hostDispatcherName = "program-updater-host-dispatcher";

    /**
     * Used by the shorter constructor; the full constructor accepts another way of attaching
     * suppressed failures.
     */
    private static final BiConsumer<Throwable, Throwable> defaultSuppression = Throwable::addSuppressed;

    /**
     * These are the headline texts handed to TerminalRecovery or to the failure log, one for each
     * way a run can end badly.
     */
    private static final String cleanupUnconfirmedMessage =
        "Toolkit progress cleanup was not confirmed; no second window was opened";

    private static final String retryOpenFailedMessage =
        "Toolkit progress could not be opened for the retry";

    private static final String openingSafetyMessage =
        "Toolkit progress opening safety was not confirmed; the updater is terminating";

    private static final String activeFailureMessage =
        "Toolkit progress failed while the updater was active; the updater is terminating";

    private static final String failureActionMessage =
        "An accepted updater failure action could not be completed; the updater is terminating";

    private static final String presentationFailedMessage =
        "The embedded Toolkit failure presentation could not be prepared; the updater is terminating";

    /**
     * Guards status, progressKind and progressPercent, so a snapshot never mixes values from two
     * different updates.
     */
    private final Object statusLock = new Object();

    /**
     * Guards activeMonitor and cleanupSucceeded. It is separate from statusLock, and snapshots are
     * sent with neither lock held.
     */
    private final Object monitorLock = new Object();

    /**
     * Taken by startWorker and released by each path that ends a run or abandons a start, so a
     * second worker cannot start while one is active.
     */
    private final OneShotFlag workerGate = new OneShotFlag();

    private final ProgressProtocol progressPresenter;

    private final FailurePresenter failurePresenter;

    private final ThreadConsumer workerStarter;

    /**
     * Package-visible; startWorker gives it to each OnceCloseHandler it creates.
     */
    final ThreadDispatcher actionDispatcher;

    /**
     * Used both for the direct exit(0) after a user choice and by TerminalRecovery.
     */
    private final ExitHook exitOperation;

    private final BiConsumer<Throwable, Throwable> suppressionOperation;

    /**
     * Set by configure, where updatePath, both digests and logFile may stay null and the other
     * values are required.
     */
    private Path originalPath;

    private Path updatePath;

    private String manifestSha256;

    private String elraTixSha256;

    private RestartPlan restartPlan;

    private UpdateOperation operation = UpdateOperation.UPDATE;

    private UpdaterLog logger;

    private Path logFile;

    /**
     * Replaced by configure with the original path's file name when that name is non-blank.
     */
    private String applicationName = "the application";

    private String status = "";

    // 1: no percentage shown, 2: percentage taken from progressPercent
    private byte progressKind = 1;

    private int progressPercent;

    /**
     * At most one monitor is attached at a time; attachMonitor refuses a second.
     */
    private UnmountCoordinator activeMonitor;

    /**
     * Set by a confirmed cleanup and consumed by finish, so a restart failure after the window
     * closed cleanly can still open a failure window.
     */
    private boolean cleanupSucceeded;

    /**
     * Wires the default presenters, thread starter, dispatcher and exit handler; the package
     * constructors accept replacements.
     */
    public UpdateFrame() {
        this(
            new ProgressProtocol(),
            new FailurePresenter(),
            new DefaultThreadLauncher(),
            new NewThreadDispatcher(),
            new SystemExitHandler()
        );
    }

    UpdateFrame(ProgressProtocol progressPresenter,
                FailurePresenter failurePresenter,
                ThreadConsumer workerStarter,
                ThreadDispatcher actionDispatcher,
                ExitHook exitOperation) {
        this(
            progressPresenter,
            failurePresenter,
            workerStarter,
            actionDispatcher,
            exitOperation,
            defaultSuppression
        );
    }

    UpdateFrame(ProgressProtocol progressPresenter,
                FailurePresenter failurePresenter,
                ThreadConsumer workerStarter,
                ThreadDispatcher actionDispatcher,
                ExitHook exitOperation,
                BiConsumer<Throwable, Throwable> suppressionOperation) {
        this.progressPresenter = Objects.requireNonNull(progressPresenter, "progressPresenter");
        this.failurePresenter = Objects.requireNonNull(failurePresenter, "failurePresenter");
        this.workerStarter = Objects.requireNonNull(workerStarter, "workerStarter");
        this.actionDispatcher = Objects.requireNonNull(actionDispatcher, "actionDispatcher");
        this.exitOperation = Objects.requireNonNull(exitOperation, "exitOperation");
        this.suppressionOperation = Objects.requireNonNull(suppressionOperation, "suppressionOperation");
    }

    public void configure(Path originalPath,
                          Path updatePath,
                          String manifestSha256,
                          String elraTixSha256,
                          RestartPlan restartPlan,
                          UpdateOperation operation,
                          UpdaterLog logger,
                          Path logFile) {
        this.originalPath = Objects.requireNonNull(originalPath, "originalPath");
        this.updatePath = updatePath;
        this.manifestSha256 = manifestSha256;
        this.elraTixSha256 = elraTixSha256;
        this.restartPlan = Objects.requireNonNull(restartPlan, "restartPlan");
        this.operation = Objects.requireNonNull(operation, "operation");
        this.logger = Objects.requireNonNull(logger, "logger");
        this.logFile = logFile;
        // Example: /opt/app/Tool.jar gives the name Tool.jar, while a root path has no file name
        // and keeps the default.
        Path fileName = originalPath.getFileName();
        if (fileName != null) {
            String candidate = fileName.toString();
            if (!candidate.isBlank()) {
                this.applicationName = candidate;
            }
        }
    }

    StartResult startWorker() {
        // A duplicate request leaves the running worker and its window untouched and reports a
        // non-retryable failure.
        if (!workerGate.tryAcquire()) {
            logger.writeLine("Ignoring duplicate request to start an update worker");
            return StartResult.failure(false, new IllegalStateException("An update worker is already active"));
        }
        String preparingMessage = operation.preparingMessage();
        // Clears any percentage left by an earlier run, so the new window starts from the
        // preparing message alone.
        resetStatus(preparingMessage);
        String title = operation.isRecovery() ? "Recovering update" : "Applying update";
        String[] labels = {
            "UPP1",
            title,
            operation.prefixed(applicationName),
            preparingMessage
        };
        OnceCloseHandler closeHandler = new OnceCloseHandler(logger, actionDispatcher);
        LaunchResult launch;
        try {
            launch = progressPresenter.launch(labels, closeHandler);
        } catch (Throwable failure) {
            // Nothing is attached yet, so releasing the gate is all that is needed before
            // reporting a non-retryable failure.
            workerGate.release();
            return StartResult.failure(false, failure);
        }
        if (!launch.isShown()) {
            workerGate.release();
            // The window was not shown; its cancel flag becomes the retryable flag of the result.
            return StartResult.failure(launch.isCancelled(), launch.getFailure());
        }
        UnmountCoordinator monitor = Objects.requireNonNull(launch.getHandler(), "progressMonitor");
        // Attached before the worker starts, so the worker's first progress reports already reach
        // this window.
        attachMonitor(monitor);
        try {
            workerStarter.accept(new UpdaterThread(
                originalPath,
                updatePath,
                manifestSha256,
                elraTixSha256,
                restartPlan,
                operation,
                logger,
                this
            ));
            return StartResult.success();
        } catch (Throwable failure) {
            // Cleared only if this monitor is still the current one, since another path may
            // already have detached it.
            detachMonitorIfCurrent(monitor);
            Throwable closeFailure = closeMonitor(monitor);
            // A retry is offered only when the unmount was confirmed; an unconfirmed close makes
            // the failure non-retryable.
            boolean retryable = closeFailure == null;
            Throwable combined = combineFailures(failure, closeFailure);
            // Released last, after the monitor has been cleared, so a new start cannot find the
            // old monitor still attached and be refused by attachMonitor.
            workerGate.release();
            return StartResult.failure(retryable, combined);
        }
    }

    @Override
    public void logMessage(String status) {
        // The status is replaced and the snapshot taken in one locked block; publishing happens
        // after the lock is released.
        Objects.requireNonNull(status, "status");
        ProgressSnapshot snapshot;
        synchronized (statusLock) {
            this.status = status;
            snapshot = snapshotState();
        }
        publishState(snapshot);
    }

    @Override
    public void close() {
        ProgressSnapshot snapshot;
        synchronized (statusLock) {
            // Only the percentage is cleared; the last status text stays on the window.
            progressKind = 1;
            progressPercent = 0;
            snapshot = snapshotState();
        }
        publishState(snapshot);
    }

    @Override
    public void setPercent(int percent) {
        // Bounds are inclusive: 0 and 100 are accepted, while 101 throws before any state changes.
        if (percent < 0 || percent > 100) {
            throw new IllegalArgumentException("Update progress is outside [0, 100]");
        }
        ProgressSnapshot snapshot;
        synchronized (statusLock) {
            progressKind = 2;
            progressPercent = percent;
            snapshot = snapshotState();
        }
        publishState(snapshot);
    }

    @Override
    @SneakyThrows
    public void cleanup() {
        UnmountCoordinator monitor = detachMonitor();
        Throwable failure = monitor == null
            ? new IllegalStateException("No live Toolkit progress monitor was available for successful cleanup")
            : closeMonitor(monitor);
        // Released whatever the outcome, so a later start can take the gate.
        workerGate.release();
        if (failure == null) {
            // Recorded so that finish(RESTART_FAILED) can still open a failure window after the
            // progress window is gone.
            markCleanupSucceeded();
            return;
        }
        clearCleanupSucceeded();
        // Errors other than LinkageError are rethrown as they are, an IOException passes through
        // unchanged, and anything else is wrapped.
        if (isFatalError(failure)) {
            throw (Error) failure;
        }
        if (failure instanceof IOException ioException) {
            throw ioException;
        }
        throw new IOException("Toolkit progress cleanup was not confirmed after success", failure);
    }

    @Override
    public void finish(UpdateFailure kind, boolean retryable) {
        UpdateFailure failure = Objects.requireNonNull(kind, "kind");
        UnmountCoordinator monitor = detachMonitor();
        // Because of the short-circuit &&, the flag is read and cleared only when no monitor was
        // attached.
        boolean successfulCleanup = monitor == null && takeCleanupSucceeded();
        // Example: cleanup succeeded, the restart then failed, and finish(RESTART_FAILED, true)
        // arrives with no monitor, so cleanupFailure stays null and the failure window opens. Any
        // other kind without a monitor gets the IllegalStateException below.
        boolean recoverLaunchWithoutMonitor = failure == UpdateFailure.RESTART_FAILED && successfulCleanup;

        Throwable cleanupFailure;
        if (monitor != null) {
            cleanupFailure = closeMonitor(monitor);
        } else if (recoverLaunchWithoutMonitor) {
            cleanupFailure = null;
        } else {
            cleanupFailure = new IllegalStateException(
                "No live Toolkit progress monitor was available for cleanup"
            );
        }

        workerGate.release();
        // Recovery always goes to TerminalRecovery with the cleanup result attached, whether or
        // not the window closed.
        if (failure == UpdateFailure.RECOVERY_NEEDED) {
            TerminalRecovery.handleFailure(logger, failure, cleanupFailure, exitOperation);
            rethrowIfFatal(cleanupFailure);
            return;
        }
        // An unconfirmed close is reported, and no failure window is opened on top of it.
        if (cleanupFailure != null) {
            reportError(cleanupUnconfirmedMessage, cleanupFailure);
            rethrowIfFatal(cleanupFailure);
            return;
        }

        showFailure(failure, retryable);
    }

    @Override
    public void fail(Throwable failure) {
        Throwable active = Objects.requireNonNull(failure, "failure");
        // Unlike finish, having no monitor is not a failure here. The flag is cleared so a later
        // finish cannot rely on a stale success.
        UnmountCoordinator monitor = detachMonitor();
        clearCleanupSucceeded();
        Throwable closeFailure = monitor == null ? null : closeMonitor(monitor);
        workerGate.release();
        // Example: an IOException from the worker plus an OutOfMemoryError from unmount yields the
        // error, with the IOException suppressed in it, and that error is then rethrown.
        active = combineFailures(active, closeFailure);
        reportError(activeFailureMessage, active);
        rethrowIfFatal(active);
    }

    private void showFailure(UpdateFailure kind, boolean retryable) {
        // Passed to presentOwned; once it is set, a later exception is not reported again here,
        // though fatal errors are still rethrown.
        AtomicBoolean presentationOwned = new AtomicBoolean();
        try {
            // Kinds that allow no action window go straight to TerminalRecovery.handle.
            if (!FailurePresentation.allowsActionWindow(kind)) {
                TerminalRecovery.handle(logger, kind);
                return;
            }
            FailurePresentation presentation = buildFailureState(kind, retryable);
            showProgress(presentation.labels(), presentation.actionCount(),
                new UpdateStartListener(this, presentation, kind, retryable),
                presentationOwned);
        } catch (Throwable failure) {
            if (!presentationOwned.get()) {
                reportError(presentationFailedMessage, failure);
            }
            rethrowIfFatal(failure);
        }
    }

    /**
     * Gathers the failure window's labels and action count from the state set by configure.
     */
    FailurePresentation buildFailureState(UpdateFailure kind, boolean retryable) {
        return FailurePresentation.create(
            operation,
            kind,
            retryable,
            restartPlan,
            logFile
        );
    }

    /**
     * Hands a failure window to the presenter together with the ownership flag used by
     * showFailure.
     */
    void showProgress(String[] labels, int selectedAction, ActionHandler actions,
                      AtomicBoolean presentationOwned) {
        failurePresenter.presentOwned(labels, selectedAction, actions, logger, presentationOwned);
    }

    /**
     * Runs as the retry action of a failure window. The earlier run released workerGate, so
     * startWorker can take it again.
     */
    final void retryUpdate(FailurePresentation presentation, UpdateFailure kind, boolean retryable) {
        logger.writeLine("User chose to retry the update");
        StartResult result = startWorker();
        if (result.isSuccess()) {
            return;
        }
        Throwable failure = result.getFailure();
        // A retryable failure, such as a cancelled window, is logged and the same failure window
        // is shown again with a new listener; any other failure ends the updater.
        if (result.isRetryable()) {
            FailurePresenter.logFailure(logger, retryOpenFailedMessage, failure);
            failurePresenter.present(
                presentation.labels(),
                presentation.actionCount(),
                new UpdateStartListener(this, presentation, kind, retryable),
                logger
            );
            return;
        }
        reportError(openingSafetyMessage, failure);
        rethrowIfFatal(failure);
    }

    final void launchWithoutUpdate() {
        logger.writeLine("User chose to launch without applying the update");
        try {
            // originalPath serves as the fallback working directory, and the updater exits with
            // status 0 only after the new process has started.
            restartPlan.startRestart(originalPath);
            exitOperation.exit(0);
        } catch (IOException | RuntimeException | LinkageError exception) {
            // A start failure leads back to a retryable RESTART_FAILED window; errors other than
            // LinkageError propagate instead.
            logger.writeError("Could not start the application", exception);
            showFailure(UpdateFailure.RESTART_FAILED, true);
        }
    }

    /**
     * A failure action that could not be carried out ends the updater through terminal recovery.
     */
    final void failAction(Throwable failure) {
        reportError(failureActionMessage, failure);
        rethrowIfFatal(failure);
    }

    final void closeWithoutLaunching() {
        logger.writeLine("User closed the updater without launching the application");
        exitOperation.exit(0);
    }

    private void resetStatus(String preparingMessage) {
        // Nothing is published here; the window launched next in startWorker receives the
        // preparing message as a label.
        synchronized (statusLock) {
            status = preparingMessage;
            progressKind = 1;
            progressPercent = 0;
        }
    }

    /**
     * Callers hold statusLock, so the three values are read together.
     */
    private ProgressSnapshot snapshotState() {
        return new ProgressSnapshot(status, progressKind, progressPercent);
    }

    /**
     * The monitor is read under monitorLock but sent to outside it. With no monitor, before launch
     * or after detach, the snapshot is dropped.
     */
    private void publishState(ProgressSnapshot snapshot) {
        UnmountCoordinator monitor;
        synchronized (monitorLock) {
            monitor = activeMonitor;
        }
        if (monitor != null) {
            monitor.sendSnapshot(snapshot);
        }
    }

    private void attachMonitor(UnmountCoordinator monitor) {
        synchronized (monitorLock) {
            if (activeMonitor != null) {
                throw new IllegalStateException("A Toolkit progress monitor is already active");
            }
            activeMonitor = monitor;
            cleanupSucceeded = false;
        }
    }

    /**
     * Returns and clears the monitor in one step, so of cleanup, finish and fail only the first to
     * run closes a given monitor and the others see null.
     */
    private UnmountCoordinator detachMonitor() {
        synchronized (monitorLock) {
            UnmountCoordinator detached = activeMonitor;
            activeMonitor = null;
            return detached;
        }
    }

    private void markCleanupSucceeded() {
        synchronized (monitorLock) {
            cleanupSucceeded = true;
        }
    }

    /**
     * Reads and resets the flag, so one confirmed cleanup serves at most one finish.
     */
    private boolean takeCleanupSucceeded() {
        synchronized (monitorLock) {
            boolean confirmed = cleanupSucceeded;
            cleanupSucceeded = false;
            return confirmed;
        }
    }

    private void clearCleanupSucceeded() {
        synchronized (monitorLock) {
            cleanupSucceeded = false;
        }
    }

    private void detachMonitorIfCurrent(UnmountCoordinator monitor) {
        synchronized (monitorLock) {
            if (activeMonitor == monitor) {
                activeMonitor = null;
            }
        }
    }

    /**
     * Returns every Throwable, Errors included, instead of throwing it, so the caller can combine
     * it with its own failure; null means the unmount completed.
     */
    private static Throwable closeMonitor(UnmountCoordinator monitor) {
        try {
            monitor.unmount();
            return null;
        } catch (Throwable failure) {
            return failure;
        }
    }

    private void reportError(String message, Throwable failure) {
        TerminalRecovery.report(logger, message, failure, exitOperation);
    }

    /**
     * Escalates only a non-retryable start failure; a success or a retryable failure returns and
     * is left to requireStarted.
     */
    void checkStartResult(StartResult result) {
        if (result.isSuccess() || result.isRetryable()) {
            return;
        }
        Throwable failure = result.getFailure();
        reportError(openingSafetyMessage, failure);
        rethrowIfFatal(failure);
    }

    private static void rethrowIfFatal(Throwable failure) {
        if (isFatalError(failure)) {
            throw (Error) failure;
        }
    }

    /**
     * Example: OutOfMemoryError is fatal and rethrown, while NoClassDefFoundError, being a
     * LinkageError, is handled like an ordinary failure.
     */
    private static boolean isFatalError(Throwable failure) {
        return failure instanceof Error && !(failure instanceof LinkageError);
    }

    /**
     * A fatal error always ends up on top. An ordinary primary is attached to a fatal suppressed
     * failure; in every other case the suppressed failure is attached to the primary. An object is
     * never attached to itself.
     */
    private Throwable combineFailures(Throwable primary, Throwable suppressed) {
        if (suppressed == null || suppressed == primary) {
            return primary;
        }
        if (isFatalError(suppressed) && !isFatalError(primary)) {
            addSuppressed(suppressed, primary);
            return suppressed;
        }
        addSuppressed(primary, suppressed);
        return primary;
    }

    /**
     * A failing suppression step must not replace the failure being reported, so its exception is
     * swallowed.
     */
    private void addSuppressed(Throwable primary, Throwable suppressed) {
        try {
            suppressionOperation.accept(primary, suppressed);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Maps a failed start onto what main may throw. An InterruptedException restores the interrupt
     * flag and is then wrapped in an IOException, as are LinkageErrors and other checked failures.
     */
    private static void requireStarted(StartResult result) throws IOException {
        if (result.isSuccess()) {
            return;
        }
        Throwable failure = Objects.requireNonNull(result.getFailure(), "failure");
        if (failure instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
        if (failure instanceof IOException ioException) {
            throw ioException;
        }
        if (failure instanceof RuntimeException runtimeException) {
            throw runtimeException;
        }
        if (isFatalError(failure)) {
            throw (Error) failure;
        }
        throw new IOException("ElraTix UI initialization failed", failure);
    }

    public static void main(String[] args) throws IOException {
        LaunchArguments launchArguments;
        // On bad arguments, the usage text and the parse message go to standard output and main
        // returns without opening a log.
        try {
            launchArguments = LaunchArguments.parse(args);
        } catch (IllegalArgumentException exception) {
            System.out.println(
                "ElraTix --argv-v3 [originalPath] [updatePath] [manifestSha256] "
                    + "[elraTixSha256] [pid] [workingDirectory] [argumentCount] "
                    + "[restartArguments...]"
            );
            System.out.println(
                "Recovery: ElraTix --recover-v1 [originalPath] [pid] "
                    + "[workingDirectory] [argumentCount] [restartArguments...]"
            );
            System.out.println("Compatibility: --argv-v2 parses but cannot apply without v3 digests");
            System.out.println("Legacy: ElraTix [originalPath] [updatePath] [restartCommand]");
            System.out.println("Invalid updater arguments: " + exception.getMessage());
            return;
        }
        Path originalPath = launchArguments.originalPath();
        Path updatePath = launchArguments.updatePath();
        String manifestSha256 = launchArguments.manifestSha256();
        String elraTixSha256 = launchArguments.elraTixSha256();
        RestartPlan restartPlan = launchArguments.restartPlan();
        UpdateOperation operation = launchArguments.operation();
        UpdaterLog logger = UpdaterLog.open(originalPath);
        Path logFile = logger.getLogFile();
        // If either readiness property is set, start failures go through TerminalRecovery with a
        // new exit handler instead of only being logged.
        boolean bootstrapReadinessRequested =
            System.getProperty("elraTix.bootstrapReadyName") != null
                || System.getProperty("elraTix.bootstrapReadyToken") != null;
        try {
            UpdateFrame updateFrame = new UpdateFrame();
            updateFrame.configure(originalPath, updatePath, manifestSha256, elraTixSha256,
                restartPlan, operation, logger, logFile);
            StartResult startResult = updateFrame.startWorker();
            // checkStartResult first escalates a non-retryable failure; requireStarted then throws
            // for any failure still left, such as a cancelled window.
            updateFrame.checkStartResult(startResult);
            requireStarted(startResult);
            // The ready marker is published only for recovery runs, and only after the worker has
            // started.
            if (operation.isRecovery()) {
                BootstrapReadyMarker.publish(originalPath);
            }
        } catch (IOException | RuntimeException | Error failure) {
            if (bootstrapReadinessRequested) {
                TerminalRecovery.report(
                    logger,
                    "ElraTix readiness initialization failed",
                    failure,
                    new SystemExitHandler()
                );
            } else {
                logger.writeError("ElraTix readiness initialization failed", failure);
            }
            // Rethrown from both branches, whenever the report returns.
            throw failure;
        }
    }
}
