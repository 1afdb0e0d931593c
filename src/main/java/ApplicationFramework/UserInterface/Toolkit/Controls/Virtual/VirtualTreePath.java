/*
 * Holds the chain of long keys from a root down to one node, built from a non-null, non-empty list
 * with no null or repeated entries. Callers read its length, a key by position, the leaf key, or a
 * private copy of all the keys.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/** Chain of unique keys from a root to a node. */
public final class VirtualTreePath {
  private final long[] keys;

  public VirtualTreePath(List<Long> keyList) {
    List checked = Objects.requireNonNull(keyList, "keys");
    if (checked.isEmpty()) throw new IllegalArgumentException("a virtual-tree path must not be empty");
    int count = checked.size();
    keys = new long[count];

    HashSet seen = new HashSet(count);
    for (int i = 0; i < count; i++) {
      Long key = Objects.requireNonNull((Long)checked.get(i), "path key");

      // A repeated key rejects the whole list, so no path visits the same node twice; for example
      // [1, 2, 1] throws here on the third entry.
      if (!seen.add(key)) throw new IllegalArgumentException("a virtual-tree path key must be unique within its path");

      keys[i] = key.longValue();
    }
  }

  public int size() {
    return keys.length;
  }

  public long keyAt(int i) {
    // An index outside 0 to size() - 1 throws the array's out-of-bounds exception.
    return keys[i];
  }

  public long leafKey() {
    return keys[keys.length - 1];
  }

  /**
   * Returns a clone, so changing the returned array leaves this path's keys as they are.
   */
  long[] copyKeys() {
    return keys.clone();
  }
}
