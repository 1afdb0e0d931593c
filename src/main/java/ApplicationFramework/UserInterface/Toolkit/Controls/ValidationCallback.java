/*
 * Callback signalling completion, or an error carrying its Throwable.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

interface ValidationCallback {
	void onComplete();

	void onError(Throwable error);
}
