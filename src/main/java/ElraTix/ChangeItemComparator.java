/*
 * Compares change items by the natural order of their keys, casting the raw Comparator arguments
 * to ChangeItem before comparing.
 */
package ElraTix;

import java.util.Comparator;

/** Orders change items by their key. */
class ChangeItemComparator implements Comparator {
    ChangeItemComparator(InstallationRecovery recovery) { }
    public int compareItems(ChangeItem left, ChangeItem right) {
        return left.key().compareTo(right.key());
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((ChangeItem) o1, (ChangeItem) o2);
    }
}
