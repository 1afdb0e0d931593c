package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Immutable rope node: either a leaf holding characters or a concatenation of two subtrees.
final class Rope {

    /**
     * Exactly one shape holds: a leaf has chars and null children, while an internal node has null
     * chars and both children.
     */
    final char[] chars;
    final Rope left;
    final Rope right;

    /// Leaf weight is the character count. Internal weight is the sum of subtree weights.
    final int totalLength;
    final int height;

    /// Creates a leaf backed by the supplied array.
    ///
    ///
    /// @param chars characters owned by this rope instance.
    Rope(char[] chars) {
        // The array is kept as given, not copied, so changing it afterwards changes this leaf's
        // text.
        this.chars = chars;
        this.left = null;
        this.right = null;
        this.totalLength = chars.length;
        this.height = 1;
    }

    /// Creates an internal concatenation node.
    Rope(Rope left, Rope right) {
        this.chars = null;
        this.left = left;
        this.right = right;
        this.totalLength = left.totalLength + right.totalLength;
        this.height = Math.max(left.height, right.height) + 1;
    }

    /// Returns the character at a zero-based offset.
    final char charAt(int index) {
        Rope node = this;
        int localIndex = index;
        // There is no range check here. An offset outside [0, totalLength) ends at the leaf array
        // access, which throws.
        while (node.chars == null) {
            int leftLength = node.left.totalLength;
            if (localIndex < leftLength) {
                node = node.left;
            } else {
                localIndex -= leftLength;
                node = node.right;
            }
        }
        return node.chars[localIndex];
    }

    /// Visits the `[start, end)` character range left-to-right within `this` rope.
    ///
    ///
    /// @param start inclusive start offset within this rope.
    /// @param end exclusive end offset within this rope.
    /// @param destination destination receiving the character range.
    final void visitChars(int start, int end, TextSink destination) {
        if (start == end) {
            return;
        }
        if (chars != null) {
            for (int i = start; i < end; i++) {
                destination.append(chars[i]);
            }
            return;
        }
        // Example: with a left length of 5, the range [3, 8) visits left [3, 5) and right [0, 3).
        int leftLength = left.totalLength;
        if (start < leftLength) {
            left.visitChars(start, Math.min(end, leftLength), destination);
        }
        if (end > leftLength) {
            right.visitChars(Math.max(0, start - leftLength), end - leftLength, destination);
        }
    }

}
