package ElraTix;

/**
 * A failure shown in the updater, stated in plain English with a recommended action.
 */
public final class UpdateFailure
{
	/**
	 * The prepared update files were missing, so there was nothing to install.
	 */
	public static final UpdateFailure MISSING_FILES = new UpdateFailure(
		"Update files are missing",
		"The prepared update could not be found or was empty, so there is nothing "
			+ "to install. Start the current version and let it download the update again.",
		false);

	/**
	 * A file could not be removed or replaced because something still had it open,
	 * such as the application itself, a backup service or an antivirus scanner.
	 */
	public static final UpdateFailure FILES_IN_USE = new UpdateFailure(
		"Some files are still in use",
		"The application, or a tool scanning its folder such as antivirus or a "
			+ "backup service, is still holding files open, so they could not be replaced. "
			+ "Close the application and anything using its folder, then try again.",
		true);

	/**
	 * The installation folder was not writable, for example because it
	 * lives in a system location and the updater was not started with enough privileges.
	 */
	public static final UpdateFailure ACCESS_DENIED = new UpdateFailure(
		"Not allowed to update the installation",
		"The updater does not have permission to write to the installation folder. "
			+ "Restart it as an administrator, then try again.",
		true);

	/**
	 * A disk or I/O problem stopped the files from being written. Often a full disk or
	 * a file that is read-only.
	 */
	public static final UpdateFailure WRITE_FAILED = new UpdateFailure(
		"The update could not be written",
		"A file could not be written to disk. The disk may be full, or a file "
			+ "may be read-only. Free up space or check the installation folder, then try again.",
		true);

	/**
	 * The prepared update pointed outside the installation, so it was rejected.
	 */
	public static final UpdateFailure UNSAFE_PATH = new UpdateFailure(
		"Update rejected for safety",
		"The prepared update pointed at an unexpected file location and was "
			+ "stopped before it could touch anything outside the installation. "
			+ "Please reinstall from the official source.",
		false);

	/**
	 * An interrupted update could not be restored or completed safely.
	 * The program must remain closed.
	 */
	public static final UpdateFailure RECOVERY_NEEDED = new UpdateFailure(
		"The installation needs recovery",
		"An interrupted update could not be restored or safely completed automatically. "
			+ "Do not start the application from this folder. Keep the folder unchanged "
			+ "and retry the updater; if recovery still fails, reinstall from the official source.",
		true);

	/**
	 * The updater could not verify that the original application process
	 * had exited, so it stopped before changing any files.
	 */
	public static final UpdateFailure UNVERIFIED_EXIT = new UpdateFailure(
		"Could not verify that the application closed",
		"The updater could not inspect running processes, so it stopped before "
			+ "changing any files. Close the application and try again.",
		true);

	/**
	 * The update was fully applied before this failed; only the
	 * restart could not be done, retrying would be wrong.
	 */
	public static final UpdateFailure RESTART_FAILED = new UpdateFailure(
		"Update installed, but restart failed",
		"The update was applied successfully, but the application could not "
			+ "be restarted automatically. Please start it yourself.",
		false);

	/**
	 * The short headline for the failure.
	 */
	public final String title;

	/**
	 * The full explanation, including what the user should do.
	 */
	public final String description;

	/**
	 * Whether trying again has any chance of helping.
	 */
	public final boolean retryable;

	/**
	 * Private, so the constants above are the only instances. No equals is defined, so instances
	 * compare by identity.
	 */
	private UpdateFailure(String title, String description, boolean retryable)
	{
		// Title and description are stored as given, without null checks.
		this.title = title;
		this.description = description;
		// retryable is independent of the unsafe flag passed with a failure to
		// UpdateProgress.finish. For example, RECOVERY_NEEDED is retryable even though the program
		// must stay closed, while RESTART_FAILED is not retryable because its files were already
		// applied.
		this.retryable = retryable;
	}
}
