package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;

/**
 * The presentation and window taken under the controller's lock for one accepted request.
 */
record PendingUpdate(ProgressScreen presentation, Window2 applicationWindow) {
}
