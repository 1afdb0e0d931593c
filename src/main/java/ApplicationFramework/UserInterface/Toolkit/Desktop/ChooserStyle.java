package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ColumnWidthSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;

/**
 * How the chooser's listing reads under one theme and locale: the modified-time format, the size
 * format and the column widths fitted to both.
 *
 * @param modifiedFormat the format of the modified column
 * @param sizeFormat     the format of the kilobyte counts in the size column
 * @param columnFits     the fitted column widths
 */
record ChooserStyle(DateTimeFormatter modifiedFormat, NumberFormat sizeFormat, ColumnFits columnFits) {

    /**
     * The size and modified columns are fitted to their samples and are never made narrower than
     * that; the kind column keeps the default's narrowest width.
     */
    static ChooserStyle create(TextMeasurer2 measurer, Theme tokens, DateTimeFormatter modifiedFormat) {
        ColumnWidthSpec size = FileChooserModel.fitSizeColumn(measurer, tokens);
        ColumnWidthSpec modified = FileChooserModel.fitModifiedColumn(measurer, tokens, modifiedFormat);
        ColumnFits fits = new ColumnFits(size, modified, size.minWidth(), modified.minWidth(),
                FileChooserModel.DEFAULT_COLUMN_SIZE.minWidth());
        return new ChooserStyle(modifiedFormat, NumberFormat.getIntegerInstance(modifiedFormat.getLocale()), fits);
    }
}
