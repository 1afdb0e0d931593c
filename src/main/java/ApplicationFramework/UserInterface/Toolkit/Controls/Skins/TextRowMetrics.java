package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Vertical layout of a labelled progress row, measured from the row's top: label height, the
 * track's top and height, the subtitle's top and the row's total height.
 */
record TextRowMetrics(int labelHeight, int trackTop, int trackHeight, int subtitleTop, int totalHeight) {
}
