/*
 * Receives progress snapshots; TaskProgressReporter passes it the newest one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public interface ProgressHandler {

    void onProgress(ProgressSnapshot snapshot);
}
