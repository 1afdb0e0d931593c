package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/// Turns a visited range index into a mark: reads its span and kind from the table and forwards
/// them with the index to the consumer.
final class MarkIndexVisitor implements IndexVisitor {

    final CodeLineMarkTable table;
    private final MarkConsumer consumer;

    MarkIndexVisitor(final CodeLineMarkTable table, final MarkConsumer consumer) {
        this.table = Objects.requireNonNull(table);
        this.consumer = consumer;
    }

    @Override
    public void visit(final int index) {
        // The index is a position in the table's range arrays and also in kinds.
        final var start = table.ranges.startAt(index);
        final var end = table.ranges.endAt(index);
        // MARKS must follow ordinal order, since the builder stores each kind as its ordinal.
        final var kind = CodeLineMarkTable.MARKS[table.kinds[index]];
        consumer.accept(start, end, kind, index);
    }
}
