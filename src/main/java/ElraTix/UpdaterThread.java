/*
 * Runs one update or recovery pass: logs the target, waits for the original process to exit,
 * applies or recovers the files, then cleans up progress, restarts the application and exits with
 * status 0. Every failure ends in progress.finish with an UpdateFailure, or in progress.fail; in
 * recovery mode, finishWith and failWith replace these with RECOVERY_NEEDED marked unsafe. Errors
 * other than LinkageError are reported first and then rethrown, so the thread dies with them.
 * Logging failures are swallowed so they cannot block that reporting.
 */
package ElraTix;

import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

/**
 * Background worker that updates or recovers the installation,
 * shows progress, and restarts the program.
 */
public class UpdaterThread extends Thread
{
	/**
	 * Passed to TerminalRecovery.report when progress cleanup fails; the restart is then skipped.
	 */
	private static final String CLEANUP_WARNING =
		"Toolkit progress cleanup was not confirmed before the application could be restarted; "
		+ "no second window was opened";

	private final Path installPath, updatePath;
	private final RestartPlan applicationInfo;
	private final UpdateOperation recoveryState;
	private final UpdaterLog log;
	private final UpdateProgress progress;
	private final ProcessWaiter processWaiter;
	private final UpdateApplier updateApplier;
	private final Restarter restarter;
	private final TerminalExit exitHandler;

	/**
	 * Constructs the production updater worker.
	 */
	UpdaterThread(Path installPath, Path updatePath, String manifestHash,
				String elraTixHash, RestartPlan applicationInfo, UpdateOperation recoveryState,
				UpdaterLog log, UpdateProgress progress)
	{
		this.installPath       = installPath;
		this.updatePath        = updatePath;
		this.applicationInfo   = applicationInfo;
		this.recoveryState     = recoveryState;
		this.log               = log;
		this.progress          = progress;
		// Waiting is bound to the restart plan and exit to System.exit; the environment is read
		// once, at construction.
		this.processWaiter     = applicationInfo::waitForExit;
		this.updateApplier     = new DefaultUpdateApplier(installPath, updatePath, manifestHash,
			elraTixHash, recoveryState, log, progress);
		Map<String, String> environment = System.getenv();
		this.restarter         = new RestartLauncher(applicationInfo, installPath, environment, log);
		this.exitHandler       = System::exit;
	}

	/**
	 * Constructs an updater worker with injected process, update, restart,
	 * and terminal-exit operations.
	 */
	UpdaterThread(Path installPath, Path updatePath, RestartPlan applicationInfo,
				UpdateOperation recoveryState, UpdaterLog log, UpdateProgress progress,
				ProcessWaiter processWaiter, UpdateApplier updateApplier, Restarter restarter,
				TerminalExit exitHandler)
	{
		this.installPath = installPath;
		this.updatePath = updatePath;
		this.applicationInfo = applicationInfo;
		this.recoveryState = recoveryState;
		this.log = log;
		this.progress = progress;
		this.processWaiter = processWaiter;
		this.updateApplier = updateApplier;
		this.restarter = restarter;
		this.exitHandler = exitHandler;
	}

	/**
	 * Executes the update or recovery sequence: waits for the application to exit,
	 * applies or recovers the update files, then restarts the application.
	 */
	@Override
	public void run()
	{
		try
		{
			// Any failure in this setup, logging included, goes to failWith before any file has
			// been touched.
			log.writeLine("=== " + recoveryState + " run started ===");
			if (recoveryState.isRecovery())
			{
				log.writeLine("Recovering interrupted update state under " + installPath);
			}
			else
			{
				log.writeLine("Updating " + installPath + " from " + updatePath);
			}
			progress.logMessage("Waiting for the application to close…");
			progress.close();
			log.writeLine("Waiting for application exit: " + applicationInfo.describeTarget());
		}
		catch (Throwable throwable)
		{
			failWith("Unable to initialize update progress", throwable);
			return;
		}

		ExitStatus status;
		try
		{
			status = processWaiter.waitForOriginalProcess();
		}
		catch (Throwable throwable)
		{
			if (isFatalError(throwable))
			{
				failWith("Unable to wait for or inspect the application process", throwable);
				return;
			}
			// A non-fatal failure to wait means the exit was not verified, which gives
			// UNVERIFIED_EXIT and not unsafe, because no file has been changed yet.
			logError("Unable to wait for or inspect the application process", throwable);
			finishWith(UpdateFailure.UNVERIFIED_EXIT, false);
			return;
		}
		// Any status other than EXITED, null included, stops the run here before files are
		// touched.
		if (status != ExitStatus.EXITED)
		{
			logMessage("Unable to inspect running processes; update stopped before applying files");
			finishWith(UpdateFailure.UNVERIFIED_EXIT, false);
			return;
		}
		logMessage("Program exit detected");

		try
		{
			progress.logMessage(recoveryState.applyingMessage());
			progress.close();
		}
		catch (Throwable throwable)
		{
			failWith("Unable to update progress before applying files", throwable);
			return;
		}
		UpdateResult outcome;
		try
		{
			// A null outcome throws here and is handled like any other applier failure, giving
			// WRITE_FAILED.
			outcome = Objects.requireNonNull(updateApplier.apply(), "outcome");
		}
		catch (Throwable throwable)
		{
			if (isFatalError(throwable))
			{
				failWith("Unable to apply or recover update files", throwable);
				return;
			}
			logError("Unable to apply or recover update files", throwable);
			// A LinkageError shows RECOVERY_NEEDED as unsafe in both modes, bypassing finishWith;
			// other exceptions become WRITE_FAILED marked unsafe, which finishWith turns into
			// RECOVERY_NEEDED during recovery.
			if (throwable instanceof LinkageError)
			{
				progress.finish(UpdateFailure.RECOVERY_NEEDED, true);
			}
			else
			{
				finishWith(UpdateFailure.WRITE_FAILED, true);
			}
			return;
		}
		if (outcome.succeeded())
		{
			restartApplication();
		}
		else
		{
			// The result's own failure and recoveryRequired flag pass through finishWith.
			finishWith(outcome.failure, outcome.recoveryRequired);
		}
	}

	private void finishWith(UpdateFailure failure, boolean unsafe)
	{
		// Recovery mode overrides the failure; for example, UNVERIFIED_EXIT with unsafe false
		// still shows RECOVERY_NEEDED with unsafe true.
		if (recoveryState.isRecovery())
		{
			progress.finish(UpdateFailure.RECOVERY_NEEDED, true);
		}
		else
		{
			progress.finish(failure, unsafe);
		}
	}

	/**
	 * In update mode the raw throwable goes to progress.fail; the rethrow comes last, so the UI is
	 * updated before a fatal error unwinds the thread.
	 */
	private void failWith(String message, Throwable throwable)
	{
		logError(message, throwable);
		if (recoveryState.isRecovery())
		{
			progress.finish(UpdateFailure.RECOVERY_NEEDED, true);
		}
		else
		{
			progress.fail(throwable);
		}
		rethrowIfError(throwable);
	}

	private void logError(String message, Throwable throwable)
	{
		try
		{
			log.writeError(message, throwable);
		}
		catch (Throwable ignored)
		{
			// Logging must not prevent the caller from making the terminal UI recoverable.
		}
	}

	private void logMessage(String message)
	{
		try
		{
			log.writeLine(message);
		}
		catch (Throwable ignored)
		{
			// Logging must not prevent the caller from making the terminal UI recoverable.
		}
	}

	private void restartApplication()
	{
		String description;
		try
		{
			// Failures while preparing call progress.fail even in recovery mode, because this path
			// does not use failWith.
			progress.logMessage("Restarting…");
			progress.setPercent(100);
			description = applicationInfo.describeKind();
			log.writeLine("Restarting " + description);
		}
		catch (Throwable throwable)
		{
			logError("Unable to prepare restart progress", throwable);
			progress.fail(throwable);
			rethrowIfError(throwable);
			return;
		}

		try
		{
			// Cleanup must succeed before the restart; if it throws, the failure is reported
			// through TerminalRecovery with the exit hook and no restart happens.
			progress.cleanup();
		}
		catch (Throwable throwable)
		{
			TerminalRecovery.report(log, CLEANUP_WARNING, throwable, exitHandler);
			rethrowIfError(throwable);
			return;
		}

		try
		{
			restarter.restart();
		}
		catch (Throwable throwable)
		{
			logError("Could not restart the application", throwable);
			// A non-fatal restart failure, such as an IOException, shows RESTART_FAILED marked
			// unsafe; a fatal one goes to progress.fail and is rethrown.
			if (isFatalError(throwable))
			{
				progress.fail(throwable);
				rethrowIfError(throwable);
			}
			else
			{
				progress.finish(UpdateFailure.RESTART_FAILED, true);
			}
			return;
		}
		try
		{
			log.writeLine("Update complete");
		}
		finally
		{
			// exit(0) runs even if writing the final log line throws.
			exitHandler.exit(0);
		}
	}

	private static void rethrowIfError(Throwable throwable)
	{
		if (isFatalError(throwable))
		{
			throw (Error) throwable;
		}
	}

	private static boolean isFatalError(Throwable throwable)
	{
		// For example, OutOfMemoryError is fatal, while NoClassDefFoundError, a LinkageError, is
		// not and is handled like an exception.
		return throwable instanceof Error && !(throwable instanceof LinkageError);
	}

	/**
	 * Applies the update, or recovers an interrupted one, passing the percentage reached to progress.
	 */
	static UpdateResult applyUpdate(Path programPath, Path updateDir,
			String updateSha256, String updaterSha256, UpdateOperation recoveryState,
			UpdaterLog log, UpdateProgress progress)
	{
		// Recovery ignores updateDir and both hashes. Only the update path forwards its percentage
		// to progress.
		UpdateRunner runner = new UpdateRunner(log);
		// Percentages reach the given progress through a method reference, and a new runner is
		// built for each call.
		return recoveryState.isRecovery()
			? runner.recover(programPath)
			: runner.update(programPath, updateDir, updateSha256, updaterSha256,
				progress::setPercent);
	}
}
