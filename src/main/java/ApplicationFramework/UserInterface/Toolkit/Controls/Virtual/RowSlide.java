package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A table source replacement that drops rows from the head and appends rows at the end: the
 * revision it was prepared against, the new source and the two row counts.
 */
public record RowSlide(long revision, OffsetMapper source, long droppedHeadRowCount, long appendedRowCount) {
}
