/*
 * Compares replacement entries by the natural order of their names; compare casts both raw
 * arguments to ReplacementEntry, so other types fail there.
 */
package ElraTix;

import java.util.Comparator;

/** Orders replacement entries by name. */
class EntryNameComparator implements Comparator {
    EntryNameComparator(InstallationRecovery recovery) { }
    public int compareNames(ReplacementEntry a, ReplacementEntry b) {
        return a.name().compareTo(b.name());
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((ReplacementEntry) o1, (ReplacementEntry) o2);
    }
}
