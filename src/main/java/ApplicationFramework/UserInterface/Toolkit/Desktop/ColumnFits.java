package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ColumnWidthSpec;

/**
 * The chooser listing's fitted column widths and the share of spare width each column takes.
 *
 * @param sizeSpec       the width of the size column, fitted to its widest sample
 * @param modifiedSpec   the width of the modified column, fitted to its widest sample
 * @param sizeWeight     the size column's share of spare width
 * @param modifiedWeight the modified column's share of spare width
 * @param kindWeight     the kind column's share of spare width
 */
record ColumnFits(ColumnWidthSpec sizeSpec, ColumnWidthSpec modifiedSpec, int sizeWeight,
                  int modifiedWeight, int kindWeight) {
}
