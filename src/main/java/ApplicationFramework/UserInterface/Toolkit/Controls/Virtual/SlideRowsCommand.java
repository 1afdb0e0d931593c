package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Applies a source update that slides rows off the head and onto the tail.
 */
final class SlideRowsCommand extends ControlAction {
    final VirtualTable table;
    private final RowSlide slide;

    SlideRowsCommand(VirtualTable table, RowSlide slide) {
        super();
        this.table = Objects.requireNonNull(table);
        this.slide = slide;
    }

    @Override
    public Outcome computeResult() {
        return table.applyRowsSlidSource(slide);
    }

    @Override
    public boolean isLocked() { return true; }
}
