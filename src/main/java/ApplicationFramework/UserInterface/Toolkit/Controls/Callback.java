package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A window refresh handler, registered with {@link BackgroundTaskQueue#registerRefresh} and run
 * once on the UI thread at the next refresh.
 */
@FunctionalInterface
public interface Callback {
    /** Refreshes whatever the handler keeps up to date. */
    void refresh();
}
