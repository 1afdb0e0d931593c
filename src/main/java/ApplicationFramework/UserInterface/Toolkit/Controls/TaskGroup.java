package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Collects the background tasks submitted within it, before they start.
 */
interface TaskGroup {
	void add(AsyncTask<?> task);
}
