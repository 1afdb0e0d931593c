package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/// [CodeLineMarks] without any mark; the shared instance is [CodeLineMarks.EMPTY].
final class EmptyCodeLineMarks implements CodeLineMarks {

    @Override
    public void scanOverlapping(final long start, final long end, final MarkConsumer destination) {
        // Null is rejected just as the table rejects it, even though no mark is ever passed.
        Objects.requireNonNull(destination, "destination");
    }
}
