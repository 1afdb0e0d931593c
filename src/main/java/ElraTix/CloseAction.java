package ElraTix;

/**
 * Runs the best-effort native close cleanup.
 */
@FunctionalInterface
interface CloseAction {

	/**
	 * Anything it throws is swallowed by NativeCloseHandler, which replies anyway.
	 */
	void run();

}
