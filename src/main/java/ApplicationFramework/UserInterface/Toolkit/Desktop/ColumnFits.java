package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ColumnWidthSpec;

/**
 * The chooser listing's fitted column widths and the narrowest each column may be made.
 *
 * @param sizeSpec       the width of the size column, fitted to its widest sample
 * @param modifiedSpec   the width of the modified column, fitted to its widest sample
 * @param sizeWeight     the narrowest width of the size column
 * @param modifiedWeight the narrowest width of the modified column
 * @param kindWeight     the narrowest width of the kind column
 */
record ColumnFits(ColumnWidthSpec sizeSpec, ColumnWidthSpec modifiedSpec, int sizeWeight,
                  int modifiedWeight, int kindWeight) {
}
