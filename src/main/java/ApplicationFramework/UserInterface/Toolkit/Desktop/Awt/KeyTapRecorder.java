package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the keys held on a host, so that a key pressed and released with no other key in
 * between is reported as a tap, as an access-key modifier is when pressed alone.
 */
final class KeyTapRecorder {
    private final Set<Integer> held = new HashSet<>();
    /** The key that may still end in a tap, or -1 once another key joined it. */
    private int candidate = -1;

    /**
     * Records a press. A key repeat keeps the candidate; any other key pressed meanwhile spoils it.
     */
    void recordPress(int keyCode, int extendedModifiers, long timestamp) {
        if (!held.add(keyCode)) {
            return;
        }
        candidate = held.size() == 1 ? keyCode : -1;
    }

    /**
     * Records a release.
     *
     * @return the key code when the release ends a lone press of that key, else -1.
     */
    int recordRelease(int keyCode, long timestamp) {
        held.remove(keyCode);
        if (candidate != keyCode) {
            return -1;
        }
        candidate = -1;
        return keyCode;
    }

    /** Forgets every held key, as when focus leaves the host with keys still down. */
    void reset() {
        held.clear();
        candidate = -1;
    }
}
