package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Receives the indices of intervals found by a [RangeIndex] query.
interface IndexVisitor {

    /// Visits the interval at `index`.
    void visit(int index);
}
