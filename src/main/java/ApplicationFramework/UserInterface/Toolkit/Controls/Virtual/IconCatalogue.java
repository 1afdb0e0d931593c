package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Icons keyed by caller-assigned {@code long}.
 */
public final class IconCatalogue {

    /** Upper bound on catalogue size. */
    public static final int MAX_ICONS = 256;

    // The validating constructor rejects repeated {@code long} keys.
    private final HashMap<Long, TreeIcon> icons;

    /** Validates and stores the entries. */
    public IconCatalogue(List<IconEntry> entries) {
        // A null list is rejected with the message "icons" before any size checks run.
        java.util.List<IconEntry> checked = Objects.requireNonNull(entries, "icons");
        if (checked.isEmpty())
            throw new IllegalArgumentException("a virtual-tree icon catalogue must not be empty");
        final int n = checked.size();
        // The 256-entry cap is checked before the map is allocated, so an oversized list never
        // reaches newHashMap.
        if (n > MAX_ICONS)
            throw new IllegalArgumentException("a virtual-tree icon catalogue exceeds " + MAX_ICONS);
        // Sized from n so all entries fit without rehashing while the loop fills it.
        this.icons = HashMap.newHashMap(n);
        for (IconEntry entry : checked) {
            final IconEntry e = Objects.requireNonNull(entry, "icon");
            final long key = e.key();
            // put hands back the earlier icon for a repeated key, so one lookup both stores the
            // entry and detects the duplicate.
            final TreeIcon previous = this.icons.put(key, e.icon());
            if (previous != null)
                throw new IllegalArgumentException("a virtual-tree icon catalogue repeats key " + key);
        }
    }

    /** Number of icons in the catalogue. */
    public int size() { return icons.size(); }

    /** Resolves an icon key to its icon; unknown keys are rejected. */
    public TreeIcon getIcon(long key) {
        final TreeIcon icon = icons.get(Long.valueOf(key));
        // Unknown keys throw rather than return null, so callers never get a null icon.
        if (icon == null) throw new IllegalArgumentException("unknown virtual-tree icon key: " + key);
        return icon;
    }

    boolean hasIcon(long key) { return icons.containsKey(Long.valueOf(key)); }

    /**
     * Compares key sets only, so two catalogues with different icons under the same keys count as
     * equal.
     */
    boolean hasSameKeys(IconCatalogue other) {
        return icons.keySet().equals(other.icons.keySet());
    }
}
