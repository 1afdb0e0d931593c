package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A column planned beyond the realized columns for assistive lookahead, with its header text. */
record ColumnEntry(long columnId, long columnKey, int width, String text) {
}
