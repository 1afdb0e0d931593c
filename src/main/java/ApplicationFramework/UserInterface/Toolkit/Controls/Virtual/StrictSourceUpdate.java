package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A table source replacement that rewrites cells in place: the revision it was prepared against,
 * the new source and the rectangle of cells that may differ. The row and column counts stay.
 */
public record StrictSourceUpdate(long revision, OffsetMapper source, WindowRecord changedRectangle) {
}
