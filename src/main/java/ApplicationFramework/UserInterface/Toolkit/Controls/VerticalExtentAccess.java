package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Reads and writes the extent of the bottom dock edge through its vertical split pane.
 */
final class VerticalExtentAccess implements ExtentAccess {

    private final VerticalSplitPane pane;

    VerticalExtentAccess(VerticalSplitPane pane) {
        this.pane = Objects.requireNonNull(pane, "pane");
    }

    @Override
    public void setExtent(UiBatch batch, int extent) {
        pane.requestDividerPositionIn(batch, extent);
    }

    @Override
    public void setExtentValue(int extent) {
        pane.setDividerPosition(extent);
    }

    /** Returns the stored position, or the kept bottom extent when the pane keeps one. */
    @Override
    public int getExtent() {
        return pane.createUnattachedId();
    }
}
