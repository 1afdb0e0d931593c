package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** The scrolling arithmetic that brings one row into view. */
final class RevealMath {

    private RevealMath() {
    }

    /**
     * The top row that shows [row] with the least scrolling from [topRow], given [pageRows] rows
     * fit the view. Example: top 10 and 5 rows per page show 10-14, so row 3 gives 3, row 16
     * gives 12 and row 12 keeps 10. Without room for a row, the row itself becomes the top.
     */
    static long topRowFor(long row, long topRow, int pageRows) {
        if (pageRows <= 0 || row < topRow) {
            return row;
        }
        long lastShown = topRow + pageRows - 1L;
        return row > lastShown ? row - pageRows + 1L : topRow;
    }
}
