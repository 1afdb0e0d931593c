/*
 * Every entry point ends in reportAndExit. handle uses the real process exit, while handleWith and
 * handleFailure accept a substitute ExitOperation. handleFailure accepts only RECOVERY_NEEDED and
 * appends the kind's description to the fixed recovery message.
 */
package ElraTix;

import java.util.Objects;

/**
 * Handles failures after installation recovery could not establish a
 * known-good installation: logs a diagnosis and then exits the process with
 * status 2.
 */
final class TerminalRecovery {

	static final int exitCode = 2;
	private static final String recoveryMessage = "No recovery action window was opened because installation recovery could not establish a known-good installation. ";

	private TerminalRecovery() {
		// static utility
	}

	static void handle(final UpdaterLog log, final UpdateFailure kind) {

		TerminalRecovery.handleWith(
				log,
				kind,
				new SystemExitOperation());

	}

	static void handleWith(final UpdaterLog log, final UpdateFailure kind, final ExitOperation exitOperation) {

		TerminalRecovery.handleFailure(log, kind, null, exitOperation);

	}

	static void handleFailure(final UpdaterLog log, final UpdateFailure kind, final Throwable failure,
			final ExitOperation exitOperation) {

		final var checkedKind = Objects.requireNonNull(kind, "kind");

		// Any other kind fails with IllegalArgumentException before anything is logged or the exit
		// runs.
		if (checkedKind != UpdateFailure.RECOVERY_NEEDED)
			throw new IllegalArgumentException("Only recovery-required failures use terminal recovery handling");

		TerminalRecovery.reportAndExit(
				log,
				TerminalRecovery.recoveryMessage + checkedKind.description,
				failure,
				new DiagnosticLogger(),
				exitOperation);

	}

	static void report(final UpdaterLog log, final String message,
			final Throwable failure, final ExitOperation exitOperation) {

		TerminalRecovery.reportAndExit(
				log, message, failure, new DiagnosticLogger(), exitOperation);

	}

	static void reportAndExit(
			final UpdaterLog log, final String message,
			final Throwable failure, final DiagnosticOperation diagnostic,
			final ExitOperation exitOperation) {

		// These checks run before the try, so a null message, diagnostic or exit operation throws
		// NullPointerException and no exit happens; log and failure may be null and are passed
		// through unchecked.
		final var checkedMessage = Objects.requireNonNull(message, "message");
		final var checkedDiagnostic = Objects.requireNonNull(diagnostic, "diagnosticOperation");
		final var checkedExit = Objects.requireNonNull(exitOperation, "exitOperation");

		try {

			checkedDiagnostic.log(
					log,
					checkedMessage,
					failure);

		} catch (final Throwable ignored) {

			// The process exits even when the diagnosis fails.

		} finally {

			// The exit runs in finally, so it is reached whether logging returns or throws.
			// System.exit does not return, but a substitute exit lets reportAndExit return
			// normally.
			checkedExit.exit(TerminalRecovery.exitCode);

		} //try

	} //reportAndExit

} //TerminalRecovery
