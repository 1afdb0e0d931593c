package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-element measurement state: a dirty flag, the token of the active pass and
 * sizes cached by key. Two entries are kept in fields; further keys go to a map
 * created on demand.
 */
final class MeasurementCache {
    boolean dirty;
    // Token of the measurement pass in progress.
    private Object pass;
    private Object firstKey;
    private Size firstValue;
    private Object secondKey;
    private Size secondValue;
    private Map<Object, Size> extraEntries;

    /**
     * The key must be non-null, since equals is called on it. Returns null for an absent key.
     */
    Size get(Object key) {
        if (key.equals(firstKey)) {
            return firstValue;
        }
        if (key.equals(secondKey)) {
            return secondValue;
        }
        return extraEntries != null ? extraEntries.get(key) : null;
    }

    /** Sets the token of the active pass. */
    void setPass(Object token) {
        pass = token;
    }

    // Stores a result in the first free or matching field, else in the map.
    private void record(Object key, Size result) {
        // Fields fill in order and are never cleared, so each key sits in exactly one place, and a
        // repeated key overwrites its value there. Example: keys A, B, C, A leave A and B in the
        // fields, C in the map, and A's latest size in the first field.
        if (firstKey == null || key.equals(firstKey)) {
            firstKey = key;
            firstValue = result;
            return;
        }
        if (secondKey == null || key.equals(secondKey)) {
            secondKey = key;
            secondValue = result;
            return;
        }
        if (extraEntries == null) {
            extraEntries = new HashMap<>();
        }
        extraEntries.put(key, result);
    }

    /** Checks that {@code token} is the active pass. */
    void checkPass(Object token) {
        // The token must be non-null. A different or cleared pass throws.
        if (!token.equals(pass)) {
            throw new IllegalStateException("measurement pass bookkeeping is inconsistent");
        }
    }

    /** Clears the active pass. */
    void reset() {
        pass = null;
    }

    /** Checks that no pass is active. */
    void checkEnded() {
        // Any pass still set makes this throw, including one that was never reset.
        if (pass != null
        ) {
            throw new IllegalStateException("measurement pass ended during active measurement");
        }
    }

    boolean isEmpty() {
        // Empty means not dirty and holding no entries. The active pass is not considered.
        return !dirty && firstKey == null && secondKey == null && extraEntries == null;
    }

    /**
     * Whether every cached entry keyed by {@link Constraints} measures again to its
     * cached size; an entry with any other key fails the check.
     */
    boolean matches(BaseControl t, LayoutContext cx) {
        // Remeasures every cached entry and stops at the first mismatch. Empty slots pass.
        return matchesEntry(t, cx, firstKey, firstValue)
                && matchesEntry(t, cx, secondKey, secondValue)
                && matchesExtra(t, cx);
    }

    private boolean matchesExtra(BaseControl t, LayoutContext cx) {
        if (extraEntries == null) {
            return true;
        }
        for (Map.Entry<Object, Size> e : extraEntries.entrySet()) {
            if (!matchesEntry(t, cx, e.getKey(), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesEntry(BaseControl t, LayoutContext cx, Object key, Size value) {
        if (key == null) {
            return true;
        }
        // Only constraint keys can be remeasured. Any other key counts as a mismatch.
        if (key instanceof Constraints c) {
            return t.measureWithin(cx, c).equals(value);
        }
        return false;
    }

    /**
     * The constraints of the active pass, unwrapping a pass entry first, or {@code null}
     * when the pass carries none.
     */
    Constraints getBounds() {
        Object p = pass;
        // A pass entry wraps the real token and is unwrapped once before the checks below.
        if (p instanceof PassEntry record) {
            p = record.getToken();
        }
        if (p instanceof Constraints bounds) {
            return bounds;
        }
        if (p instanceof ConstraintPass w) {
            return w.getConstraints();
        }
        return null;
    }
}
