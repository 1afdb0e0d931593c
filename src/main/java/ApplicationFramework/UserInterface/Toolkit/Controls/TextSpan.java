package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A half-open range of text offsets.
 *
 * @param start the first offset
 * @param end   the offset after the last one
 */
record TextSpan(long start, long end) {
}
