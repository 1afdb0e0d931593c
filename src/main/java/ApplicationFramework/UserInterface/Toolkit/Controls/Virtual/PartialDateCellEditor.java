package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A table column edited with a partial-date picker: the column's key and the resolver that gives
 * a cell its picker settings.
 */
public record PartialDateCellEditor(long columnKey, DatePickerResolver settingsSource) {

    /** Same as {@link #columnKey()}. */
    public long key() {
        return columnKey;
    }

    public DatePickerResolver getSettingsSource() {
        return settingsSource;
    }
}
