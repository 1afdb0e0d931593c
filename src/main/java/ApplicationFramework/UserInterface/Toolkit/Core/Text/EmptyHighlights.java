package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

final class EmptyHighlights implements HighlightSource {

    /// Visits no highlight runs.
    ///
    /// @param start query start.
    /// @param end query end.
    /// @param destination destination receiving the matching items.
    @Override
    public void forEachRun(long start, long end, HighlightVisitor destination) {
        // Null is still rejected, matching CodeHighlights even though nothing is visited.
        Objects.requireNonNull(destination, "destination");
    }

}
