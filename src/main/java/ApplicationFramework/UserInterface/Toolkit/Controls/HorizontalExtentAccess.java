package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Reads and writes the extent of a left or right dock edge through its horizontal split pane.
 */
final class HorizontalExtentAccess implements ExtentAccess {

    private final HorizontalSplitPane pane;

    HorizontalExtentAccess(HorizontalSplitPane pane) {
        this.pane = Objects.requireNonNull(pane, "pane");
    }

    @Override
    public void setExtent(UiBatch batch, int extent) {
        pane.setPositionInBatch(batch, extent);
    }

    @Override
    public void setExtentValue(int extent) {
        pane.setPosition(extent);
    }

    @Override
    public int getExtent() {
        return pane.currentPosition();
    }
}
