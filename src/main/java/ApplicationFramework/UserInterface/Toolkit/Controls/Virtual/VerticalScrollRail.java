package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** The tree table's row rail; its position is the top row. */
final class VerticalScrollRail extends TreeTableRail {

    VerticalScrollRail(VirtualTreeTable owner) {
        super(owner, ScrollBarBase.VERTICAL);
    }

    @Override
    protected long getPosition() {
        return owner.topRow;
    }

    @Override
    protected long getExtent() {
        return owner.visibleRowCount() == 0L ? 0L : owner.maxTopRow();
    }

    @Override
    Outcome scrollTo(long position) {
        if (owner.visibleRowCount() == 0L) {
            return Outcome.IGNORED;
        }
        return owner.scrollToRowNow(position);
    }

    /** A track click pages by the rows one page shows. */
    @Override
    protected Outcome stepTowards(int pointer, int thumbStart, long thumbEnd) {
        return stepPage(pointer, thumbStart, thumbEnd, owner.pageRowCount());
    }
}
