package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** The height of one laid-out line and the ascent of its baseline, in whole pixels. */
record LineSpan(int height, int ascent) {
}
