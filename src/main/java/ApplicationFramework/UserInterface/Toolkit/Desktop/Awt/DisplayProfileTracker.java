/*
 * Holds the latest display profile in a volatile snapshot that any thread may read, while every
 * update must run on the AWT event dispatch thread. Device, configuration and profile updates all
 * reach update(DisplayProfile). It moves to a new generation only when the profile differs, and
 * returns whether it did.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.util.Objects;

final class DisplayProfileTracker {

    private volatile DisplayProfileSnapshot snapshot = DisplayProfileSnapshot.initial();

    DisplayProfileSnapshot getSnapshot() {
        return snapshot;
    }

    /** Observes the screen a host has moved to, by its default configuration. */
    boolean onDeviceChanged(GraphicsDevice device) {
        return update(device.getDefaultConfiguration());
    }

    boolean update(GraphicsConfiguration config) {
        checkDispatchThread();
        return update(DisplayProfile.fromConfiguration(config));
    }

    boolean update(DisplayProfile profile) {
        checkDispatchThread();
        DisplayProfile checked = Objects.requireNonNull(profile, "profile");
        // Read once, so the comparison and the next generation both come from the same snapshot.
        DisplayProfileSnapshot current = snapshot;
        // The first update always changes state, because the initial snapshot has no profile.
        if (current.hasProfile() && current.getProfile().equals(checked)) {
            return false;
        }
        long generation = current.getGeneration();
        if (generation == Long.MAX_VALUE) {
            throw new IllegalStateException("display-profile generation exhausted");
        }
        snapshot = DisplayProfileSnapshot.observed(generation + 1L, checked);
        return true;
    }

    private static void checkDispatchThread() {
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException(
                    "display profiles must be observed on the AWT event thread");
        }
    }
}
