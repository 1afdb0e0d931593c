package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferencesListener;

import java.awt.EventQueue;
import java.util.Objects;

/// Bridges preference changes onto the event dispatch thread.
public final class EventQueueChangeListener implements PreferencesListener {

    private final Runnable callback;

    /// Creates the bridge over the given callback.
    /// @param callback the callback to run when preferences change
    EventQueueChangeListener(Runnable callback) {
        // A null callback fails here, at construction, rather than on the first preference change.
        this.callback = Objects.requireNonNull(callback, "change");
    }

    /// Schedules the callback on the event dispatch thread.
    ///
    /// @param preferences the snapshot of system preferences
    @Override
    public void onSystemPreferences(SystemPreferences preferences) {
        // The snapshot is ignored. The callback runs later on the dispatch thread and must read
        // the current state itself.
        EventQueue.invokeLater(callback);
    }
}
