package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferenceRefresher;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferencesListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Refreshes system preferences on its own reader thread after each signal and tells registered
 * listeners when the value changes.
 */
final class PreferencesWatcher implements Signal, Runnable {
  /** Name of the daemon thread that reads system preferences. */
  static final String threadName = "Toolkit system preferences reader";

  private final SourceProvider source;
  private final java.lang.Object wakeLock = new Object();
  // Serializes refreshes; held through dispatch so listeners see updates in order.
  private final java.lang.Object updateLock = new Object();
  private final java.lang.Object listenerLock = new Object();
  private final ArrayList<PreferenceListener> listeners = new ArrayList<>();
  // Set by signal(), cleared by the reader before it refreshes.
  private boolean pending;
  private SystemPreferences current;

  PreferencesWatcher(SystemPreferences initial, SourceProvider source) {
    this.current = Objects.requireNonNull(initial, "initial");
    this.source = Objects.requireNonNull(source, "source");
  }

  /**
   * Starts the reader as a daemon thread and returns it.
   *
   * @return newly started daemon reader
   */
  Thread startThread() {
    Thread t = new Thread(this, threadName);
    t.setDaemon(true);
    t.start();
    return t;
  }

  PreferenceRefresher register(PreferencesListener destination) {
    // A new listener is not given the current value; it only hears of later changes.
    PreferenceListener listener =
        new PreferenceListener(this, Objects.requireNonNull(destination, "destination"));
    synchronized (listenerLock) {
      listeners.add(listener);
    }
    return listener;
  }

  SystemPreferences getCurrent() {
    // Read under the same lock that refresh() publishes under.
    synchronized (listenerLock) {
      return current;
    }
  }

  @Override
  public void signal() {
    synchronized (wakeLock) {
      pending = true;
      wakeLock.notifyAll();
    }
  }

  @Override
  public void run() {
    try {
      while (true) {
        synchronized (wakeLock) {
          while (!pending) wakeLock.wait();
          // Cleared before refreshing, so a signal arriving during a refresh causes one more pass.
          pending = false;
        }
        try {
          refresh();
        } catch (RuntimeException failure) {
          // Report the failure without stopping the reader.
          var thread = Thread.currentThread();
          thread.getUncaughtExceptionHandler().uncaughtException(thread, failure);
        }
      }
    } catch (InterruptedException interrupted) {
      // Interruption ends the reader; the flag is restored for the thread's owner.
      Thread.currentThread().interrupt();
    }
  }

  void refresh() {
    synchronized (updateLock) {
      SystemPreferences prefs = source.getSource();
      List<PreferenceListener> snapshot;
      // Publish and snapshot under one lock; an unchanged value notifies no one.
      synchronized (listenerLock) {
        if (prefs.equals(current)) return;
        current = prefs;
        snapshot = List.copyOf(listeners);
      }
      // Listeners run on the reader thread; registrations made meanwhile take effect from the next
      // change.
      for (PreferenceListener l : snapshot) l.onSystemPreferences(prefs);
    }
  }

  void unregister(PreferenceListener listener) {
    synchronized (listenerLock) {
      listeners.remove(listener);
    }
  }
}
