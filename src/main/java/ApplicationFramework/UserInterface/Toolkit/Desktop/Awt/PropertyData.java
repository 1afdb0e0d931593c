package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** An X11 property value read by XGetWindowProperty: its buffer address and item count. */
record PropertyData(long address, int count) {
}
