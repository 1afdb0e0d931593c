package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// The two halves of a rope split at one position; a `null` half is empty.
final class SplitPair {

    final Rope left;
    final Rope right;

    SplitPair(Rope left, Rope right) {
        this.left = left;
        this.right = right;
    }
}
