/*
 * Turns index callbacks into sink calls: for each reported index it reads that entry's range and
 * kind byte from CodeUnderlines and passes the index on as the message id.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

final class UnderlineAdapter implements IndexVisitor {

    private final UnderlineSink sink;
    final CodeUnderlines underlines;

    UnderlineAdapter(CodeUnderlines underlines, UnderlineSink sink) {
        this.underlines = Objects.requireNonNull(underlines);
        this.sink = sink;
    }

    @Override
    public void visit(int index) {
        long start = underlines.ranges.startAt(index);
        long end = underlines.ranges.endAt(index);
        NameKey kind = CodeUnderlines.KINDS[underlines.kinds[index]];
        sink.accept(start, end, kind, index);
    }
}
