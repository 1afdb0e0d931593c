package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** How many rows and columns are planned before and after the realized ones. */
record LookaheadSpan(int leadingRows, int trailingRows, int leadingColumns, int trailingColumns) {

    static final LookaheadSpan NONE = new LookaheadSpan(0, 0, 0, 0);

    boolean isNone() {
        return leadingRows == 0 && trailingRows == 0 && leadingColumns == 0 && trailingColumns == 0;
    }
}
