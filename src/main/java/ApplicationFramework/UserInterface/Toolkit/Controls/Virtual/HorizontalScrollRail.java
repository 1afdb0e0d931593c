package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** The tree table's column rail; its position is the left column. */
final class HorizontalScrollRail extends TreeTableRail {

    HorizontalScrollRail(VirtualTreeTable owner) {
        super(owner, ScrollBarBase.HORIZONTAL);
    }

    @Override
    protected long getPosition() {
        return owner.leftColumn;
    }

    @Override
    protected long getExtent() {
        return Math.max(0L, owner.source.size() - 1L);
    }

    @Override
    Outcome scrollTo(long position) {
        return owner.scrollToColumnNow(position);
    }

    /** A track click pages by the columns shown, at least one. */
    @Override
    protected Outcome stepTowards(int pointer, int thumbStart, long thumbEnd) {
        return stepPage(pointer, thumbStart, thumbEnd, Math.max(1, owner.visibleColumnSlotCount()));
    }
}
