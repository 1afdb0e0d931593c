package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;
import java.util.OptionalLong;

/** Helpers that compute tree steps from paths and keys. */
final class TreeNavigation {
  private TreeNavigation() {}

  /** Resolves the step that moves {@code path} to the slot addressed by {@code expectedChild}. */
  static TreeStep resolveStep(TreeSource source, VirtualTree tree, VirtualPath path, long expectedChild) {
    // The slot's parent row supplies the node whose path anchors the step; the kind of slot the
    // key names picks the target.
    long parent = TernaryKeys.parentOf(expectedChild);
    NodeSnapshot node = tree.rowAt(parent);
    VirtualPath pathImpl = node.getPath();
    long leaf = pathImpl.leafKey();
    // A middle slot targets the row's own path with no anchor key.
    if (TernaryKeys.isMiddle(expectedChild)) return createStep(source, path, pathImpl, OptionalLong.empty());

    VirtualPath parentPathImpl = pathImpl.parent();
    // A slot that is neither middle nor last targets the row's parent, anchored on the row's own
    // key.
    if (!TernaryKeys.isLast(expectedChild))
      return createStep(source, path, parentPathImpl, OptionalLong.of(leaf));

    // The last slot of an expanded row with children anchors on the key of the row right after
    // it, its first child.
    if (node.isExpanded() && node.getVersion() > 0L) {
      long editRow = parent + 1L;
      return createStep(source, path, pathImpl, OptionalLong.of(tree.rowAt(editRow).getEndOffset()));
    }

    // Otherwise a last slot targets the parent, anchored on the row's next sibling, or empty after
    // the final sibling.
    return createStep(source, path, parentPathImpl, nextOffset(source, pathImpl));
  }

  /** Computes the step that moves the node one sibling forward or back, or {@code null} at the sibling bounds. */
  static TreeStep moveStep(TreeSource source, VirtualPath path, boolean forward) {
    VirtualPath current = VirtualTree.replacePath(source, path);
    if (current == null) return null;
    int last = current.size() - 1;
    long ordinal = current.ordinalAt(last);
    VirtualPath parent = current.parent();
    long prevKey = last == 0 ? -1L : current.keyAt(last - 1);
    long limit = last == 0 ? source.getRootCount() : source.getChildCount(prevKey);
    // Forward anchors two siblings on. With five siblings, ordinal 3 gives target 5, which equals
    // the limit, so the anchor is empty and the node goes last.
    long target = forward ? ordinal + 2L : ordinal - 1L;
    // Null before the first sibling, past the limit, or when moving the final sibling forward.
    if (target < 0L || target > limit || (forward && ordinal + 1L >= limit)) return null;
    OptionalLong beforeKey = OptionalLong.empty();
    if (target < limit)
      beforeKey = OptionalLong.of(last == 0 ? source.getRootKey(target) : source.getChildKey(prevKey, target));
    return createStep(source, current, parent, beforeKey);
  }

  /** Creates a step only when it would change the node's position; otherwise returns {@code null}. */
  static TreeStep createStep(TreeSource source, VirtualPath path, VirtualPath other, OptionalLong beforeKey) {
    VirtualPath current = VirtualTree.replacePath(source, path);
    if (current == null) return null;

    long leaf = current.leafKey();
    int last = current.size() - 1;
    // No step into the node's own subtree, which is when the target path holds the node's key at
    // the node's depth.
    if (other != null && other.size() > last && other.keyAt(last) == leaf) return null;
    if (beforeKey.isPresent() && beforeKey.getAsLong() == leaf) return null;
    // The same parent and the same next sibling mean the position would not change.
    if (Objects.equals(other, current.parent()) && beforeKey.equals(nextOffset(source, current))) return null;

    long revision = VirtualTree.sourceRevision(source);
    OptionalLong parentKey = OptionalLong.empty();
    if (other != null) parentKey = OptionalLong.of(other.leafKey());
    return new TreeStep(revision, leaf, parentKey, beforeKey);
  }

  /** Returns the key of the next sibling of the path's leaf, if any. */
  static OptionalLong nextOffset(TreeSource source, VirtualPath path) {
    int last = path.size() - 1;
    // Root-level paths count against the root list and deeper ones against their parent's
    // children; the path must hold at least one key.
    long next = path.ordinalAt(last) + 1L;
    if (last == 0) {
      if (next >= source.getRootCount()) return OptionalLong.empty();
      else return OptionalLong.of(source.getRootKey(next));
    }
    long prevKey = path.keyAt(last - 1);
    if (next >= source.getChildCount(prevKey)) return OptionalLong.empty();
    else return OptionalLong.of(source.getChildKey(prevKey, next));
  }

  /** Returns the row depth for the key, one deeper when the key addresses an open child slot. */
  static int rowCount(VirtualTree tree, long key) {
    NodeSnapshot node = tree.rowAt(TernaryKeys.parentOf(key));
    int depth = node.getDepth();

    boolean isLast = TernaryKeys.isLast(key);
    // Uses the same expanded-with-children test that resolveStep uses for last slots.
    boolean editorOpen = isLast && node.isExpanded() && node.getVersion() > 0L;

    if (editorOpen) return depth + 1;
    return depth;
  }
}
