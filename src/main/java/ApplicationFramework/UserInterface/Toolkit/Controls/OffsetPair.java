package ApplicationFramework.UserInterface.Toolkit.Controls;

/** A UTF-16 storage range, {@code start <= end}, such as a word or a character cluster. */
record OffsetPair(long start, long end) {
}
