/*
 * Progress sink that UpdaterThread drives with messages and a percentage, ending with cleanup
 * before a restart, or with finish or fail.
 */
package ElraTix;

/**
 * Visible update/recovery progress.
 */
interface UpdateProgress
{
	void logMessage(String message);

	void close();

	void setPercent(int percent);

	void cleanup();

	void finish(UpdateFailure failure, boolean unsafeState);

	void fail(Throwable error);
}
