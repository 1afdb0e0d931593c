package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * What a list row announces to assistive technology: its text, keyed by the sequence of the
 * entry it shows.
 */
record ItemInfo(long sequence, String announcement) {
}
