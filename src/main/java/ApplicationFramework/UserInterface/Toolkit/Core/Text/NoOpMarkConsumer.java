package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Discards each mark.
final class NoOpMarkConsumer implements MarkConsumer {

    /**
     * This lets CodeLineMarkTable.countOverlapping run a query only for its visit count.
     */
    @Override
    public void accept(final long start, final long end, final CodeLineMark kind, final long markIndex) {
        // Discards by design.
    }
}
