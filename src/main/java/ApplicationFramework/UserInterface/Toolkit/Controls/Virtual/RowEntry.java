package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A row planned beyond the realized rows for assistive lookahead. */
record RowEntry(long rowId, long rowKey) {
}
